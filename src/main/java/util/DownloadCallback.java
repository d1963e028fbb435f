/*
 * Writes an OkHttp response body to a file and reports the outcome to the ProgressCallback.
 * onFailure, an unsuccessful or body-less response, or an IOException during the copy gives
 * onComplete(null). A fully copied body gives onComplete with the written file. Either way the
 * callback comes last, after the streams are closed.
 */
package util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import callback.ProgressCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves a downloaded file into the folder path, under the last segment of the request URL, and
 * tells the progress callback when it is done (the file) or failed (null).
 */
public final class DownloadCallback implements Callback {

    public final ProgressCallback progressCallback;

    public final String path;

    public DownloadCallback(ProgressCallback progressCallback, String path) {
        this.progressCallback = progressCallback;
        this.path = path;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        progressCallback.onComplete(null);
    }

    @Override
    public void onResponse(Call call, Response response) {
        File file = null;
        try (ResponseBody body = response.body()) {
            if (response.isSuccessful() && null != body) {
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The last URL path segment names the file, so /files/app.apk gives app.apk. A URL
                // ending in a slash has an empty last segment, and that file is saved as download.
                String name = call.request().url().pathSegments().get(call.request().url().pathSize() - 1);
                File target = new File(dir, name.isEmpty() ? "download" : name);
                try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                }
                // Set only after the copy loop ends, so an IOException mid-copy still reports
                // null.
                file = target;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        progressCallback.onComplete(file);
    }
}
