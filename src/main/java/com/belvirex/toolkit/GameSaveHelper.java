/*
 * Synchronizes the game's "Cocos2dxPrefsFile" preferences with one of two cloud stores: a Google
 * Play Games saved-game snapshot, or a Firebase Realtime Database node named by the Facebook user
 * ID. Uploads turn every preference into one JSON string. Downloads fetch that string, keep it in
 * m_savedString and report only its userGold and lastStage values to FunctionLibrary; useCloudData
 * later writes the kept string back into the preferences. The snapshot client is created only once
 * a signed-in, unexpired Google account is found. When the player is not yet authenticated,
 * signWithGoogle sets m_waitingGoOn so that a later goOn call can resume the download. Outcomes go
 * back through FunctionLibrary callbacks rather than return values.
 */
package com.belvirex.toolkit;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;

/**
 * Cloud save handler
 * Handles both Google Play Saved Games snapshots and Facebook Firebase cloud saves.
 * Provides upload, download, and apply capabilities for game progress synchronization.
 */
public class GameSaveHelper {

    // Log tag, Firebase Realtime Database for Facebook users and snapshot name
    private final String TAG = "GameSave";
    /**
     * Database instance used for every Facebook read, write and delete; each user's save sits at
     * the root child whose name is that user's Facebook ID.
     */
    private final String FB_GAME_SAVE_DATABASE = "https://cloud-save-db.example";
    /**
     * Snapshot name shared by openSaveWithGoogle and uploadLocalDataWithGoogle, so an upload
     * overwrites the same snapshot a download reads.
     */
    private final String SAVE_FILE_NAME = "GameSave";
    /**
     * Null until signWithGoogle or goOn finds a signed-in, unexpired Google account; while it is
     * null, uploadLocalDataWithGoogle returns at once and deleteGoogleSave goes straight to the
     * Facebook deletion.
     */
    private SnapshotsClient m_snapshotsClient = null;

    // Facebook callback manager and user ID
    public CallbackManager callbackManager = null;
    /**
     * Serves as the database path, so getFacebookSave, deleteFacebookSave and
     * uploadLocalDataWithFacebook do nothing while it is empty; a login result or the current
     * profile fills it in.
     */
    private String m_facebook_uid = "";
    /**
     * Last JSON text downloaded or uploaded; useCloudData applies whatever it holds, so after an
     * upload it would reapply the values just uploaded.
     */
    private String m_savedString = "";
    
    // Google Play snapshot metadata buffer
    private SnapshotMetadataBuffer m_buffer = null;
    /**
     * Set only when signWithGoogle has to start a manual Game Services login; goOn acts only while
     * it is true.
     */
    private boolean m_waitingGoOn = false;

    public GameSaveHelper() {
    }

