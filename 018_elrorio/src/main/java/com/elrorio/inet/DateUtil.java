package com.elrorio.inet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
	
	private DateUtil() {
		
	}

	public static String format(Date date) {
		SimpleDateFormat format = new SimpleDateFormat(strings[2], Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone(strings[1]));
		return format.format(date);
	}

	public static Date parse(String rfc) throws Exception {
	    if (rfc == null) {
			return new Date();
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat(strings[0], Locale.ENGLISH);
			format.setTimeZone(TimeZone.getTimeZone(strings[3]));
		    return format.parse(rfc);
		} catch (Exception e) {
			return new Date();
		}
	}

    private static char[] toXorChars(String str) {
	    char[] arr = str.toCharArray();
	    if (arr.length < 2) arr[0] ^= 118;
	    return arr;
	}

    private static String xorDecode(int key, char[] arr) {
        int length = 0;
        for (int len = arr.length; length < len; ++length) arr[length] ^= (char) (key ^ mask[length % 7]);
        return new String(arr).intern();
    }

    private static final int[] mask = { 92, 17, 52, 55, 105, 4, 118 };

    // two seeds: pieces of the first use key 54, pieces of the second key 41;
    // each piece after the first of a seed is preceded by its length
    private static String[] decodeStrings() {
        String[] result = new String[4];
        int i = 0;
        String seed = "";
        char separator = 29;
        int j = -1;
        while (true) {
            j++;
            result[i++] = xorDecode(54, toXorChars(seed.substring(j, j + separator)));
            if ((j += separator) >= seed.length()) break;
            separator = seed.charAt(j);
        }
        seed = "";
        separator = 29;
        j = -1;
        while (true) {
            j++;
            result[i++] = xorDecode(41, toXorChars(seed.substring(j, j + separator)));
            if ((j += separator) >= seed.length()) break;
            separator = seed.charAt(j);
        }
        return result;
    }

	private static final String strings[] = decodeStrings();

	private static final String pattern = strings[2];

}
