// Stand-in for Realm (see README): an in-memory store with the members this app calls, safe
// across threads. The real library cannot serve them: its members have other names and it needs
// native code that does not load on the JVM.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Realm {
    /** Work run by z on one Realm. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private static RealmConfiguration defaultConfiguration;
    private final List<Object> records = new ArrayList<>();

    /** Nothing to set up in memory. */
    public static void init(Context context) {
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        return (Realm) RealmCache.getCache(defaultConfiguration.c, true).a(defaultConfiguration, Realm.class, io.realm.internal.t_2.h);
    }

    /** Runs the transaction on this Realm, one at a time. */
    public synchronized void z(Transaction transaction) {
        transaction.execute(this);
    }

    public synchronized void insert(Object record) {
        records.add(record);
    }

    public synchronized void delete(Class<?> type) {
        records.removeIf(type::isInstance);
    }

    public synchronized <E> List<E> findAll(Class<E> type) {
        List<E> found = new ArrayList<>();
        for (Object record : records) {
            if (type.isInstance(record)) {
                found.add(type.cast(record));
            }
        }
        return found;
    }
}
