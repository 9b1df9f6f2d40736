package com.elrorio.inet.gateway.adapter.web.protocol.messages;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;

@ApplicationMarker
public class ErrorSummary {


    private static final String[] strings;
    
    public ErrorCode code;

    public String description;

    public String details;




    public ErrorSummary(ErrorCode code, String description, String details) {
        this.code = code;
        this.description = description;
        this.details = details;
    }

    public ErrorSummary() {
    }

    @Override
    public String toString() {
        boolean isA = ErrorCode.isFlagged();
        StringBuilder stringbuilder = new StringBuilder();
        final String[] strings = com.elrorio.inet.gateway.adapter.web.protocol.messages.ErrorSummary.strings;
        stringbuilder = stringbuilder.append(strings[2]);
        stringbuilder = stringbuilder.append(code);
        stringbuilder = stringbuilder.append(strings[0]);
        stringbuilder = stringbuilder.append(description);
        stringbuilder = stringbuilder.append('\'');
        stringbuilder = stringbuilder.append(strings[1]);
        stringbuilder = stringbuilder.append(details);
        stringbuilder = stringbuilder.append('\'');
        stringbuilder = stringbuilder.append('}');
        final String result = stringbuilder.toString();
        if (isA) {
            Preconditions.setMarker(new String[2]);
        }
        return result;
    }


    // decodes the string table used by toString
    static {
        final String[] decoded = new String[3];
        int count = 0;
        final String table = "";
        final int len = "".length();
        int chunk = 15;
        int idx = -1;
        while (true) {
            idx++;
            final char[] ch = table.substring(idx, idx + chunk).toCharArray();
            int sindex2 = 0;
            do {
                int mask;
                switch (sindex2 % 7) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                ch[sindex2] = (char) (ch[sindex2] ^ (36 ^ mask));
                sindex2++;
            } while (sindex2 < ch.length);
            decoded[count++] = new String(ch).intern();
            if ((idx += chunk) < len) {
                chunk = table.charAt(idx);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
