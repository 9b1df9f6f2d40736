package com.elrorio.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import org.junit.Test;

public class FileTransferPipedOutputStreamTest {

    private static class Upload implements InvocationHandler {
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        volatile String path;
        volatile long offset = -1;
        volatile boolean finished;

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getName().equals("resumeUpload") && args.length == 4 && args[0] instanceof InputStream) {
                InputStream in = (InputStream) args[0];
                path = (String) args[2];
                offset = (Long) args[3];
                int b;
                while ((b = in.read()) != -1) {
                    received.write(b);
                }
                Thread.sleep(50);
                finished = true;
                return null;
            }
            throw new UnsupportedOperationException(method.getName());
        }
    }

    @Test
    public void writtenBytesAreUploadedAndCloseWaitsForTheUploadToEnd() throws Exception {
        Upload upload = new Upload();
        FileTransfer transfer = (FileTransfer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {FileTransfer.class}, upload);
        FileTransferPipedOutputStream out = FileTransferPipedOutputStream.streamFor(transfer, "/in/report.csv", 300, 0);
        Thread worker = new Thread(out);
        worker.setDaemon(true);
        worker.start();

        out.write('a');
        out.write("bcdef".getBytes("US-ASCII"), 1, 3);
        out.close();

        assertTrue(upload.finished);
        assertArrayEquals("acde".getBytes("US-ASCII"), upload.received.toByteArray());
        assertEquals("/in/report.csv", upload.path);
        assertEquals(300L, upload.offset);
        worker.join(1000);
    }
}
