/*
 * Static string helpers: milliseconds to mm:ss, and title truncation with an ellipsis.
 */
package com.dorrobex.musicplayer.utils;

public class FormatHelper {
	public static String formatDuration(int duration) {
		// Integer division drops the remainder, so 125999 ms becomes 125 s, shown as 02:05.
		duration /= 1000;
		int minute = duration / 60;
		int second = duration % 60;
		String durationFormat = "";
		// Minutes are not capped at 59: 6000000 ms gives 100:00.
		durationFormat += (minute >= 10) ? minute : "0" + minute;
		durationFormat += ":";
		durationFormat += (second >= 10) ? second : "0" + second;
		return durationFormat;
	}
	
	public static String formatTitle(String media_title,int len) {
		String title ;
		int keepLength;
		// A title exactly len long is kept whole with no ellipsis. A null title throws.
		if(media_title.length()<len){
			keepLength = media_title.length();
		}else{
			keepLength = len;
		}
		title = media_title.substring(0, keepLength);
		title += (keepLength<media_title.length()) ? "..." : "";
		return title;
	}

}
