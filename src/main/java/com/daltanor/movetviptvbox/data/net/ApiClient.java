/*
 * Builds request URLs from the saved account, fetches them over HTTP and turns the answers into
 * model objects. The four list methods share one path: getArray fetches player_api.php with an
 * action name and parses the body as a JSON array, and each element is then mapped field by field
 * through text and number. getEpg instead reads xmltv.php through a pull parser. Both paths build
 * their URL with accountUri and check the HTTP status in open. Both wrap parse errors in
 * IOException, so callers handle a single exception type.
 */
package com.daltanor.movetviptvbox.data.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Xml;

import com.daltanor.movetviptvbox.data.epg.EpgItem;
import com.daltanor.movetviptvbox.data.model.CategoryItem;
import com.daltanor.movetviptvbox.data.model.LiveCategoryItem;
import com.daltanor.movetviptvbox.data.model.LiveStreamItem;
import com.daltanor.movetviptvbox.data.model.StreamItem2;
import com.daltanor.movetviptvbox.miscelleneious.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the IPTV server of the saved account ("loginPrefs": serverUrl, serverPort, username,
 * password). player_api.php serves the categories and streams as JSON, xmltv.php the guide.
 * Every call blocks, so run it off the main thread. A server that can't be reached, refuses the
 * account or sends something unreadable makes the call throw IOException.
 */
public class ApiClient {
    /**
     * Used only to read the loginPrefs store each time a URL is built, so a changed account takes
     * effect on the next call.
     */
    private final Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    public List<LiveCategoryItem> getLiveCategories() throws IOException {
        JSONArray array = getArray("get_live_categories");
        List<LiveCategoryItem> items = new ArrayList<>();
        // Each element becomes one item, in array order; the result is empty when the server sends
        // [].
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            items.add(new LiveCategoryItem(text(item, "category_id"), text(item, "category_name"), number(item, "parent_id")));
        }
        return items;
    }

    public List<CategoryItem> getVodCategories() throws IOException {
        JSONArray array = getArray("get_vod_categories");
        List<CategoryItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            items.add(new CategoryItem(text(item, "category_id"), text(item, "category_name"), number(item, "parent_id")));
        }
        return items;
    }

    public List<LiveStreamItem> getLiveStreams() throws IOException {
        JSONArray array = getArray("get_live_streams");
        List<LiveStreamItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            items.add(new LiveStreamItem(number(item, "num"), text(item, "name"), text(item, "stream_type"),
                    text(item, "stream_id"), text(item, "stream_icon"), text(item, "epg_channel_id"),
                    text(item, "added"), text(item, "category_id"), text(item, "custom_sid"),
                    text(item, "tv_archive"), text(item, "direct_source"), text(item, "tv_archive_duration")));
        }
        return items;
    }

    public List<StreamItem2> getVodStreams() throws IOException {
        JSONArray array = getArray("get_vod_streams");
        List<StreamItem2> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            items.add(new StreamItem2(number(item, "num"), text(item, "name"), text(item, "stream_type"),
                    text(item, "stream_id"), text(item, "stream_icon"), text(item, "added"),
                    text(item, "category_id"), text(item, "custom_sid"), text(item, "direct_source"),
                    number(item, "series_no"), text(item, "container_extension")));
        }
        return items;
    }

    /**
     * The programmes of xmltv.php, with start and stop kept as the XMLTV text.
     */
    public List<EpgItem> getEpg() throws IOException {
        List<EpgItem> items = new ArrayList<>();
        // try-with-resources closes the response stream however the parse ends.
        try (InputStream in = open(accountUri("xmltv.php").build())) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Stays null until the first programme, so any title or desc element before it is
            // skipped; after that, each one fills the most recent programme.
            EpgItem item = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("programme")) {
                    item = new EpgItem();
                    item.setStart(parser.getAttributeValue(null, "start"));
                    item.setStop(parser.getAttributeValue(null, "stop"));
                    item.setChannelId(parser.getAttributeValue(null, "channel"));
                    // Added to the list before its children are read; the title and desc branches
                    // then fill the same object in place.
                    items.add(item);
                } else if (item != null && parser.getName().equals("title")) {
                    // nextText reads the element's text and moves the parser to its end tag.
                    item.setTitle(parser.nextText());
                } else if (item != null && parser.getName().equals("desc")) {
                    item.setDescription(parser.nextText());
                }
            }
        } catch (XmlPullParserException e) {
            // Malformed XML surfaces as IOException, the same as a network failure.
            throw new IOException("unreadable guide", e);
        }
        return items;
    }

    private JSONArray getArray(String action) throws IOException {
        try (InputStream in = open(accountUri("player_api.php").appendQueryParameter("action", action).build())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads 8 KB at a time until read returns -1 at the end of the body.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The body must be a JSON array; a JSON object or empty text throws JSONException,
            // which becomes an IOException naming the action.
            return new JSONArray(out.toString("UTF-8"));
        } catch (JSONException e) {
            throw new IOException("unreadable answer to " + action, e);
        }
    }

    private Uri.Builder accountUri(String script) {
        SharedPreferences loginPrefs = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        String base = AppUtils.formatUrl("http://" + loginPrefs.getString("serverUrl", "") + ":" + loginPrefs.getString("serverPort", ""));
        // appendQueryParameter encodes each value, so a password holding & or = stays a single
        // parameter.
        return Uri.parse(base + script).buildUpon()
                .appendQueryParameter("username", loginPrefs.getString("username", ""))
                .appendQueryParameter("password", loginPrefs.getString("password", ""));
    }

    private static InputStream open(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        // Waits up to 10 s to connect and up to 30 s between reads; a timeout throws an
        // IOException subclass.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        // getResponseCode sends the request; an unreachable host throws IOException here.
        int code = connection.getResponseCode();
        // Any status other than 200, such as 401, disconnects and throws "server answered 401".
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("server answered " + code);
        }
        return connection.getInputStream();
    }

    private static String text(JSONObject item, String name) {
        // isNull is true both for a missing key and for JSON null, so both give null; otherwise
        // optString turns a number 12 into "12".
        return item.isNull(name) ? null : item.optString(name);
    }

    private static Integer number(JSONObject item, String name) {
        // Same null rule as text; optInt reads "12" as 12 and gives 0 for text that is not a
        // number.
        return item.isNull(name) ? null : Integer.valueOf(item.optInt(name));
    }
}
