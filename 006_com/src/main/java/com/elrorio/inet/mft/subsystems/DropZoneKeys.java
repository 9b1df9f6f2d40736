package com.elrorio.inet.mft.subsystems;

import com.elrorio.DigestFactory;
import com.elrorio.util.HexStrings;

import java.nio.charset.StandardCharsets;

public class DropZoneKeys {

    private static final int keyLength = 8;

    public static String keyOf(ZoneRef zoneRef) {
        DigestFactory digest = DigestFactory.create();

        digest.update(digest.hash(zoneRef.realm.getBytes(StandardCharsets.UTF_8)));

        digest.update(zoneRef.zoneName.getBytes(StandardCharsets.UTF_8));

        String keyValue = HexStrings.encode(digest.digest(), "");
        return keyValue.substring(0, keyLength);
    }

    // Keys are one-way digests, so no reference can be recovered from them.
    public static ZoneRef parseKey(String key) {
        return null;
    }

    private DropZoneKeys() {
    }
}
