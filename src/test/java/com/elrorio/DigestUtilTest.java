package com.elrorio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DigestUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Minimal StreamDigest over a JDK MessageDigest. */
    private static final class Md implements StreamDigest {
        private final MessageDigest md;

        Md(String algorithm) throws Exception {
            md = MessageDigest.getInstance(algorithm);
        }

        public int getDigestLength() { return md.getDigestLength(); }
        public StreamDigest update(byte[] data, int off, int len) { md.update(data, off, len); return this; }
        public byte[] digest(byte[] data, int off, int len) { md.update(data, off, len); return md.digest(); }
        public StreamDigest update(byte data) { md.update(data); return this; }
        public StreamDigest update(byte[] data) { md.update(data); return this; }
        public StreamDigest reset() { md.reset(); return this; }
        public byte[] digest() { return md.digest(); }
        public byte[] digest(byte[] data) { return md.digest(data); }
    }

    @Test
    public void digestsTheWholeStreamAndResetsStaleState() throws Exception {
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        Md digest = new Md("SHA-1");
        digest.update(new byte[] {1, 2, 3});

        byte[] expected = MessageDigest.getInstance("SHA-1").digest(data);
        assertArrayEquals(expected, DigestUtil.digest(new ByteArrayInputStream(data), digest));
    }

    @Test
    public void emptyStreamGivesEmptyArray() throws Exception {
        assertEquals(0, DigestUtil.digest(new ByteArrayInputStream(new byte[0]), new Md("MD5")).length);
    }

    @Test
    public void digestsFileContent() throws Exception {
        File file = folder.newFile("a.txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));

        assertArrayEquals(MessageDigest.getInstance("MD5").digest("abc".getBytes(StandardCharsets.US_ASCII)),
                DigestUtil.digestFile(file, new Md("MD5")));
    }
}
