package com.elrorio;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StreamDigestsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Digest jdk(String algorithm) throws Exception {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        return new Digest() {
            public int getSize() { return md.getDigestLength(); }
            public Digest reset() { md.reset(); return this; }
            public Digest update(byte input) { md.update(input); return this; }
            public Digest update(byte[] input) { md.update(input); return this; }
            public Digest update(byte[] input, int offset, int length) { md.update(input, offset, length); return this; }
            public byte[] digest() { return md.digest(); }
            public byte[] digest(byte[] input) { return md.digest(input); }
            public byte[] digest(byte[] input, int offset, int length) { return update(input, offset, length).digest(); }
        };
    }

    @Test
    public void digestsAWholeFileOrStreamWithAFreshlyResetDigestAndNothingForNoData() throws Exception {
        byte[] data = new byte[20000];
        Arrays.fill(data, (byte) 'z');
        File file = folder.newFile("upload.bin");
        Files.write(file.toPath(), data);
        byte[] expected = MessageDigest.getInstance("SHA-256").digest(data);
        Digest digest = jdk("SHA-256");

        digest.update(new byte[] {1, 2, 3});
        assertArrayEquals(expected, StreamDigests.digest(new ByteArrayInputStream(data), digest));
        assertArrayEquals(expected, StreamDigests.digestFile(file, digest));
        assertArrayEquals(new byte[0], StreamDigests.digest(new ByteArrayInputStream(new byte[0]), digest));
    }
}
