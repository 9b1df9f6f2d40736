package com.elrorio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileDigestsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static class Sha1 implements Digest {
        final MessageDigest md;
        int resets;

        Sha1() throws Exception {
            md = MessageDigest.getInstance("SHA-1");
        }

        public int getSize() {
            return 20;
        }

        public Digest reset() {
            resets++;
            md.reset();
            return this;
        }

        public Digest update(byte input) {
            md.update(input);
            return this;
        }

        public Digest update(byte[] input) {
            md.update(input);
            return this;
        }

        public Digest update(byte[] data, int offset, int length) {
            md.update(data, offset, length);
            return this;
        }

        public byte[] digest() {
            return md.digest();
        }

        public byte[] digest(byte[] input) {
            return md.digest(input);
        }

        public byte[] digest(byte[] input, int offset, int length) {
            md.update(input, offset, length);
            return md.digest();
        }
    }

    @Test
    public void digestsAllBytesOfAStreamAfterAReset() throws Exception {
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31);
        }
        Sha1 digest = new Sha1();
        digest.update(new byte[] {1, 2, 3}, 0, 3);
        byte[] result = FileDigests.digest(new ByteArrayInputStream(data), digest);
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(data), result);
        assertEquals(1, digest.resets);
    }

    @Test
    public void emptyInputGivesAnEmptyDigest() throws Exception {
        assertEquals(0, FileDigests.digest(new ByteArrayInputStream(new byte[0]), new Sha1()).length);
        File empty = folder.newFile("empty");
        assertEquals(0, FileDigests.digest(empty, new Sha1()).length);
    }

    @Test
    public void digestsAFile() throws Exception {
        File file = folder.newFile("data");
        Files.write(file.toPath(), "abc".getBytes("US-ASCII"));
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest("abc".getBytes("US-ASCII")),
                FileDigests.digest(file, new Sha1()));
    }
}
