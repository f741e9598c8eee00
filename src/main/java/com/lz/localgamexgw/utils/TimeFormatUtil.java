/*
 * Formats a count of seconds as zero-padded clock text, leaving out the hour field when under an
 * hour.
 */
package com.lz.localgamexgw.utils;

public class TimeFormatUtil {

    /**
     * 秒转时分秒,不足一小时时只显示分秒
     */
    public static String second2TimeSecond(long second){
        String time="";
        // Example: 3725 gives hour 1, leave1 125, minute 2 and 5 seconds, so "01:02:05"; 125 gives
        // "02:05". Hours of 100 or more print all their digits.
        long leave1=second%(3600);
        long leave2=leave1%60;
        long minute=leave1/60;
        long hour=second/3600;
        String hour_str=String.valueOf(hour);
        String minu_str=String.valueOf(minute);
        String secon_str=String.valueOf(leave2);
        if(hour<10){
            if(hour==0){
                hour_str="00";
            }else{
                hour_str="0"+hour_str;
            }
        }
        if(minute<10){
            if(minute==0){
                minu_str="00";
            }else{
                minu_str="0"+minu_str;
            }

        }
        if(leave2<10){
            if(leave2==0){
                secon_str="00";
            }else{
                secon_str="0"+secon_str;
            }
        }
        if(hour>0){
            time=hour_str+":"+minu_str+":"+secon_str;
        }else{

            time=minu_str+":"+secon_str;
        }
        return time;
    }

}
