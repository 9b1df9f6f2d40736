package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class ErrorData {

    public ErrorCode code;
    public String message;
    public String details;

    public ErrorData(ErrorCode code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    public ErrorData() {
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(s(0)).append(code).append('\'');
        sb.append(s(1)).append(message).append('\'');
        sb.append(s(2)).append(details).append('\'');
        sb.append('}');
        return sb.toString();
    }

    private static final String[] decodedStrings;

    // each encoded part is prefixed by its length, the first length is given separately
    static {
        String s = "";
        int l = s.length();
        char c = 17;
        int prevI = -1;
        int decI = 0;
        String[] decodedStringsTemp = new String[3];
        while (true) {
            char[] orig = s.substring(++prevI, prevI + c).toCharArray();
            for (int i = 0; i < orig.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 77;
                        break;
                }
                orig[i] = (char) (orig[i] ^ (53 ^ mask));
            }
            decodedStringsTemp[decI++] = new String(orig).intern();
            if ((prevI += c) >= l)
                break;
            c = s.charAt(prevI);
        }
        decodedStrings = decodedStringsTemp;
    }

    private static String s(int i) {
        return decodedStrings[i];
    }
}
