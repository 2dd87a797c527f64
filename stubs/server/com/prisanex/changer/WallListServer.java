// Small working replacement for the wallpaper list server that URLS names (wplist.php: lists, search, hot keywords).
package com.prisanex.changer;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * The https host is reached as a tunnel proxy (https.proxyHost/Port); the files it links to are served
 * over plain http on loopback. Catalogue lines: kind|selected|name|uname|keywords|colour.
 */
public class WallListServer extends Dispatcher {
    static final int SEARCH_PAGE = 10;
    final MockWebServer proxy = new MockWebServer();
    final MockWebServer files = new MockWebServer();
    final List<String[]> catalogue = new ArrayList<>();

    /** Starts both servers and points the JVM's https proxy at this one. */
    public static WallListServer start() throws IOException {
        WallListServer server = new WallListServer();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + server.proxy.getPort());
        return server;
    }

    WallListServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/catalogue.txt"), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#")) catalogue.add(line.split("\\|"));
        }
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("www.bizhiduoduo.com").build();
        proxy.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        proxy.setDispatcher(this);
        files.setDispatcher(this);
        files.start(InetAddress.getByName("127.0.0.1"), 0);
        proxy.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public void stop() throws IOException {
        proxy.shutdown();
        files.shutdown();
    }

    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if ("CONNECT".equals(request.getMethod())) return new MockResponse();
        String type = url.queryParameter("type");
        if (type == null) return file(url.pathSegments());
        if (type.equals("getlistv2")) {
            int listid = Integer.parseInt(url.queryParameter("listid"));
            List<String[]> items = select(listid >= 30000 ? "video" : "pic", listid % 10 == 0 ? "1" : null, null);
            int pc = Integer.parseInt(url.queryParameter("pc"));
            StringBuilder xml = new StringBuilder("<list>");
            for (String[] e : page(items, Integer.parseInt(url.queryParameter("pg")), pc)) {
                xml.append(e[0].equals("video")
                        ? "<uservideo name=\"" + e[2] + "\" uname=\"" + e[3] + "\" thumb=\"" + link(e, "thumb") + "\" preview_url=\"" + link(e, "preview") + "\" url=\"" + link(e, "video") + "\"/>"
                        : "<img name=\"" + e[2] + "\" uname=\"" + e[3] + "\" thumblink=\"" + link(e, "thumb") + "\" link=\"" + link(e, "pic") + "\"/>");
            }
            return new MockResponse().setBody(xml.append("</list>").toString());
        }
        if (type.equals("searchv2")) {
            boolean video = "video".equals(url.queryParameter("res"));
            List<String[]> items = select(video ? "video" : "pic", null, url.queryParameter("keyword"));
            int pg = Integer.parseInt(url.queryParameter("pg"));
            List<Map<String, String>> hit = new ArrayList<>();
            for (String[] e : page(items, pg, SEARCH_PAGE)) {
                Map<String, String> h = new LinkedHashMap<>();
                h.put("url", link(e, video ? "video" : "pic"));
                h.put("thumb", link(e, "thumb"));
                h.put("preview_url", link(e, video ? "preview" : "pic"));
                hit.add(h);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("hasmore", (pg + 1) * SEARCH_PAGE < items.size());
            data.put("hit", hit);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("err", "0");
            answer.put("data", data);
            return new MockResponse().setBody(new Gson().toJson(answer));
        }
        if (type.equals("gethotkeyword")) {
            Set<String> keys = new LinkedHashSet<>();
            for (String[] e : catalogue) keys.addAll(Arrays.asList(e[4].split(" ")));
            StringBuilder xml = new StringBuilder("<root>");
            for (String key : keys) xml.append("<key txt=\"").append(key).append("\"/>");
            return new MockResponse().setBody(xml.append("</root>").toString());
        }
        return new MockResponse().setResponseCode(404);
    }

    /** Entries of a kind, the selected ones only when selected is "1", matching keyword when given. */
    List<String[]> select(String kind, String selected, String keyword) {
        List<String[]> result = new ArrayList<>();
        for (String[] e : catalogue) {
            if (e[0].equals(kind) && (selected == null || e[1].equals(selected))
                    && (keyword == null || e[2].contains(keyword) || e[3].contains(keyword) || Arrays.asList(e[4].split(" ")).contains(keyword))) {
                result.add(e);
            }
        }
        return result;
    }

    static List<String[]> page(List<String[]> items, int pg, int pc) {
        return items.subList(Math.min(items.size(), pg * pc), Math.min(items.size(), (pg + 1) * pc));
    }

    /** dir is thumb or pic (png), video or preview (mp4); the file name is the entry's line number. */
    String link(String[] e, String dir) {
        return "http://127.0.0.1:" + files.getPort() + "/" + dir + "/" + (catalogue.indexOf(e) + 1) + (dir.equals("video") || dir.equals("preview") ? ".mp4" : ".png");
    }

    MockResponse file(List<String> path) {
        String[] name = path.get(path.size() - 1).split("\\.");
        String[] e = catalogue.get(Integer.parseInt(name[0]) - 1);
        if (name[1].equals("mp4")) {
            // an MP4 header box only: a placeholder the host's media player is told about
            return new MockResponse().setHeader("Content-Type", "video/mp4").setBody(new Buffer().write(new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0}));
        }
        int w = path.get(0).equals("thumb") ? 45 : 90;
        BufferedImage image = new BufferedImage(w, w * 16 / 9, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[w * image.getHeight()];
        Arrays.fill(pixels, Integer.parseInt(e[5], 16));
        image.setRGB(0, 0, w, image.getHeight(), pixels, 0, w);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
    }
}
