/*
 * Lists the stored notifications, newest first, through Tools.showList, then flags every stored
 * notification as read.
 */
package com.app.vontillu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.vontillu.data.DatabaseHandler;
import com.app.vontillu.utils.Tools;

public class ActivityNotification extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DatabaseHandler db = new DatabaseHandler(this);
        Tools.showList(this, R.string.title_notif, db.getNotificationList());
        // The list has already been read and is not filtered on read. This sets read to 1 on every
        // row, so the unread count from DatabaseHandler is zero afterwards.
        db.markNotificationsRead();
    }
}
