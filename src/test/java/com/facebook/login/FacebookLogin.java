package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;

import java.util.Arrays;
import java.util.HashSet;

/** The result that Facebook's login screen hands back to the activity that asked for it. */
public class FacebookLogin {

    /**
     * Builds the login activity's result with a token result for the given token. The request
     * takes its application id from the token, so the two agree.
     */
    public static Intent success(AccessToken token) {
        LoginClient.Request request = new LoginClient.Request(LoginBehavior.NATIVE_WITH_FALLBACK,
                new HashSet<>(Arrays.asList("email", "public_profile")), DefaultAudience.FRIENDS, "rerequest",
                token.getApplicationId(), "auth");
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
    }
}
