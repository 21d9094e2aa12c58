/*
 * Reads the playlist at url on a background thread, pairing each #EXTINF line with the next line
 * that is neither blank nor a comment as its stream URL. The listeners run on the UI thread in a
 * set order: onStartImport before the download, then onResultList with the entries, then
 * onFinishedImport. A read failure yields null, which ends the load with error runnables and calls
 * neither of the last two listeners.
 */
package tasks;

import app.xtream.loader.ErrorRunnable;
import app.xtream.loader.PlaylistLoadActivity;

import data.Stream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Downloads the M3U playlist at url and parses its #EXTINF entries. */
public final class M3uParseTask extends ImportTask {
    public String url;

    @Override
    protected void onPreExecute() {
        onStartImport.onEvent(null);
    }

    @Override
    protected List<Stream> doInBackground(Object... params) {
        List<Stream> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))) {
            Stream stream = null;
            String line;
            // isCancelled is checked between lines, so setting it stops the reading but still
            // returns the entries parsed so far.
            while (!isCancelled && (line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("#EXTINF")) {
                    stream = new Stream();
                    stream.streamIcon = attribute(line, "tvg-logo");
                    stream.groupTitle = attribute(line, "group-title");
                    // The name follows the first comma after the attributes.
                    stream.name = line.substring(line.indexOf(',', line.lastIndexOf('"') + 1) + 1).trim();
                } else if (stream != null && !line.isEmpty() && !line.startsWith("#")) {
                    // A URL line is kept only while an #EXTINF is pending; an #EXTINF with no URL
                    // before the next one is dropped.
                    stream.url = line;
                    list.add(stream);
                    stream = null;
                }
            }
        } catch (IOException e) {
            return null;
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<Stream> list) {
        if (list == null) {
            PlaylistLoadActivity activity = onFinishedImport.activity;
            PlaylistLoadActivity.setLoading(false);
            activity.runOnUiThread(new ErrorRunnable(activity, 1));
            activity.runOnUiThread(new ErrorRunnable(activity, 4));
            return;
        }
        onResultList.onEvent(list);
        isFinished = true;
        onFinishedImport.onEvent(null);
    }

    /** The value of name="value" in an #EXTINF line, or "" when it is absent. */
    private static String attribute(String line, String name) {
        // For group-title="News", start moves past the name and the two characters =" and lands on
        // N, and the value ends at the next quote.
        int start = line.indexOf(name + "=\"");
        if (start < 0) {
            return "";
        }
        start += name.length() + 2;
        return line.substring(start, line.indexOf('"', start));
    }
}
