/*
 * A Realm transaction that sets categoryType on each category in list, overwriting whatever Gson
 * left there, then inserts it.
 */
package transactions;

import data.Category;

import io.realm.Realm;

import java.util.List;

/** Stores the panel's categories under categoryType (selector 16). */
public final class CategoryUpdate implements Realm.Transaction {
    public final List list;
    public final String categoryType;
    public final int type;

    public CategoryUpdate(List list, String categoryType, int type) {
        this.list = list;
        this.categoryType = categoryType;
        this.type = type;
    }

    @Override
    public final void execute(Realm realm) {
        for (Object item : list) {
            Category category = (Category) item;
            category.categoryType = categoryType;
            realm.insert(category);
        }
    }
}
