package data;

import com.google.gson.annotations.SerializedName;

/** A stored category; Gson fills the panel's fields. */
public class Category {
    @SerializedName("category_id")
    public String categoryId;
    @SerializedName("category_name")
    public String categoryName;
    /** live_category, vod_category or series_category. */
    public String categoryType;
    public boolean isDefault;
}
