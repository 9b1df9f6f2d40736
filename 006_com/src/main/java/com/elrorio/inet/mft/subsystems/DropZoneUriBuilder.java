package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DropZoneDescriptor;

import java.net.URI;

public class DropZoneUriBuilder {

    private static int[] keys;
    private static final String uriTemplate;

    public static DropZoneReference forZone(DropZoneDescriptor zone, String owner) {
        return new DropZoneReference(owner, zone.getZoneName());
    }
    
    public static DropZoneReference create(String owner, String zoneName) {
        return new DropZoneReference(owner, zoneName);
    }

    public static URI uriFor(String owner, String zoneName) {
        return toUri(new DropZoneReference(owner, zoneName));
    }

    public static URI toUri(DropZoneReference zoneNameOwnerPair) {
        return URI.create(String.format(uriTemplate, zoneNameOwnerPair.toString())).normalize();
    }

    private DropZoneUriBuilder() {
    }
    
    // decodes the URI template
    static {
        setKeys(null);
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 101;
                    break;
                case 4:
                    key = 39;
                    break;
                case 5:
                    key = 67;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (90 ^ key));
            index++;
        } while (index < chars.length);
        uriTemplate = new String(chars).intern();
    }
    
    public static void setKeys(int[] keys) {
        DropZoneUriBuilder.keys = keys;
    }

    public static int[] getKeys() {
        return keys;
    }
}
