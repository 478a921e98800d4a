// Stand-in for Realm's configuration: the asset a new realm file starts from, and UI-thread writes.
package io.realm;

public class RealmConfiguration {
    final String assetFile;
    final boolean allowWritesOnUiThread;

    private RealmConfiguration(Builder builder) {
        assetFile = builder.assetFile;
        allowWritesOnUiThread = builder.allowWritesOnUiThread;
    }

    public static class Builder {
        private String assetFile;
        private boolean allowWritesOnUiThread;

        /**
         * Any path, null included, is accepted here, unlike Realm, which rejects a null or empty
         * one.
         */
        public Builder assetFile(String assetFile) {
            this.assetFile = assetFile;
            return this;
        }

        public Builder allowWritesOnUiThread(boolean allow) {
            allowWritesOnUiThread = allow;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
