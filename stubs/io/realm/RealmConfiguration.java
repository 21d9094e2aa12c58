// Stand-in for Realm's configuration (see README): c is the path that names one Realm.
package io.realm;

public final class RealmConfiguration {
    public final String c;

    RealmConfiguration(Builder builder) {
        this.c = builder.b;
    }

    public static final class Builder {
        /** File name, schema version, and two flags that an in-memory store does not use. */
        public String b;
        public long c;
        public boolean d;
        public boolean k;

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
