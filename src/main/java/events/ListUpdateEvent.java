/*
 * A Realm transaction that sets streamType on each stream in list and inserts it; type 2 gives
 * live, 4 gives series, and any other value gives movie.
 */
package events;

import data.Stream;

import io.realm.Realm;

import java.util.List;

/** Stores streams as live (type 2), series (4) or VOD (5). */
public final class ListUpdateEvent implements Realm.Transaction {
    public final int type;
    public final List list;

    public ListUpdateEvent(int type, List list) {
        this.type = type;
        this.list = list;
    }

    @Override
    public final void execute(Realm realm) {
        String streamType = type == 2 ? "live" : type == 4 ? "series" : "movie";
        for (Object item : list) {
            Stream stream = (Stream) item;
            stream.streamType = streamType;
            realm.insert(stream);
        }
    }
}
