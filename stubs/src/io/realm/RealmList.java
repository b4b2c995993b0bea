/* Stand-in for Realm's RealmList (Realm cannot run here): a plain java.util.List. */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
