/* Stand-in for Realm's RealmObject (Realm cannot run here): base class of the stored models. */
package io.realm;

/**
 * Lacks Realm's methods such as isValid.
 */
public abstract class RealmObject {
}
