// Stand-in for Realm's model base class: a stored (managed) object knows its realm.
package io.realm;

public abstract class RealmObject {
    transient Realm realm;

    public final void deleteFromRealm() {
        if (realm == null) throw new IllegalStateException("Object is not managed by a realm");
        realm.delete(this);
    }
}
