package com.elrorio.inet.http.protocol.marshaling;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import org.junit.Test;

public class ChunkCodecTest {

    private static String write(Chunk chunk) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ChunkCodec.writeValue(chunk, out);
        return out.toString("US-ASCII");
    }

    @Test
    public void writesAHexSizeLineWithExtensionsThenTheDataSliceAndEndsWithAnEmptyChunk() throws IOException {
        byte[] data = "hello, abcdefghijklmnopqrstuvwxyz".getBytes("US-ASCII");

        assertEquals("1a\r\nabcdefghijklmnopqrstuvwxyz\r\n", write(new Chunk(data, 7, 26)));
        assertEquals("5;name=v;flag\r\nhello\r\n", write(new Chunk(data, 0, 5, "name=v", "flag")));
        assertEquals("0\r\n", write(Chunk.empty()));
        assertEquals("0;last\r\n", write(Chunk.empty("last")));
    }
}
