package com.elrorio.inet.mft.subsystems;

import com.elrorio.Digest;
import com.elrorio.util.ByteFormat;

import java.nio.charset.StandardCharsets;

public class ZoneKeyHasher {

    private static final int hashLength = 8;

    public static String hashKey(ZoneKey key) {
        Digest digest = Digest.create();
        digest.update(digest.hash(key.owner.getBytes(StandardCharsets.UTF_8)));
        digest.update(key.zoneName.getBytes(StandardCharsets.UTF_8));
        byte[] digestValue = digest.digest();
        return ByteFormat.format(digestValue, "").substring(0, hashLength);
    }

    public static ZoneKey parseKey(String key) {
        return null;
    }

    private ZoneKeyHasher() {
    }
}
