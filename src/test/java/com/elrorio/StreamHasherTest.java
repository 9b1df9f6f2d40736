package com.elrorio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Random;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StreamHasherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A JDK MD5 behind the program's Digest interface. */
    private static final class Md5 implements Digest {
        private final MessageDigest md;

        Md5() throws Exception {
            md = MessageDigest.getInstance("MD5");
        }

        public int getSize() { return 16; }
        public Digest reset() { md.reset(); return this; }
        public Digest update(byte input) { md.update(input); return this; }
        public Digest update(byte[] input) { md.update(input); return this; }
        public Digest update(byte[] input, int offset, int length) { md.update(input, offset, length); return this; }
        public byte[] digest() { return md.digest(); }
        public byte[] digest(byte[] input) { return md.digest(input); }
        public byte[] digest(byte[] input, int offset, int length) { md.update(input, offset, length); return md.digest(); }
    }

    @Test
    public void hashesAWholeStreamAndFile() throws Exception {
        Digest md5 = new Md5();
        md5.update(new byte[] {1, 2, 3}); // left-over state must be reset first
        assertEquals("900150983cd24fb0d6963f7d28e17f72",
                HexFormat.of().formatHex(StreamHasher.processStream(new ByteArrayInputStream("abc".getBytes("US-ASCII")), md5)));

        // more than one 8 KiB buffer
        byte[] data = new byte[20000];
        new Random(7).nextBytes(data);
        File file = folder.newFile("data.bin");
        Files.write(file.toPath(), data);
        assertArrayEquals(MessageDigest.getInstance("MD5").digest(data), StreamHasher.processFile(file, md5));

        // an empty stream gives no hash at all
        assertEquals(0, StreamHasher.processStream(new ByteArrayInputStream(new byte[0]), md5).length);
    }
}
