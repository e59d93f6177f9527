/*
 * Checks cloud saves through FunctionLibrary. Google saves go to a Play Games snapshot, Facebook
 * saves belong to the signed-in Facebook user, and both kinds can be deleted. Each test resets the
 * servers and starts a fresh device, then changes the Cocos2d-x preferences and triggers sign-in,
 * upload or download. It compares the native calls that ShadowFunctionLibrary recorded. A download
 * is read as the values passed back to native, where -1 -1 means nothing usable came down.
 */
package com.belvirex.toolkit;

import static com.belvirex.toolkit.GameServicesTest.signIn;
import static com.belvirex.toolkit.ShadowFunctionLibrary.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Google cloud save, Facebook cloud save and deletes, through GameSaveHelper. */
@RunWith(RobolectricTestRunner.class)
public class CloudSaveTest {
    private AppActivity app;

    @Before
    public void setUp() {
        // Servers are reset first so that saves from one test cannot reach the next.
        GameServicesTest.resetServers();
        app = Device.start("");
    }

    private SharedPreferences prefs() {
        // Uploads are built from this preferences file, and downloads are written back to it.
        return app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    }

    private static String lastDownload() {
        return ShadowFunctionLibrary.format(List.of(ShadowFunctionLibrary.last("nativeOnSyncDownloadSuc")));
    }

    private static void run(Runnable call) {
        call.run();
        // The 100 ms idle lets the asynchronous save tasks and their callbacks finish before
        // anything is asserted.
        Device.idle(100);
    }

    /** Another device of the signed-in player writes the save. */
    private void saveFromElsewhere(String text) {
        // Writes the "GameSave" snapshot directly through the Games client, bypassing
        // FunctionLibrary, as a second device would.
        SnapshotsClient client = Games.getSnapshotsClient(app, GoogleSignIn.getLastSignedInAccount(app));
        client.open("GameSave", true).addOnCompleteListener(task -> {
            Snapshot snapshot = task.getResult().getData();
            snapshot.getSnapshotContents().writeBytes(text.getBytes());
            client.commitAndClose(snapshot, new SnapshotMetadataChange.Builder().build());
        });
        Device.idle(50);
    }

    @Test
    public void googleSaveDownloadsWhatWasUploaded() {
        signIn("alice");
        run(FunctionLibrary::signWithGoogle);
        // With no save yet, the download still succeeds and reports -1 for both userGold and
        // lastStage.
        assertEquals("[nativeOnSyncDownloadSuc, -1, -1]", lastDownload());

        prefs().edit().putInt("userGold", 350).putInt("lastStage", 12).commit();
        run(FunctionLibrary::uploadLocalDataWithGoogle);
        assertTrue(calls.contains("nativeOnSyncUploadSuc"));
        run(FunctionLibrary::signWithGoogle);
        assertEquals("[nativeOnSyncDownloadSuc, 350, 12]", lastDownload());
        // The download closed the save again, so it can be uploaded.
        ShadowFunctionLibrary.clear();
        run(FunctionLibrary::uploadLocalDataWithGoogle);
        assertEquals(List.of("nativeOnSyncUploadSuc"), calls);

        saveFromElsewhere("{\"lastStage\":7}");
        run(FunctionLibrary::signWithGoogle);
        // A save without userGold reports 100 for it, while lastStage comes through as 7.
        assertEquals("[nativeOnSyncDownloadSuc, 100, 7]", lastDownload());
        saveFromElsewhere("{not json");
        run(FunctionLibrary::signWithGoogle);
        // Text that is not JSON still counts as a successful download and is reported as -1 -1.
        assertEquals("[nativeOnSyncDownloadSuc, -1, -1]", lastDownload());
    }

    @Test
    public void googleSaveSignsInFirstWhenNeeded() {
        run(FunctionLibrary::signWithGoogle);
        Device.answer(Activity.RESULT_CANCELED, new Intent());
        Device.idle(100);
        // Cancelling the sign-in fails the pending download first and the authentication second.
        assertEquals(List.of("nativeOnSyncDownloadFailed", "nativeOnAuthenticatedFailed"), calls);

        run(FunctionLibrary::signWithGoogle);
        Device.answer(Activity.RESULT_OK, new Intent().putExtra("account", "alice"));
        Device.idle(100);
        // Accepting the sign-in resumes the download that was waiting for it.
        assertEquals("[nativeOnSyncDownloadSuc, -1, -1]", lastDownload());

        // goOn answers once per request: a later sign-in downloads nothing.
        ShadowFunctionLibrary.clear();
        run(FunctionLibrary::initGameServices);
        assertEquals(List.of("nativeOnAuthenticatedSuc", "nativeonGetPlayServicesName alice"), calls);
    }

