package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DropZoneDescriptor;

import java.net.URI;

public class DropZoneUris {
    private static final String uriFormat;
    private static String base;

    public static DropZonePath pathFor(DropZoneDescriptor descriptor, String owner) {
        return new DropZonePath(owner, descriptor.getZoneName());
    }

    public static DropZonePath pathOf(String owner, String zoneName) {
        return new DropZonePath(owner, zoneName);
    }

    public static URI zoneUri(String owner, String zoneName) {
        return toUri(new DropZonePath(owner, zoneName));
    }
    
    public static URI toUri(DropZonePath path) {
        return URI.create(String.format(uriFormat, path.toString())).normalize();
    }

    private DropZoneUris() {}
    
    public static void setBase(String base) {
        DropZoneUris.base = base;
    }

    public static String getBase() {
        return base;
    }
    
    // decodes the URI format string
    static {
        DropZoneUris.setBase("");
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 88;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (3 ^ mask));
            index++;
        } while (index < chars.length);
        uriFormat = new String(chars).intern();
    }
}
