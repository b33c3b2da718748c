/*
 * Gets the catalogue of apps by POST as Base64-encoded JSON and passes it to one of two consumers.
 * CheckDate compares the catalogue's date with the stored "seen" date, and FetchApps parses it
 * into AppCategory objects. Each decoded reply stores its date as "latest" in the "recommendation"
 * preferences, and MarkSeen copies "latest" to "seen". The dot therefore shows until the page is
 * opened after a newer catalogue arrives. The token set by SetAppToken goes with every request.
 */
package com.lorlatia.zt.recommendation;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.lorlatia.methods.HttpPostRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The maker's other apps: a catalogue of categories from the backend, and whether it has news
 * since the apps page was last opened.
 */
public class Recommend {
    public interface CheckDateListener {
        void onResult(boolean showDot);
    }

    public interface FetchAppResult {
        void onResult(int category, List<AppCategory> appCategories);
    }

    public interface BackListener {
        void onBack();
    }

    public interface ListClickListener {
        void onClick(int category, String name);
    }

    /**
     * appNames and appPackages are filled together, so the same index is the same app.
     */
    public static class AppCategory {
        public int id;
        public String name;
        public List<String> appNames = new ArrayList<>();
        public List<String> appPackages = new ArrayList<>();
    }

    /**
     * Gets the decoded catalogue, or null when the reply was empty; a JSONException it throws is
     * caught by Fetch.
     */
    interface CatalogueListener {
        void onCatalogue(JSONObject catalogue) throws JSONException;
    }

    static final String PREFS = "recommendation";
    /**
     * The categories of the last fetch, for the list page.
     */
    static List<AppCategory> lastCategories = new ArrayList<>();
    /**
     * Sent as the token parameter; empty until SetAppToken is called.
     */
    String appToken = "";

    public void SetAppToken(String token) {
        appToken = token;
    }
    /**
     * True while the catalogue's date is newer than the one stored when the apps page was last
     * opened. No answer shows no dot.
     */
    public void CheckDate(final Context context, final CheckDateListener listener) {
        Fetch(context, new CatalogueListener() {
            @Override
            public void onCatalogue(JSONObject catalogue) throws JSONException {
                String seen = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("seen", "");
                // The dates are compared as strings, so the order only holds for a date format
                // that sorts lexically. Any non-empty date counts as newer than an empty "seen".
                listener.onResult(catalogue != null && catalogue.getString("date").compareTo(seen) > 0);
            }
        });
    }

    public void FetchApps(Context context, final FetchAppResult listener) {
        Fetch(context, new CatalogueListener() {
            @Override
            public void onCatalogue(JSONObject catalogue) throws JSONException {
                // After an empty reply, the listener is never called and lastCategories keeps the
                // previous fetch.
                if (catalogue == null) {
                    return;
                }
                List<AppCategory> appCategories = new ArrayList<>();
                JSONArray categories = catalogue.getJSONArray("categories");
                for (int i = 0; i < categories.length(); i++) {
                    AppCategory appCategory = new AppCategory();
                    appCategory.id = categories.getJSONObject(i).getInt("id");
                    appCategory.name = categories.getJSONObject(i).getString("name");
                    JSONArray apps = categories.getJSONObject(i).getJSONArray("apps");
                    for (int j = 0; j < apps.length(); j++) {
                        appCategory.appNames.add(apps.getJSONObject(j).getString("name"));
                        appCategory.appPackages.add(apps.getJSONObject(j).getString("package"));
                    }
                    appCategories.add(appCategory);
                }
                // Replaced only after the whole catalogue has parsed, so AppListFragment never
                // sees half of one.
                lastCategories = appCategories;
                // The catalogue's "category" field is the id that AppHomeFragment.SetData moves to
                // the front.
                listener.onResult(catalogue.getInt("category"), appCategories);
            }
        });
    }
    /**
     * The apps page is open: the catalogue's latest date counts as seen.
     */
    static void MarkSeen(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Before any fetch, "latest" is missing and "seen" becomes empty, which makes the next
        // catalogue count as new.
        prefs.edit().putString("seen", prefs.getString("latest", "")).apply();
    }

    private void Fetch(final Context context, final CatalogueListener listener) {
        HttpPostRequest request = new HttpPostRequest(null, new HttpPostRequest.TaskListener() {
            @Override
            public void onFinished(String result) {
                JSONObject catalogue = null;
                try {
                    // An empty reply skips decoding, and the listener is called with null.
                    if (!result.equals("")) {
                        catalogue = new JSONObject(new String(Base64.decode(result, Base64.DEFAULT), "UTF-8"));
                        // "latest" is written before the listener runs, so MarkSeen can record it
                        // once the page opens.
                        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("latest", catalogue.getString("date")).apply();
                    }
                    listener.onCatalogue(catalogue);
                } catch (UnsupportedEncodingException | JSONException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
        // The token is appended unencoded to the form body.
        request.execute(context.getString(R.string.ad_domain) + "app_upload/applications/appintro/api/default.aspx", "act=apps&token=" + appToken);
    }
}