    /**
     * Deletes the Facebook cloud save of the current user, or registers a login
     * callback that deletes it. Always reports the deletion as successful.
     */
    private void autoSignFacebookForDeleteSave() {
        try {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();

            // Without a valid token, this branch only registers a callback, so a later successful
            // login stores the ID and removes that user's node; the success report below runs
            // immediately, before any login completes.
            if (accessToken == null || accessToken.isExpired()) {
                callbackManager = CallbackManager.Factory.create();

                // Callback registration
                LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        // A login result without a usable token leaves m_facebook_uid and the
                        // database untouched.
                        if (accessToken != null && !accessToken.isExpired()) {
                            m_facebook_uid = accessToken.getUserId();
                            deleteFacebookSave();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });
                FunctionLibrary.onDeleteCloudDataSuc();
            } else {
                // With a valid token the ID comes from the cached profile; if no profile is
                // cached, nothing is deleted, yet success is still reported.
                Profile profile = Profile.getCurrentProfile();
                if (profile != null) {
                    m_facebook_uid = profile.getId();
                    deleteFacebookSave();
                }
                FunctionLibrary.onDeleteCloudDataSuc();
            }
        } catch (Exception e) {
            FunctionLibrary.onDeleteCloudDataSuc();
        }
    }

    /**
     * Deletes Facebook user data from Firebase RTDB.
     */
    private void deleteFacebookSave() {
        try {
            // Without an ID there is no per-user node to remove, so the method does nothing.
            if (!m_facebook_uid.isEmpty()) {
                FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance(FB_GAME_SAVE_DATABASE);
                if (firebaseDatabase != null) {
                    DatabaseReference mDatabase = firebaseDatabase.getReference(m_facebook_uid);
                    // The removal is started without a completion listener, so its outcome is
                    // never checked; the callers report success on their own.
                    mDatabase.removeValue();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens Google Play Saved Games snapshot and downloads user data.
     */
    private void openSaveWithGoogle() {
        // Reports failure before the snapshot client is used when no activity is available.
        AppActivity app = FunctionLibrary.getAppActivity();
        if (app == null) {
            FunctionLibrary.onSyncDownloadFailed();
            return;
        }
        try {
            // The second argument is createIfNotFound, set to false, so a download never creates a
            // new blank snapshot.
            Task<SnapshotsClient.DataOrConflict<Snapshot>> task = m_snapshotsClient.open(SAVE_FILE_NAME, false, 3);
            task.addOnCompleteListener(new OnCompleteListener<>() {
                @Override
                public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                    // A failed open is reported as a successful download with (-1, -1), the same
                    // pair as an empty save; only an exception thrown while starting the task
                    // reaches onSyncDownloadFailed.
                    if (task.isSuccessful()) {
                        try {
                            SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                            Snapshot snapshot = result.getData();
                            // getData returns null when the open produced a conflict instead of
                            // data; that case is treated as an empty save.
                            if (snapshot != null) {
                                byte[] data = snapshot.getSnapshotContents().readFully();
                                // Closed unchanged, so a later upload can open it again.
                                m_snapshotsClient.discardAndClose(snapshot);
                                // Decodes with the platform default charset, which matches the
                                // getBytes() encoding used by uploadLocalDataWithGoogle.
                                m_savedString = new String(data);
                            } else {
                                m_savedString = "";
                            }
                            // A blank or missing save is signalled to the game as the pair (-1,
                            // -1).
                            if (m_savedString == null || m_savedString.trim().equals("")) {
                                FunctionLibrary.onSyncDownloadSuc(-1, -1);
                            } else {
                                try {
                                    JSONObject saveObj = new JSONObject(m_savedString);
                                    // Missing keys fall back to 100 gold and stage 1; for example,
                                    // a save of {"lastStage":7} is reported as (100, 7).
                                    FunctionLibrary.onSyncDownloadSuc(saveObj.optInt("userGold", 100), saveObj.optInt("lastStage", 1));
                                } catch (Exception | Error e) {
                                    FunctionLibrary.onSyncDownloadSuc(-1, -1);
                                }
                            }
                        } catch (Exception | Error e) {
                            FunctionLibrary.onSyncDownloadSuc(-1, -1);
                        }
                    } else {
                        FunctionLibrary.onSyncDownloadSuc(-1, -1);
                    }
                }
            });
        } catch (Exception | Error error) {
            FunctionLibrary.onSyncDownloadFailed();
        }
    }

    /**
     * Deletes Google Play save and triggers Facebook deletion.
     */
    public void deleteGoogleSave() {
        if (m_snapshotsClient != null) {
            // Loads snapshot metadata without forcing a reload from the server; this only lists
            // the snapshots, and the deletion happens in the listener.
            Task<AnnotatedData<SnapshotMetadataBuffer>> task = m_snapshotsClient.load(false);
            task.addOnCompleteListener(new OnCompleteListener<>() {
                @Override
                public void onComplete(@NonNull Task<AnnotatedData<SnapshotMetadataBuffer>> task) {
                    if (task.isSuccessful()) {
                        try {
                            if (m_snapshotsClient != null) {
                                AnnotatedData<SnapshotMetadataBuffer> result = task.getResult();
                                if (result != null) {
                                    m_buffer = result.get();
                                    if (m_buffer != null) {
                                        // Deletes only the first listed snapshot; the buffer stays
                                        // in m_buffer and open until the delete completes, and the
                                        // listener below releases it.
                                        Task<String> taskDel = m_snapshotsClient.delete(m_buffer.get(0));
                                        taskDel.addOnCompleteListener(new OnCompleteListener<>() {
                                            @Override
                                            public void onComplete(@NonNull Task<String> task) {
                                                if (m_buffer != null) {
                                                    m_buffer.release();
                                                    m_buffer = null;
                                                }
                                                // Runs whether or not the delete succeeded, so the
                                                // Facebook deletion and its success report follow in
                                                // every case.
                                                autoSignFacebookForDeleteSave();
                                            }
                                        });
                                    } else {
                                        autoSignFacebookForDeleteSave();
                                    }
                                } else {
                                    autoSignFacebookForDeleteSave();
                                }
                            } else {
                                autoSignFacebookForDeleteSave();
                            }
                        } catch (Exception e) {
                            // No entry to delete: the loaded buffer is released here instead.
                            if (m_buffer != null) {
                                m_buffer.release();
                                m_buffer = null;
                            }
                            autoSignFacebookForDeleteSave();
                        }
                    } else {
                        // A failed metadata load skips the Google deletion but still continues to
                        // the Facebook one.
                        autoSignFacebookForDeleteSave();
                    }
                }
            });
        } else {
            // Every branch of this method ends in autoSignFacebookForDeleteSave, either directly
            // or from a completion listener.
            autoSignFacebookForDeleteSave();
        }
    }

    /**
     * Retrieves saved game data from Facebook Firebase RTDB.
     */
    public void getFacebookSave() {
        // These early returns make no FunctionLibrary call, unlike the failure branches of the
        // listener below.
        AppActivity app = FunctionLibrary.getAppActivity();
        if (app == null) {
            return;
        }
        if (m_facebook_uid.isEmpty()) {
            return;
        }
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance(FB_GAME_SAVE_DATABASE);
        if (firebaseDatabase != null) {
            DatabaseReference mDatabase = firebaseDatabase.getReference(m_facebook_uid);
            Task<DataSnapshot> task = mDatabase.get();
            task.addOnCompleteListener(new OnCompleteListener<>() {
                @Override
                public void onComplete(@NonNull Task<DataSnapshot> task) {
                    if (task.isSuccessful()) {
                        try {
                            // A null value means the user has no node yet, which is reported like
                            // an empty save.
                            if (task.getResult() != null && task.getResult().getValue() != null) {
                                // The node holds the JSON text written by
                                // uploadLocalDataWithFacebook, so String.valueOf gives it back
                                // unchanged; a node holding a map or a bare number gives text that
                                // fails to parse and lands in the catch as (-1, -1).
                                m_savedString = String.valueOf(task.getResult().getValue());
                                if (m_savedString == null || m_savedString.trim().equals("")) {
                                    FunctionLibrary.onSyncDownloadSuc(-1, -1);
                                } else {
                                    JSONObject saveObj = new JSONObject(m_savedString);
                                    // Uses the same defaults as the snapshot path, 100 gold and
                                    // stage 1 for missing keys.
                                    FunctionLibrary.onSyncDownloadSuc(saveObj.optInt("userGold", 100), saveObj.optInt("lastStage", 1));
                                }
                            } else {
                                FunctionLibrary.onSyncDownloadSuc(-1, -1);
                            }
                        } catch (Exception e) {
                            FunctionLibrary.onSyncDownloadSuc(-1, -1);
                        }
                    } else {
                        FunctionLibrary.onSyncDownloadSuc(-1, -1);
                    }
                }
            });
        }
    }

    /**
     * Resumes cloud save operations after Google Play sign-in completes.
     */
    public void goOn() {
        // Clears the flag before anything else, so none of the outcomes below leaves it set and a
        // repeated goOn does nothing.
        if (m_waitingGoOn) {
            m_waitingGoOn = false;
            // Checks authentication again because the manual login may not have succeeded; each
            // branch either opens the snapshot or reports a download failure.
            if (FunctionLibrary.isAuthenticated()) {
                AppActivity app = FunctionLibrary.getAppActivity();
                if (app != null) {
                    try {
                        GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(app);
                        if (acc == null || acc.isExpired()) {
                            FunctionLibrary.onSyncDownloadFailed();
                        } else {
                            // Builds the client the same way as signWithGoogle, so later uploads
                            // and deletions can use it.
                            m_snapshotsClient = Games.getSnapshotsClient(app, acc);
                            openSaveWithGoogle();
                        }
                    } catch (Exception | Error e) {
                        FunctionLibrary.onSyncDownloadFailed();
                    }
                } else {
                    FunctionLibrary.onSyncDownloadFailed();
                }
            } else {
                FunctionLibrary.onSyncDownloadFailed();
            }
        }
    }

    /**
     * Initiates Facebook login for cloud save access.
     */
    public void signWithFacebook() {
        // Without an activity the method returns with no report, since the login flow needs one.
        AppActivity app = FunctionLibrary.getAppActivity();
        if (app == null) {
            return;
        }
        try {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // The callback below runs only when the SDK delivers the login result through
            // callbackManager; success moves on to the database read, while cancel and error
            // report a failed download.
            if (accessToken == null || accessToken.isExpired()) {
                callbackManager = CallbackManager.Factory.create();
                // Callback registration
                LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        if (accessToken != null && !accessToken.isExpired()) {
                            m_facebook_uid = accessToken.getUserId();
                            getFacebookSave();
                        }
                    }

                    @Override
                    public void onCancel() {
                        FunctionLibrary.onSyncDownloadFailed();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        FunctionLibrary.onSyncDownloadFailed();
                    }
                });
                // Asks only for public_profile, which is enough to get the user ID used as the
                // database path.
                LoginManager.getInstance().logIn(app, Arrays.asList("public_profile"));
            } else {
                // With a valid token no login is shown; the cached profile supplies the ID, and a
                // missing profile counts as a failed download.
                Profile profile = Profile.getCurrentProfile();
                if (profile != null) {
                    m_facebook_uid = profile.getId();
                    getFacebookSave();
                } else {
                    FunctionLibrary.onSyncDownloadFailed();
                }
            }
        } catch (Exception e) {
            FunctionLibrary.onSyncDownloadFailed();
        }
    }

    /**
     * Initiates Google Play sign-in for cloud save access.
     */
    public void signWithGoogle() {
        // Once a client exists it is reused, with no further sign-in check.
        if (m_snapshotsClient != null) {
            openSaveWithGoogle();
        } else {
            if (FunctionLibrary.isAuthenticated()) {
                AppActivity app = FunctionLibrary.getAppActivity();
                if (app != null) {
                    try {
                        GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(app);
                        if (acc == null || acc.isExpired()) {
                            FunctionLibrary.onSyncDownloadFailed();
                        } else {
                            m_snapshotsClient = Games.getSnapshotsClient(app, acc);
                            openSaveWithGoogle();
                        }
                    } catch (Exception | Error e) {
                        FunctionLibrary.onSyncDownloadFailed();
                    }
                } else {
                    FunctionLibrary.onSyncDownloadFailed();
                }
            } else {
                // Records the pending request and starts the manual login, so a later goOn call
                // can continue the download.
                m_waitingGoOn = true;
                FunctionLibrary.loginGameServicesManual();
            }
        }
    }

    /**
     * Uploads current local game data to Facebook Firebase.
     */
    public void uploadLocalDataWithFacebook() {
        // Upload needs a Facebook ID from an earlier sign-in; otherwise it returns without a
        // report.
        if (m_facebook_uid.isEmpty()) {
            return;
        }
        AppActivity app = FunctionLibrary.getAppActivity();
        if (app == null) {
            return;
        }
        try {
            // Every preference entry goes into one JSON object; for example, preferences
            // userGold=250 and lastStage=4 become {"userGold":250,"lastStage":4}, stored as a
            // single string value.
            SharedPreferences saveData = app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
            Map<String, ?> jsonMap = saveData.getAll();
            JSONObject jsonObject = new JSONObject(jsonMap);
            // Keeping the uploaded text here means a later useCloudData applies these same values.
            m_savedString = jsonObject.toString();
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance(FB_GAME_SAVE_DATABASE);
                    if (firebaseDatabase != null) {
                        DatabaseReference mDatabase = firebaseDatabase.getReference(m_facebook_uid);
                        // The outcome is reported only from this completion listener, after the
                        // write to the user's node finishes.
                        mDatabase.setValue(m_savedString).addOnCompleteListener(new OnCompleteListener<>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    FunctionLibrary.onSyncUploadSuc();
                                } else {
                                    FunctionLibrary.onSyncUploadFailed();
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            FunctionLibrary.onSyncUploadFailed();
        }
    }

    /**
     * Uploads current local game data to Google Play.
     */
    public void uploadLocalDataWithGoogle() {
        // Requires a client from an earlier Google sign-in; without one, or without an activity,
        // it returns with no report.
        if (m_snapshotsClient == null) {
            return;
        }
        AppActivity app = FunctionLibrary.getAppActivity();
        if (app == null) {
            return;
        }
        try {
            SharedPreferences saveData = app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
            Map<String, ?> jsonMap = saveData.getAll();
            final JSONObject jsonObject = new JSONObject(jsonMap);
            m_savedString = jsonObject.toString();
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Exceptions thrown in this UI-thread code and its listeners are caught
                    // without any report.
                    try {
                        // This overload creates the snapshot when none exists, so the first upload
                        // makes the file that later downloads open.
                        Task<SnapshotsClient.DataOrConflict<Snapshot>> task = m_snapshotsClient.open(SAVE_FILE_NAME, true);
                        task.addOnCompleteListener(new OnCompleteListener<>() {
                            @Override
                            public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                                try {
                                    if (!task.isSuccessful()) {
                                        FunctionLibrary.onSyncUploadFailed();
                                    } else {
                                        SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                                        // A conflict is reported as a failed upload; no resolution
                                        // is attempted and nothing is written.
                                        if (result.isConflict()) {
                                            FunctionLibrary.onSyncUploadFailed();
                                        } else {
                                            Snapshot snapshot = result.getData();
                                            // Replaces the whole snapshot contents with the JSON
                                            // text, encoded in the platform default charset that
                                            // openSaveWithGoogle decodes with.
                                            snapshot.getSnapshotContents().writeBytes(jsonObject.toString().getBytes());

                                            SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                                                    .setDescription("game save")
                                                    .build();
                                            // The new contents are saved only once commitAndClose
                                            // completes, and its result decides which upload
                                            // callback fires.
                                            Task<SnapshotMetadata> taskFinal = m_snapshotsClient.commitAndClose(snapshot, metadataChange);
                                            taskFinal.addOnCompleteListener(new OnCompleteListener<>() {
                                                @Override
                                                public void onComplete(Task<SnapshotMetadata> task) {
                                                    try {
                                                        if (task.isSuccessful()) {
                                                            FunctionLibrary.onSyncUploadSuc();
                                                        } else {
                                                            FunctionLibrary.onSyncUploadFailed();
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            });
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    } catch (Exception ex) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Applies downloaded cloud data to the local preferences, overwriting local values.
     */
    public void useCloudData() {
        // Only keys present in the downloaded JSON are written; local keys missing from it keep
        // their values.
        try {
            AppActivity app = FunctionLibrary.getAppActivity();
            if (app != null) {
                SharedPreferences saveData = app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor spEditor = saveData.edit();

                // An empty or blank downloaded string leaves the preferences untouched.
                if (m_savedString != null && !m_savedString.trim().isEmpty()) {
                    // If parsing throws, apply is never reached and no key changes.
                    JSONObject saveObj = new JSONObject(m_savedString);
                    Iterator<String> keys = saveObj.keys();
                    // Read before any edits, so the local type of each key decides how a JSON
                    // number is stored.
                    Map<String, ?> localValues = saveData.getAll();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object val = saveObj.get(key);
                        // Only strings, numbers and booleans are written. Any other type parsed
                        // from the JSON, such as a nested object, leaves the local value for that
                        // key unchanged. JSON keeps no number type: a small long comes back as an
                        // Integer and a float as a Double (or an Integer when whole), so a number
                        // is written as a long or a float when the key holds one locally, and a
                        // decimal is written as a float.
                        if (val instanceof String) {
                            spEditor.putString(key, val.toString());
                        } else if (val instanceof Number && localValues.get(key) instanceof Long) {
                            spEditor.putLong(key, ((Number) val).longValue());
                        } else if (val instanceof Double || val instanceof Number && localValues.get(key) instanceof Float) {
                            spEditor.putFloat(key, ((Number) val).floatValue());
                        } else if (val instanceof Integer) {
                            // A whole number becomes an int when the local key is neither a Long
                            // nor a Float, or does not exist locally.
                            spEditor.putInt(key, (Integer) val);
                        } else if (val instanceof Boolean) {
                            spEditor.putBoolean(key, (Boolean) val);
                        } else if (val instanceof Float) {
                            spEditor.putFloat(key, (Float) val);
                        } else if (val instanceof Long) {
                            // A number too large for an int is parsed as a Long and stored as one,
                            // even when the key is not yet local.
                            spEditor.putLong(key, (Long) val);
                        }
                    }
                    // apply commits all edits in one batch and returns before the disk write
                    // finishes.
                    spEditor.apply();
                }
            }
        } catch (Exception e) {
        }
    }
}
