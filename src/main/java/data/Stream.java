package data;

import com.google.gson.annotations.SerializedName;

/** A stored stream; Gson fills the panel's fields, the M3U parse the others. */
public class Stream {
    @SerializedName(value = "stream_id", alternate = "series_id")
    public String streamId;
    public String name;
    @SerializedName("category_id")
    public String categoryId;
    @SerializedName(value = "stream_icon", alternate = "cover")
    public String streamIcon;
    @SerializedName("container_extension")
    public String containerExtension;
    /** live, movie or series, set when stored. */
    public String streamType;
    /** group-title and stream URL of an M3U entry. */
    public String groupTitle;
    public String url;
}
