/*
 * Downloads an HLS playlist into an .mp4 file on a pool thread and hands the saved path or an
 * error to an LCE. Only the folder of local is used: the output name comes from the last URL
 * segment plus ".mp4". Both the success and failure outcomes are reported through posts to the
 * shared singleHandler.
 */
package com.prisanex.changer.http;

import android.app.Activity;
import android.text.TextUtils;

import com.belrovio.SingleManager;
import com.belrovio.http.LCE;

import java.io.File;
import java.io.IOException;

public class M3u8DownUtl {

    /**
     * Runs the HLS download on the shared pool and posts the result back through singleHandler. An
     * empty result or a thrown exception reports an error.
     */
    public static void downM3u8(String url, final String local, final Activity activity, final LCE lce) {
        // For "a/b/index.m3u8" the base is "a/b/" and the file is "index.m3u8.mp4"; a URL with no
        // slash gives an empty base.
        final String baseUrl = url.substring(0, url.lastIndexOf("/") + 1);
        final File file = new File(local);
        // Creates the target folder first so the downloader can write into it.
        file.getParentFile().mkdirs();
        final String absolutePath = file.getAbsoluteFile().getParentFile().getAbsolutePath();
        final String fileName = new File(url).getName() + ".mp4";
        final HlsDownloader downLoader = new HlsDownloader(url, baseUrl, absolutePath, fileName);
        SingleManager.getInstance().threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String savePath = downLoader.download(false);
                    SingleManager.getInstance().singleHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(savePath)) {
                                lce.showError(new IOException("视频下载失败"));
                            } else {
                                lce.showContent(savePath);
                            }

                        }
                    });

                } catch (final Exception e) {
                    e.printStackTrace();
                    SingleManager.getInstance().singleHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            lce.showError(e);
                        }
                    });
                }
            }
        });
    }

}