    @Test
    public void useCloudDataKeepsEachTypeAndSkipsObjects() {
        signIn("alice");
        prefs().edit().putLong("played", 42).putFloat("volume", 1f).putFloat("ratio", 0.5f).commit();
        run(FunctionLibrary::signWithGoogle);
        run(FunctionLibrary::uploadLocalDataWithGoogle);
        prefs().edit().putLong("played", 43).putFloat("volume", 0.2f).remove("ratio").commit();
        run(FunctionLibrary::signWithGoogle);
        FunctionLibrary.useCloudData();
        // useCloudData writes the uploaded values back over the local changes, each with its own
        // type, and restores the key that was removed.
        assertEquals(42, prefs().getLong("played", 0));
        assertEquals(1f, prefs().getFloat("volume", 0), 0);
        assertEquals(0.5f, prefs().getFloat("ratio", 0), 0);

        // 12345678901 is beyond the int range, so it must come back as a long. The nested map has
        // no preference type and is skipped.
        saveFromElsewhere("{\"name\":\"ann\",\"lastStage\":9,\"music\":false,\"coins\":12345678901,\"map\":{\"a\":1}}");
        prefs().edit().putString("kept", "x").commit();
        run(FunctionLibrary::signWithGoogle);
        FunctionLibrary.useCloudData();

        SharedPreferences prefs = prefs();
        assertEquals("ann", prefs.getString("name", null));
        assertEquals(9, prefs.getInt("lastStage", 0));
        assertFalse(prefs.getBoolean("music", true));
        assertEquals(12345678901L, prefs.getLong("coins", 0));
        // Keys that are absent from the save are left alone rather than cleared.
        assertEquals("x", prefs.getString("kept", null));
        assertFalse(prefs.contains("map"));
    }

    @Test
    public void facebookSaveIsReadBackOnTheNextSignIn() {
        run(FunctionLibrary::signWithFacebook);
        Device.answer(Activity.RESULT_CANCELED, null);
        // A cancelled Facebook sign-in reports only the download failure, with no authentication
        // call.
        assertEquals(List.of("nativeOnSyncDownloadFailed"), calls);

        run(FunctionLibrary::signWithFacebook);
        Device.answer(Activity.RESULT_OK, new Intent().putExtra("user", "fb7"));
        Device.idle(100);
        assertEquals("[nativeOnSyncDownloadSuc, -1, -1]", lastDownload());
        prefs().edit().putInt("userGold", 70).putInt("lastStage", 3).commit();
        run(FunctionLibrary::uploadLocalDataWithFacebook);
        assertTrue(calls.contains("nativeOnSyncUploadSuc"));

        app = Device.start("");
        run(FunctionLibrary::signWithFacebook);
        assertFalse(Device.answer(Activity.RESULT_OK, new Intent()));
        // After a fresh start, answer returns false, and the download still brings back the values
        // uploaded for fb7.
        assertEquals("[nativeOnSyncDownloadSuc, 70, 3]", lastDownload());
    }

    @Test
    public void deleteCloudDataRemovesBothSavesAndDeleteLocalDataClearsPrefs() {
        signIn("alice");
        prefs().edit().putInt("userGold", 5).commit();
        run(FunctionLibrary::signWithGoogle);
        run(FunctionLibrary::uploadLocalDataWithGoogle);
        run(FunctionLibrary::signWithFacebook);
        Device.answer(Activity.RESULT_OK, new Intent().putExtra("user", "fb7"));
        run(FunctionLibrary::uploadLocalDataWithFacebook);

        Device.setOnline(false);
        run(FunctionLibrary::deleteCloudData);
        // While offline, the delete reports failure.
        assertTrue(calls.contains("nativeOnDeleteCloudDataFailed"));
        Device.setOnline(true);
        ShadowFunctionLibrary.clear();
        run(FunctionLibrary::deleteCloudData);
        run(FunctionLibrary::signWithGoogle);
        run(FunctionLibrary::signWithFacebook);
        // Once online, a single delete clears both the Google and the Facebook save, so each later
        // download comes back empty.
        assertEquals(List.of("nativeOnDeleteCloudDataSuc", "nativeOnSyncDownloadSuc -1 -1", "nativeOnSyncDownloadSuc -1 -1"), calls);

        FunctionLibrary.deleteLocalData();
        // deleteLocalData clears every preference.
        assertTrue(prefs().getAll().isEmpty());
    }
}
