// Stand-in for Firebase Dynamic Links' DynamicLink builder pieces: Builder (link, domainUriPrefix,
// androidParameters) makes a short link <domainUriPrefix>/<unique suffix> that
// FirebaseDynamicLinks.getDynamicLink maps back to the link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public final class DynamicLink {
    private static final String ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private DynamicLink() {
    }

    public static final class Builder {
        private final FirebaseDynamicLinks links;
        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;

        Builder(FirebaseDynamicLinks links) {
            this.links = links;
        }

        public Uri getLink() {
            return link;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public String getDomainUriPrefix() {
            return domainUriPrefix;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        /**
         * The short link is made locally, not by the Dynamic Links server, and ignores the Android
         * parameters; it resolves only through FirebaseDynamicLinks.getDynamicLink in this
         * process.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            if (link == null || domainUriPrefix == null) {
                return Tasks.forException(
                        new IllegalArgumentException("link and domainUriPrefix are required"));
            }
            String prefix = domainUriPrefix.replaceAll("/+$", "");
            int length = suffix == ShortDynamicLink.Suffix.SHORT ? 4 : 17;
            String shortLink;
            do {
                StringBuilder path = new StringBuilder();
                for (int i = 0; i < length; i++) {
                    path.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
                }
                shortLink = prefix + "/" + path;
            } while (links.shortLinks.putIfAbsent(shortLink, link) != null);
            Uri uri = Uri.parse(shortLink);
            return Tasks.forResult(() -> uri);
        }
    }

    public static final class AndroidParameters {
        private final String packageName;
        private final Uri fallbackUrl;

        private AndroidParameters(String packageName, Uri fallbackUrl) {
            this.packageName = packageName;
            this.fallbackUrl = fallbackUrl;
        }

        public static final class Builder {
            private final String packageName;
            private Uri fallbackUrl;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public Uri getFallbackUrl() {
                return fallbackUrl;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                this.fallbackUrl = fallbackUrl;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName, fallbackUrl);
            }
        }
    }
}
