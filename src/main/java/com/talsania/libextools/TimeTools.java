package com.talsania.libextools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeTools {
    public static String getToday(){
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }
    /**
     * Splits today's date into day, English month name and year, for example {"05", "March",
     * "2024"}.
     */
    public static String[] getData(){
        Date date = new Date();
        List<String> serverFileList = new ArrayList<String>();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
        String mDate = sdf.format(date);
        String[] mData=mDate.split(" ");
        return mData;
    }
    /**
     * Days from bDay to StartDAy, negative when StartDAy is earlier. Division truncates, so a
     * DST-shortened day can count one less. Unparseable input returns -1, which also matches a
     * true one-day-back difference.
     */
    public static long getDayDisparity(String bDay,String StartDAy) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date day1 = df.parse(bDay);
            Date day2 = df.parse(StartDAy);
            Long t1 = day1.getTime();
            Long t2 = day2.getTime();
            long bb=t2-t1;
            long ss=(long)bb/24/60/60/1000;
           return ss;
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
