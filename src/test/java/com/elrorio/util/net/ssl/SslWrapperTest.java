package com.elrorio.util.net.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import org.junit.Test;

public class SslWrapperTest {

    private static SSLEngine clientEngine() throws Exception {
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(null, null, null);
        SSLEngine engine = context.createSSLEngine("localhost", 443);
        engine.setUseClientMode(true);
        return engine;
    }

    @Test
    public void wrappedRecordsAreWrittenToTheStream() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SslWrapper writer = new SslWrapper(clientEngine(), out, null);
        writer.write(ByteBuffer.allocate(0));
        byte[] written = out.toByteArray();
        // the first record of a new client is its handshake hello
        assertTrue(written.length > 5);
        assertEquals(0x16, written[0]);
        assertFalse(writer.isClosed());
    }

    @Test
    public void writingThroughAClosedEngineMarksTheWriterClosed() throws Exception {
        SSLEngine engine = clientEngine();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SslWrapper writer = new SslWrapper(engine, out, null);
        engine.closeOutbound();
        writer.write(ByteBuffer.allocate(0));
        assertTrue(writer.isClosed());
    }
}
