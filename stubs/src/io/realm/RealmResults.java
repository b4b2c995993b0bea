/* Stand-in for Realm's RealmResults (Realm cannot run here): a list of the stored objects a query matched. */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {
}
