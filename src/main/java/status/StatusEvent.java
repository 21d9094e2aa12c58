package status;

import data.Category;
import data.Stream;

import io.realm.Realm;

/** Type 8 empties the stored categories and streams before a reload. */
public final class StatusEvent implements Realm.Transaction {
    public final int type;

    public StatusEvent(int type) {
        this.type = type;
    }

    @Override
    public final void execute(Realm realm) {
        realm.delete(Category.class);
        realm.delete(Stream.class);
    }
}
