// Stand-in for the persistentsearch search-box library (not served here): one suggestion row, a title
// with an optional icon and id. Plain (not Serializable) with a no-arg constructor, so a
// Serializable subclass can be serialized and read back.
package com.quinny898.library.persistentsearch;

import android.graphics.drawable.Drawable;

public class SearchResult {
    public String title;
    public Drawable icon;
    public int id;

    protected SearchResult() {
    }

    public SearchResult(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    public SearchResult(String title) {
        this.title = title;
    }

    public SearchResult(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
