/*
 * Gathers static Android helpers for platform checks, input and touch feedback, unit conversion
 * and formatting, system services, and counters saved in SharedPreferences. The two daily counters
 * keep numbers as strings in the stnum and stnum_s files, under the key TimeTools.getToday(), so
 * each date gets its own entry. Each getter seeds a missing entry for today, and each adder reads
 * through its getter before writing the new total.
 */
package com.talsania.libextools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

public class SystemTools {

    public static Boolean isActive = true;

    /**
     * Returns 4 for API levels 14 to 20 (ICE_CREAM_SANDWICH to KITKAT_WATCH), 5 for levels 21 and
     * 22 (the LOLLIPOP releases), and 6 for every other level, including any below 14. For
     * example, SDK_INT 19 gives 4 and 23 gives 6.
     */
    public static int getSdkVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            return 4;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return 5;
        }
        return 6;

    }

    public static void showKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            view.requestFocus();
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True only on the first call for the app's stored data. isf in the motion file reads as 0
     * when absent, so the call writes 1; apply updates the in-memory value at once, so later calls
     * return false.
     */
    public static Boolean isFristApp(Context context) {
        Boolean b = false;
        if (context.getSharedPreferences("motion", Context.MODE_PRIVATE).getInt("isf", 0) == 0) {
            b = true;
            SharedPreferences.Editor e = context.getSharedPreferences("motion", Context.MODE_PRIVATE).edit();
            e.putInt("isf", 1);
            e.apply();
        }
        return b;
    }

    /**
     * Returns true only when the ping process exits with status 0. A non-zero exit, an IOException
     * or an interrupt returns false, and each outcome is logged in finally.
     */
    public static final boolean ping(String address) {
        String ping = "ping -c 1 -w 1 " + address;//其中 -c 1 是发送次数1次， -w 1是超时1秒
        String result = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec(ping);
            InputStream inputStream = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer stringBuffer = new StringBuffer();
            String content = "";
            // Output is read to the end before waitFor so the child process cannot stall on a full
            // stdout pipe.
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            int status = p.waitFor();
            if (status == 0) {
                result = "successful~";
                // Returning here still runs finally, so the process is destroyed and the success
                // logged before true reaches the caller.
                return true;
            } else {
                result = "failed~ cannot reach the IP address";
            }
        } catch (IOException e) {
            result = "failed~ IOException";
        } catch (InterruptedException e) {
            result = "failed~ InterruptedException";
        } finally {
            if (p != null) {
                p.destroy();
            }
            Log.i("TTT", "result = " + result);
        }
        return false;
    }

    /**
     * Dp转换到px
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: at
        // density 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float scale = displayMetrics.density;
        return (int) ((scale * dpValue) + 0.5f);
    }

    /**
     * px转换到dp: divides by density and rounds, the reverse of dip2px.
     */
    public static int px2dip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String float2two(Float number) {
        // Keeps at least one integer digit and exactly two decimals, so 3.14159 gives 3.14 and 0.5
        // gives 0.50. Rounding is half-even, and the separator follows the default locale.
        DecimalFormat df = new DecimalFormat("##0.00");
        return df.format(number);
    }

    public static void changButtonState(final ImageView imageView, final Drawable back, final Drawable front) {
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Shows the pressed image on ACTION_DOWN and restores it on ACTION_UP or
                // ACTION_CANCEL.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imageView.setImageDrawable(front);

                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    imageView.setImageDrawable(back);
                }
                // Returning false leaves the event unconsumed, so the view's own press and click
                // handling still runs.
                return false;
            }
        });

    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 if the platform lacks this dimension, and getDimensionPixelSize
        // then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public static void updataDicm(String filePath, Context mContext, String type) {
        MediaScannerConnection.scanFile(mContext,
                new String[]{filePath}, new String[]{type},
                new MediaScannerConnection.OnScanCompletedListener() {
                    /**
                     *  第一个参数  path表示 媒体（多媒体）的路径（文件路径）
                     */
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.e("opop", "onScanCompleted: " + path);
                    }
                });
    }
    public static void copyToJtb(Context context,String message){
        ClipboardManager clipboardManager= (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData=ClipData.newPlainText("Label",message);
        clipboardManager.setPrimaryClip(clipData);
    }
/**
 * A missing entry for today comes back as the default sentinel; it is stored as 0 and 0 is
 * returned. A stored value that is not a decimal integer makes parseInt throw
 * NumberFormatException.
 */
public static int getPzNum(Context context){
    String todyBb=context.getSharedPreferences("stnum", Context.MODE_PRIVATE).getString(TimeTools.getToday(),"zwsj");
    if(todyBb.equals("zwsj")){
        addPzNum0(context);
        return 0;
    }else{
        return Integer.parseInt(todyBb);
    }
}
    /**
     * Same as getPzNum but on stnum_s, except that a new day starts at 2: the first call of a date
     * stores 2 and returns 2.
     */
    public static int getPzPNum(Context context){
        String todyBb=context.getSharedPreferences("stnum_s", Context.MODE_PRIVATE).getString(TimeTools.getToday(),"zwsj");
        if(todyBb.equals("zwsj")){
            addPzPNum0(context);
            return 2;
        }else{
            return Integer.parseInt(todyBb);
        }
    }
    public static void addPzNum(Context context, int num){
        SharedPreferences.Editor e = context.getSharedPreferences("stnum", Context.MODE_PRIVATE).edit();
        // Reading through getPzNum seeds a missing day before the sum overwrites the same key, so
        // on a new day addPzNum(context, 3) stores 3. A negative num lowers the count.
        int  time = getPzNum(context);
        e.putString(TimeTools.getToday(), ""+(time+num));
        e.apply();
    }
    /**
     * Writes 0 whatever today's entry held, so it also resets a day already counted.
     */
    public static void addPzNum0(Context context){
        SharedPreferences.Editor e = context.getSharedPreferences("stnum", Context.MODE_PRIVATE).edit();
        e.putString(TimeTools.getToday(), "0");
        e.apply();

    }
    public static void addPzPNum(Context context, int num){
        SharedPreferences.Editor e = context.getSharedPreferences("stnum_s", Context.MODE_PRIVATE).edit();
        // Starts from getPzPNum, so on a new day addPzPNum(context, -1) stores 1, not -1.
        int  time = getPzPNum(context);
        e.putString(TimeTools.getToday(), ""+(time+num));
        e.apply();
    }
    public static void addPzPNum0(Context context){
        SharedPreferences.Editor e = context.getSharedPreferences("stnum_s", Context.MODE_PRIVATE).edit();
        e.putString(TimeTools.getToday(), "2");
        e.apply();

    }

}
