package com.prisanex.changer.http;

import com.belrovio.SingleManager;
import com.belrovio.http.OkhttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an HLS (m3u8) video: the playlist's segments are fetched in order and appended into
 * one file.
 */
public class HlsDownloader {
    private String url;
    private String baseUrl;
    private String dir;
    private String fileName;

    public HlsDownloader(String url, String baseUrl, String dir, String fileName) {
        this.url = url;
        this.baseUrl = baseUrl;
        this.dir = dir;
        this.fileName = fileName;
    }

    /**
     * Blocking; run it off the main thread. With overwrite false a file already saved is reused.
     *
     * @return 保存路径, 下载失败时为""
     */
    public String download(boolean overwrite) {
        File file = new File(dir, fileName);
        if (!overwrite && file.exists()) {
            return file.getAbsolutePath();
        }
        OkHttpClient client = SingleManager.getInstance().mOkHttpClient;
        try {
            // The playlist goes through OkhttpHelper, and the segments go through the shared
            // client.
            String playlist = OkhttpHelper.getAsyncReqeust(new Request.Builder().url(url).build());
            if (playlist == null) {
                throw new IOException("m3u8 request failed: " + url);
            }
            HttpUrl base = HttpUrl.get(baseUrl);
            try (OutputStream out = new FileOutputStream(file)) {
                // trim also removes the \r of CRLF line endings, so both line styles parse.
                for (String line : playlist.split("\n")) {
                    line = line.trim();
                    // Lines that are neither empty nor tags are segment links, relative to
                    // baseUrl or absolute.
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    // A relative line replaces baseUrl's last path segment, so baseUrl needs a
                    // trailing slash to act as a directory. An absolute line replaces baseUrl
                    // entirely.
                    HttpUrl segmentUrl = base.resolve(line);
                    try (Response response = client.newCall(new Request.Builder().url(segmentUrl).build()).execute()) {
                        if (!response.isSuccessful()) {
                            throw new IOException("segment request failed: " + segmentUrl);
                        }
                        // Each segment is read whole into memory before it is appended.
                        out.write(response.body().bytes());
                    }
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return "";
        }
    }
}
