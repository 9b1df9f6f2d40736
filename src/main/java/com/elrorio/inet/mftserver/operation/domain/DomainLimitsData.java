package com.elrorio.inet.mftserver.operation.domain;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class DomainLimitsData {
    private static int[] key;
    private static final String[] STRINGS;

    public Integer maxUsers;
    public Integer maxTradingPartners;

    static {
        // unpacks the encoded string table used by toString()
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 27;
        int offset = -1;
        setKey(null);
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (93 ^ maskAt(index)));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    private static int maskAt(int index) {
        switch (index % 7) {
            case 0:
                return 99;
            case 1:
                return 91;
            case 2:
                return 91;
            case 3:
                return 76;
            case 4:
                return 38;
            case 5:
                return 23;
            default:
                return 93;
        }
    }

    public DomainLimitsData(Integer maxUsers, Integer maxTradingPartners) {
        this.maxUsers = maxUsers;
        this.maxTradingPartners = maxTradingPartners;
    }

    public DomainLimitsData() {
    }

    @Override
    public String toString() {
        final StringBuilder messageLimitsBuilder = new StringBuilder();
        messageLimitsBuilder.append(STRINGS[0])
                .append(maxUsers).append(STRINGS[1]).append(maxTradingPartners).append('}');
        String rawResultLimits = messageLimitsBuilder.toString();
        return rawResultLimits;
    }

    public static void setKey(int[] key) {
        DomainLimitsData.key = key;
    }

    public static int[] getKey() {
        return DomainLimitsData.key;
    }
}
