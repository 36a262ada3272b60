// Stand-in for Firebase Dynamic Links' ShortDynamicLink: the short link built by
// DynamicLink.Builder.buildShortDynamicLink, and the suffix kinds it takes.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();

    @interface Suffix {
        int UNGUESSABLE = 1;
        int SHORT = 2;
    }
}
