// Stand-in for AMap POI search (com.amap.api.services.poisearch.PoiSearch): AMap's server can't be
// reached here, so it searches the small place list in the class-path resource amap/pois.json
// (stubs/resources). A place matches when its title or street contains the keyword and its city
// matches the query's city ("北京" matches "北京市"; no city: any). The result is delivered on the main
// looper with AMap's success code 1000, or code 1900 with a null result if the list can't be read.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class PoiSearch {

    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_FAILURE = 1900;
    private static final String DATA = "amap/pois.json";

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        private final String query;
        private final String city;

        /** category (a POI type) is not used by the place list. */
        public Query(String query, String category, String city) {
            this.query = query;
            this.city = city;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        PoiResult result;
        int code;
        try {
            result = new PoiResult(query, search());
            code = CODE_SUCCESS;
        } catch (IOException | JSONException e) {
            result = null;
            code = CODE_FAILURE;
        }
        final PoiResult r = result;
        final int c = code;
        handler.post(() -> {
            if (listener != null) listener.onPoiSearched(r, c);
        });
    }

    private ArrayList<PoiItem> search() throws IOException, JSONException {
        ArrayList<PoiItem> found = new ArrayList<PoiItem>();
        String keyword = query.query == null ? "" : query.query.trim();
        if (keyword.isEmpty()) return found;
        JSONArray all = new JSONArray(readData());
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            String title = p.getString("title");
            String snippet = p.getString("snippet");
            if (!title.contains(keyword) && !snippet.contains(keyword)) continue;
            if (!sameCity(query.city, p.getString("city"))) continue;
            found.add(new PoiItem(title, p.getString("adName"), snippet,
                    new LatLonPoint(p.getDouble("lat"), p.getDouble("lng"))));
        }
        return found;
    }

    private static boolean sameCity(String wanted, String city) {
        if (wanted == null || wanted.trim().isEmpty()) return true;
        wanted = wanted.trim();
        return city.contains(wanted) || wanted.contains(city);
    }

    private static String readData() throws IOException {
        InputStream in = PoiSearch.class.getClassLoader().getResourceAsStream(DATA);
        if (in == null) throw new IOException("missing class-path resource " + DATA);
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
