/*
 * Handles Firebase Instance ID token refreshes: onTokenRefresh fetches the current token and
 * passes it to sendRegistrationToServer, which stores it in SharedPref.
 */
package com.app.vontillu.fcm;

import com.app.vontillu.data.SharedPref;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FcmInstanceIDService extends FirebaseInstanceIdService {
    private SharedPref sharedPref;

    @Override
    public void onTokenRefresh() {
        // sharedPref stays null until this line runs, so sendRegistrationToServer relies on being
        // called only from here.
        sharedPref = new SharedPref(FcmInstanceIDService.this);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        // Keep the token locally and reset the open counter
        sharedPref.setFcmRegId(token);
        sharedPref.setOpenAppCounter(SharedPref.MAX_OPEN_COUNTER);
    }
}
