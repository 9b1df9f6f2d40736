package com.elrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import org.junit.Test;

public class SslOutputWriterTest {

    private static SSLEngine clientEngine() throws Exception {
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(null, null, null);
        SSLEngine engine = context.createSSLEngine("localhost", 443);
        engine.setUseClientMode(true);
        return engine;
    }

    @Test
    public void writesTheWrappedRecordsToTheStream() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SslOutputWriter writer = new SslOutputWriter(clientEngine(), out);

        writer.writeAndFlush(ByteBuffer.allocate(0));

        byte[] written = out.toByteArray();
        assertTrue(written.length > 5);
        assertEquals(0x16, written[0]); // handshake record: the client hello
        assertFalse(writer.isClosed());
    }

    @Test
    public void closedEngineMarksTheWriterClosed() throws Exception {
        SSLEngine engine = clientEngine();
        engine.closeOutbound();
        SslOutputWriter writer = new SslOutputWriter(engine, new ByteArrayOutputStream());

        writer.writeAndFlush(ByteBuffer.allocate(0));

        assertTrue(writer.isClosed());
    }
}
