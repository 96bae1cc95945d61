// Stand-in for Firebase's FirebaseInstanceIdService, which no served package built on the
// support library holds: a plain service whose onTokenRefresh the app overrides.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
