// Stand-in for Firebase Dynamic Links' FirebaseDynamicLinks: builds short links (see
// DynamicLink.Builder) and resolves an opened link back to its deep link, in place of the links
// server. Short links are remembered for the life of the process.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    // short link -> deep link
    final Map<String, Uri> shortLinks = new ConcurrentHashMap<>();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    /** The deep link of a short link issued here, else the Intent's own link; null without one. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        Uri deepLink = shortLinks.get(data.toString());
        // Any other link comes back as its own deep link; the SDK answers null data for an Intent
        // that holds no dynamic link.
        return Tasks.forResult(new PendingDynamicLinkData(deepLink != null ? deepLink : data));
    }
}
