package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DropZoneDescriptor;

import java.net.URI;

public class ZoneUris {

    private static String rootDirectory;

    private static final String uriTemplate;

    static {
        rootDirectory = null;
        // Decodes the XOR-masked URI format
        int[] mask = {67, 116, 121, 35, 112, 2, 99};
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (11 ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        uriTemplate = new String(chars).intern();
    }

    public static ZoneKey forZone(DropZoneDescriptor zone, String owner) {
        return new ZoneKey(owner, zone.getZoneName());
    }

    public static ZoneKey create(String owner, String zone) {
        return new ZoneKey(owner, zone);
    }

    public static URI uriFor(String owner, String zone) {
        return toUri(new ZoneKey(owner, zone));
    }

    public static URI toUri(ZoneKey key) {
        return URI.create(String.format(uriTemplate, key.toString())).normalize();
    }

    private ZoneUris() {
    }

    public static void setRootDirectory(String rootDirectory) {
        ZoneUris.rootDirectory = rootDirectory;
    }

    public static String getRootDirectory() {
        return rootDirectory;
    }
}
