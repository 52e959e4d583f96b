// Stand-in for the Facebook SDK's MessageDialog (sending through Messenger). As with ShareDialog,
// the content is handed on as a plain-text ACTION_SEND to any app that takes it.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

public class MessageDialog {

    public static void show(Activity activity, ShareContent content) {
        ShareDialog.handOn(activity, content);
    }
}
