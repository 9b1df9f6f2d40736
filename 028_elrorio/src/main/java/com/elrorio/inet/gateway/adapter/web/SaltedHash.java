package com.elrorio.inet.gateway.adapter.web;

import com.elrorio.SftpAppendStream;
import com.elrorio.util.ArrayUtil;
import com.elrorio.util.Base64Codec;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

public class SaltedHash {

    private static final int SEED_LENGTH = 16;

    private SaltedHash() {
    }

    public static String hash(String value) {
        return Base64Codec.encode(digestWithSeed(new SecureRandom().generateSeed(SEED_LENGTH), value), "");
    }

    public static boolean verify(String value, String hash) {
        try {
            byte[] original = Base64Codec.decode(hash, "");
            byte[] seed = ArrayUtil.copyInto(original, new byte[SEED_LENGTH]);
            return Arrays.equals(original, digestWithSeed(seed, value));
        } catch (Exception e) {
            return false;
        }
    }

    // Result is the seed followed by the keyed digest of the value.
    private static byte[] digestWithSeed(byte[] seed, String value) {
        byte[] digest = SftpAppendStream.mac().init(seed).doFinal(value.getBytes(StandardCharsets.UTF_8));
        return ArrayUtil.arraycopy(
            digest,
            0,
            ArrayUtil.arraycopy(seed, 0, new byte[seed.length + digest.length], 0, seed.length),
            seed.length,
            digest.length
        );
    }

}
