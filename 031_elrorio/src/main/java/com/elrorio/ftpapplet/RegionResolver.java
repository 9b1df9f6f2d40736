package com.elrorio.ftpapplet;

import com.amazonaws.services.s3.model.Region;

public class RegionResolver {

    public static Region toRegion(String endpoint) {
    if (endpoint.equals(labels[3])) {
      return Region.US_Standard;
    } else if (endpoint.equals(labels[0])) {
      return Region.US_West;
    } else if (endpoint.equals(labels[1])) {
      return Region.EU_Ireland;
    } else if (endpoint.equals(labels[4])) {
      return Region.AP_Tokyo;
    } else if (endpoint.equals(labels[2])) {
      return Region.AP_Singapore;
    } else {
      return Region.US_Standard;
    }
  }

  private RegionResolver() {}

    private static char[] decodeChars(String s) {
        char data[] = s.toCharArray();
        if (data.length < 2) {
            data[0] = (char) (data[0] ^ KEY2);
        }
        return data;
    }

    private static String decodeString(char data[]) {
        int len = data.length;

        char decoded[] = data;
        int i = 0;
        while (i < len) {
            int key;
            char chars[] = data;
            int j = i;
            chars[j] =
                (char) (chars[j] ^
                        (key = (i % 5 == 2) ? KEY1 :
                            (i % 5 == 1) ? KEY3 :
                                (i % 5 == 0 ? KEY :
                                    (i % 5 == 3 ? KEY4 : KEY2))));
            i++;
            len = decoded.length;

        }
        return (new String(decoded)).intern();
    }

    private static final int KEY = 84;
    private static final int KEY1 = 31;
    private static final int KEY2 = 28;
    private static final int KEY3 = 13;
    private static final int KEY4 = 34;

    private static final String labels[] = {decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars(""))};
}
