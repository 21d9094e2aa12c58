// Stand-in for Realm's version id (see README): h is the live version.
package io.realm.internal;

public enum t_2 {
    h
}
