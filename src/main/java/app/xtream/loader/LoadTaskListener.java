package app.xtream.loader;

import data.Stream;

import events.ListUpdateEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * Listener of an M3U parse, selected by type: 6 starts a parse, 7 finishes the load and any other
 * value stores the parsed entries.
 */
public final class LoadTaskListener {
    public final int type;
    public final PlaylistLoadActivity activity;

    public LoadTaskListener(PlaylistLoadActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    public final void onEvent(List<Stream> list) {
        switch (this.type) {
            case 6:
                this.activity.groupMap = new HashMap();
                this.activity.categoryNames = new HashMap();
                return;
            case 7:
                PlaylistLoadActivity.setLoading(false);
                this.activity.prefs.setLastLoadedDate(this.activity.dateFormat.format(new Date()));
                this.activity.onLoadComplete(true);
                return;
            default: {
                // Groups that differ only in case share the first key seen.
                for (Stream stream : list) {
                    String key = this.activity.findCategoryKey(stream.groupTitle);
                    if (key == null) {
                        key = stream.groupTitle;
                        this.activity.categoryNames.put(key, key);
                        this.activity.groupMap.put(key, new ArrayList());
                    }
                    ((List) this.activity.groupMap.get(key)).add(stream);
                }
                TreeSet keys = new TreeSet(this.activity.categoryNames.keySet());
                PlaylistLoadActivity.addDefaultCategories("live_category");
                PlaylistLoadActivity.saveCategoryList(keys, "live_category");
                // Each entry takes its group's id: the group's position in sorted order.
                int id = 0;
                for (Object key : keys) {
                    for (Object stream : (List) this.activity.groupMap.get(key)) {
                        ((Stream) stream).categoryId = String.valueOf(id);
                    }
                    id++;
                }
                this.activity.realm.z(new ListUpdateEvent(2, list));
            }
        }
    }
}
