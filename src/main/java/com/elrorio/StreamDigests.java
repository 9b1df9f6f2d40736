package com.elrorio;

import com.elrorio.util.HexCodec;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.LimitedInputStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Convenience methods for computing digests for streams and files.
 */
public class StreamDigests {


    public static byte[] digestFile(File file, Digest digest) throws IOException {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return digest(in, digest);
        }
    }

    public static byte[] digest(InputStream in, Digest digest) throws IOException {
        digest.reset();
        boolean wrote = false;
        byte[] data = new byte[8192];
        int read;
        while ((read = in.read(data)) != -1) {
            digest.update(data, 0, read);
            wrote = true;
        }
        if (wrote) return digest.digest();
        return new byte[0];

    }

    public static byte[] digestChunks(InputStream in, Digest digest, long chunkSize) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] sig;

        while ((sig = digest(new LimitedInputStream(in, chunkSize, false), digest)).length > 0) {
            out.write(sig);
        }

        return out.toByteArray();
    }

    public static String digestFileHex(File file, Digest digest) throws IOException {
        return HexCodec.toHex(digestFile(file, digest), "");
    }

    private StreamDigests() {}
    static {
        if (getStrings() == null) {
            setStrings(new String[2]);
        }
    }

    public static void setStrings(String[] strings) {
        StreamDigests.strings = strings;
    }


    public static String[] getStrings() {
        return strings;
    }
    private static String[] strings;
}
