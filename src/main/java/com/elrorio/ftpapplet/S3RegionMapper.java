package com.elrorio.ftpapplet;

import com.amazonaws.services.s3.model.Region;

public class S3RegionMapper {

    private static final String[] regionKeys;

    // region keys are stored encoded and decoded when the class is loaded
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\b';
        int offset = -1;
        outer:
        while (true) {
            int key = 97;
            offset++;
            String segment = packed.substring(offset, offset + segmentLength);
            int pass = -1;
            while (true) {
                String value = decode(key, prepare(segment));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += segmentLength) < packedLength) {
                            segmentLength = packed.charAt(offset);
                            break;
                        }
                        regionKeys = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += segmentLength) < packedLength) {
                            segmentLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        segmentLength = '\u0007';
                        offset = -1;
                        break;
                }
                key = 24;
                offset++;
                segment = packed.substring(offset, offset + segmentLength);
                pass = 0;
            }
        }
    }


    public static Region regionFor(String key) {

        if (key.equals(regionKeys[2])) {
            return Region.US_Standard;
        }
        if (key.equals(regionKeys[3])) {
            return Region.US_West;
        }
        if (key.equals(regionKeys[4])) {
            return Region.EU_Ireland;
        }
        if (key.equals(regionKeys[0])) {
            return Region.AP_Tokyo;
        }
        // AP Singapore
        if (key.equals(regionKeys[1])) {
            return Region.AP_Singapore;
        }
        else {
            return Region.US_Standard;
        }
    }

    private S3RegionMapper() {
        super();
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 7;
                    break;
                case 3:
                    mask = 51;
                    break;
                case 4:
                    mask = 82;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 12;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
