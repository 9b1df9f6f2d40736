package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.subsystems.dropzone.web.DropZoneVO;

import java.net.URI;

public class DropZoneUtils {

    public static int interruptFlag;

    private static final String uriTemplate = decode("");

    // Strings are kept XOR-masked in the class file and unmasked on class load.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 105;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public static DropZoneVO toDropZoneVO(DropZoneDescriptor descriptor, String parentId) {
        ZoneKey zoneKey = zoneKeyFor(descriptor, parentId);
        return new DropZoneVO(zoneKey, toUri(zoneKey), descriptor.getAccountName(),
                descriptor.getVirtualZoneDirectory(), descriptor.isCreateDirectoryIfNotExists(),
                descriptor.isOverwriteFileIfExists(), descriptor.getOwner(),
                descriptor.getUrlBrandingName());
    }

    public static ZoneKey zoneKeyFor(DropZoneDescriptor descriptor, String parentId) {
        return new ZoneKey(parentId, descriptor.getZoneName());
    }

    public static ZoneKey newZoneKey(String parentId, String zone) {
        return new ZoneKey(parentId, zone);
    }

    public static URI zoneUri(String parentId, String zone) {
        return toUri(new ZoneKey(parentId, zone));
    }

    public static URI toUri(ZoneKey zoneKey) {
        return URI.create(String.format(uriTemplate, zoneKey.toString())).normalize();
    }

    private DropZoneUtils() {
    }

}
