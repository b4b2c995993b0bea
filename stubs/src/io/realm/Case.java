/* Stand-in for Realm's Case (Realm cannot run here): case sensitivity of RealmQuery.contains. */
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
