package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.transport.web.util.WebTools;

import java.net.URI;

public class UriBuilder2 {
    private static boolean enabled;
    private static final String uriTemplate;

    // decodes the packed template string
    static {
        setEnabled(false);
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // a single character is decoded before the bounds check
        boolean decodeNext = length <= 1;
        while (true) {
            if (decodeNext) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (81 ^ mask));
                index++;
            }
            if (length <= index) {
                uriTemplate = new String(chars).intern();
                break;
            }
            decodeNext = true;
        }
    }

    public static URI toUri(UriParts bundle) {
        return URI.create(String.format(uriTemplate, WebTools.encodeUri(bundle.key), WebTools.encodeUri(bundle.cronExpression))).normalize();
    }

    public static URI buildUri(String key, String cronExpression) {
        return toUri(new UriParts(key, cronExpression));
    }

    private UriBuilder2() {
    }

    public static void setEnabled(boolean enabled) {
        UriBuilder2.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }
}
