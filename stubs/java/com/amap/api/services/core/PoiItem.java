// Stand-in for AMap search (com.amap.api.services.core.PoiItem): one place found by PoiSearch.
package com.amap.api.services.core;

/**
 * Unlike AMap's PoiItem(id, point, title, snippet), this constructor takes no id and also takes
 * the district.
 */
public class PoiItem {

    private final String title;
    private final String adName;
    private final String snippet;
    private final LatLonPoint latLonPoint;

    public PoiItem(String title, String adName, String snippet, LatLonPoint latLonPoint) {
        this.title = title;
        this.adName = adName;
        this.snippet = snippet;
        this.latLonPoint = latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    /** District name. */
    public String getAdName() {
        return adName;
    }

    /** Street address. */
    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    @Override
    public String toString() {
        return title;
    }
}
