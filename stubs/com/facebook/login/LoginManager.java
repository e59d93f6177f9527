// Stand-in for the Facebook SDK's LoginManager: the login is a screen started for result (the
// user's part). Its result RESULT_OK with the extra "user" logs that user in; any other result
// cancels.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

import standin.StandIn;

public class LoginManager {
    static final int LOGIN_REQUEST_CODE = 64206;
    static final String ACTION_LOGIN = "com.facebook.LOGIN";
    static final String EXTRA_USER = "user";
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String user = data == null ? null : data.getStringExtra(EXTRA_USER);
                // Any failed or empty result goes to onCancel; this stub never calls onError,
                // whereas the Facebook SDK reports login errors through it.
                if (resultCode != Activity.RESULT_OK || user == null || user.isEmpty()) {
                    callback.onCancel();
                    return;
                }
                AccessToken token = new AccessToken(user);
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(user));
                StandIn.log("FacebookLogin", "logged in " + user);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }
}
