// Stand-in for the Facebook SDK's ShareDialog. Facebook sharing is a service out of reach here, so
// the content is handed on as a plain-text ACTION_SEND to any app that takes it: a link's URL and
// the hashtag (pictures are not passed on, only the hashtag). With no such app nothing happens.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public enum Mode {
        AUTOMATIC
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static void show(Activity activity, ShareContent content) {
        handOn(activity, content);
    }

    public void show(ShareContent content, Mode mode) {
        // The mode is ignored; the SDK's ShareDialog chooses how to share by it.
        handOn(activity, content);
    }

    static void handOn(Activity activity, ShareContent content) {
        StringBuilder text = new StringBuilder();
        if (content instanceof ShareLinkContent && ((ShareLinkContent) content).getContentUrl() != null) {
            text.append(((ShareLinkContent) content).getContentUrl());
        }
        ShareHashtag hashtag = content.getShareHashtag();
        if (hashtag != null && hashtag.getHashtag() != null) {
            text.append(text.length() > 0 ? " " : "").append(hashtag.getHashtag());
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
