// Stand-in for Realm's instance cache (see README): one Realm per configuration path.
package io.realm;

import io.realm.internal.t_2;

import java.util.HashMap;
import java.util.Map;

public final class RealmCache {
    private static final Map<String, RealmCache> caches = new HashMap<>();
    private Realm realm;

    public static synchronized RealmCache getCache(String path, boolean create) {
        return create ? caches.computeIfAbsent(path, p -> new RealmCache()) : caches.get(path);
    }

    /**
     * Ignores its arguments and hands every thread the one shared Realm, unlike Realm's per-thread
     * instances.
     */
    public synchronized Object a(RealmConfiguration configuration, Class<?> realmClass, t_2 version) {
        if (realm == null) {
            realm = new Realm();
        }
        return realm;
    }
}
