package com.prisanex.changer.tmpappcls;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisanex.changer.APP;
import com.prisanex.changer.activity.*;
import com.prisanex.changer.dialog.LoadingDialog;
import com.prisanex.changer.http.HlsDownloader;
import com.prisanex.changer.recyclerview.*;
import com.sdk.tool.CustomSharePerferences;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppclsTmpTest {
    @Test
    public void splashFlow() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        TextView msg = d.findViewById(android.R.id.message);
        Spanned sp = (Spanned) msg.getText();
        ClickableSpan[] spans = sp.getSpans(0, sp.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        spans[0].onClick(msg);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadLocalHtmlWebActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("file:///android_asset/yhxy_hx.html", i.getStringExtra("url"));
        spans[1].onClick(msg);
        i = shadowOf(app).getNextStartedActivity();
        assertEquals("file:///android_asset/yszc_hx.html", i.getStringExtra("url"));
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(s.isFinishing());
        assertFalse(CustomSharePerferences.get(APP.USER_HAD_AGREE_PRO, false));
        s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CustomSharePerferences.get(APP.USER_HAD_AGREE_PRO, false));
        assertEquals(IndexActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
        ShadowDialog.reset();
        s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(IndexActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        while (shadowOf(app).getNextStartedActivity() != null) ;
        s = Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("is_back_to_front", true)).setup().get();
        assertTrue(s.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void feedback() {
        Application app = RuntimeEnvironment.getApplication();
        UserFeedbackActivity a = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        a.findViewById(com.prisanex.changer.R.id.sendBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        ((EditText) a.findViewById(com.prisanex.changer.R.id.feedbackInput)).setText("好用");
        a.findViewById(com.prisanex.changer.R.id.sendBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("好用", inner.getStringExtra(Intent.EXTRA_TEXT));
        a.findViewById(com.prisanex.changer.R.id.backBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        LoadingDialog ld = new LoadingDialog(a);
        ld.show();
        assertTrue(ld.isShowing());
        ld.dismiss();
    }

    @Test
    public void hls() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String p = r.getPath();
                if (p.equals("/v/a.m3u8")) return new MockResponse().setBody("#EXTM3U\n#EXTINF:1,\nseg0.ts\r\n#EXTINF:1,\n/v/seg1.ts\n#EXTINF:1,\n" + server.url("/x/seg2.ts") + "\n#EXT-X-ENDLIST\n");
                if (p.equals("/v/seg0.ts")) return new MockResponse().setBody("AA");
                if (p.equals("/v/seg1.ts")) return new MockResponse().setBody("BB");
                if (p.equals("/x/seg2.ts")) return new MockResponse().setBody("CC");
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        File dir = Files.createTempDirectory("hls").toFile();
        String url = server.url("/v/a.m3u8").toString();
        String path = new HlsDownloader(url, url.substring(0, url.lastIndexOf('/') + 1), dir.getAbsolutePath(), "a.m3u8.mp4").download(false);
        assertEquals(new File(dir, "a.m3u8.mp4").getAbsolutePath(), path);
        assertEquals("AABBCC", new String(Files.readAllBytes(new File(path).toPath())));
        String bad = server.url("/v/b.m3u8").toString();
        assertEquals("", new HlsDownloader(bad, url.substring(0, url.lastIndexOf('/') + 1), dir.getAbsolutePath(), "b.mp4").download(false));
        assertFalse(new File(dir, "b.mp4").exists());
        server.shutdown();
    }

    @Test
    public void decorations() {
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView rv = new RecyclerView(app);
        GridLayoutManager glm = new GridLayoutManager(app, 2);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) { return ((position + 1) % 5 == 0 && position > 0) ? 2 : 1; }
        });
        CustomGridSpacingItemDecoration d = CustomGridSpacingItemDecoration.newBuilder().layoutManager(glm).spacing(30).includeEdge(false).build();
        int[][] exp = {{0, 15, 0}, {15, 0, 0}, {0, 15, 30}, {15, 0, 30}, {0, 0, 30}, {0, 15, 30}};
        for (int p = 0; p < exp.length; p++) {
            Rect r = offsets(d, rv, p);
            assertArrayEquals("pos " + p, exp[p], new int[]{r.left, r.right, r.top});
        }
        GridSpacingItemDecoration g = new GridSpacingItemDecoration(2, 30, false);
        Rect r = offsets(g, rv, 3);
        assertArrayEquals(new int[]{15, 0, 30}, new int[]{r.left, r.right, r.top});
        r = offsets(g, rv, 1);
        assertArrayEquals(new int[]{15, 0, 0}, new int[]{r.left, r.right, r.top});
    }

    @Test
    public void douyin() {
        android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(a);
        a.setContentView(rv, new android.view.ViewGroup.LayoutParams(1080, 1920));
        DouYinLayoutManager lm = new DouYinLayoutManager(a, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(lm);
        java.util.List<String> log = new java.util.ArrayList<>();
        lm.setOnViewPagerListener(new DouYinLayoutManager.OnViewPagerListener() {
            public void onPageSelected(boolean isNext, View v) { log.add("sel " + isNext + " " + lm.getPosition(v)); }
            public void onPageRelease(boolean isNext, View v) { log.add("rel " + isNext + " " + lm.getPosition(v)); }
        });
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup p, int t) {
                View v = new View(p.getContext()); v.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
                return new RecyclerView.ViewHolder(v) {};
            }
            public void onBindViewHolder(RecyclerView.ViewHolder h, int p) {}
            public int getItemCount() { return 5; }
        });
        lm.scrollToPosition(1);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("children " + rv.getChildCount() + " first " + lm.getPosition(rv.getChildAt(0)));
        rv.smoothScrollBy(0, 1000);
        for (int i = 0; i < 100; i++) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        System.out.println("after " + rv.getChildCount() + " first " + lm.getPosition(rv.getChildAt(0)) + " top " + rv.getChildAt(0).getTop() + " log " + log);
        rv.smoothScrollBy(0, 300);
        for (int i = 0; i < 100; i++) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        System.out.println("after2 " + lm.getPosition(rv.getChildAt(0)) + " top " + rv.getChildAt(0).getTop() + " log " + log);
        rv.smoothScrollBy(0, -1000);
        for (int i = 0; i < 100; i++) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        System.out.println("after3 " + lm.getPosition(rv.getChildAt(0)) + " top " + rv.getChildAt(0).getTop() + " log " + log);
    }

    Rect offsets(RecyclerView.ItemDecoration d, RecyclerView rv, int pos) {
        RecyclerView spy = new RecyclerView(rv.getContext()) {
            @Override public int getChildAdapterPosition(View child) { return pos; }
        };
        Rect r = new Rect();
        d.getItemOffsets(r, new View(rv.getContext()), spy, new RecyclerView.State());
        return r;
    }
}
