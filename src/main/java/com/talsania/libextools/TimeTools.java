package com.talsania.libextools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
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
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
        String mDate = sdf.format(date);
        return mDate.split(" ");
    }
    /**
     * Days from bDay to startDay, negative when startDay is earlier. Division truncates, so a
     * DST-shortened day can count one less. Unparseable input returns -1, which also matches a
     * true one-day-back difference.
     */
    public static long getDayDisparity(String bDay,String startDay) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date day1 = df.parse(bDay);
            Date day2 = df.parse(startDay);
            long diff = day2.getTime() - day1.getTime();
            return diff/24/60/60/1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
