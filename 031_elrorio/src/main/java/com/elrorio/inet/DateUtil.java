package com.elrorio.inet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

    public class DateUtil {
        
        private static final String DATE_PATTERN = decodeString(decodeChars(""));
        
        private static final String[] strings = {
                decodeString(decodeChars("")),
                decodeString(decodeChars("")), };
        
        public static String format(Date date) {
            return new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).format(date).replace(strings[0], strings[1]);
        }
        
        public static Date parse(String source) {
            if (source != null) {
                try {
                    return new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).parse(source);
                } catch (Exception e) {
                    return new Date();
                }
            } else {
                return new Date();
            }
        }
        
        private DateUtil() {
        }
        
        private static char[] decodeChars(String string) {
            char[] stringChars = string.toCharArray();
            if (stringChars.length < 2) {
                stringChars[0] ^= 26;
            }
            return stringChars;
        }
        
        private static String decodeString(char[] stringChars) {
            for (int i = 0, length = stringChars.length; i < length; i++) {
                switch (i % 5) {
                    case 0: {
                        stringChars[i] = (char) (stringChars[i] ^ '1');
                        break;
                    }
                    case 1: {
                        stringChars[i] = (char) (stringChars[i] ^ 'A');
                        break;
                    }
                    case 2: {
                        stringChars[i] = (char) (stringChars[i] ^ 'a');
                        break;
                    }
                    case 3: {
                        stringChars[i] = (char) (stringChars[i] ^ 'H');
                        break;
                    }
                    default: {
                        stringChars[i] = (char) (stringChars[i] ^ '\u001a');
                    }
                }
            }
            return new String(stringChars).intern();
        }
    }
