package com.elrorio.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;

import org.junit.Test;

public class FileTransferPipedInputStreamTest {

    private static FileTransfer download(final byte[] data, final Exception failure, final Object[] seen) {
        return (FileTransfer) Proxy.newProxyInstance(FileTransfer.class.getClassLoader(), new Class[] {FileTransfer.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("resumeDownload") && args.length == 3 && args[0] instanceof OutputStream) {
                        seen[0] = args[1];
                        seen[1] = args[2];
                        ((OutputStream) args[0]).write(data);
                        if (failure != null) {
                            throw failure;
                        }
                        return null;
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    @Test
    public void deliversTheDownloadedBytesThenEndOfStream() throws Exception {
        Object[] seen = new Object[2];
        FileTransferPipedInputStream in = FileTransferPipedInputStream.streamFor(
                download("abc".getBytes("US-ASCII"), null, seen), "/out/a.txt", 42L);
        in.run();

        byte[] buffer = new byte[8];
        assertEquals('a', in.read());
        assertEquals(2, in.read(buffer, 0, 8));
        assertEquals('c', buffer[1]);
        assertEquals(-1, in.read());
        assertEquals("/out/a.txt", seen[0]);
        assertEquals(42L, seen[1]);
    }

    @Test
    public void downloadFailureIsRethrownOnEveryRead() throws Exception {
        FileTransferException failure = new FileTransferException("lost connection");
        FileTransferPipedInputStream in = FileTransferPipedInputStream.streamFor(
                download(new byte[] {1}, failure, new Object[2]), "/out/a.txt", 0L);
        in.run();

        try {
            in.read();
            fail();
        } catch (IOException e) {
            assertEquals("lost connection", e.getMessage());
            assertSame(failure, e.getCause());
        }
        try {
            in.read(new byte[4], 0, 4);
            fail();
        } catch (IOException e) {
            assertEquals("lost connection", e.getMessage());
            assertSame(failure, e.getCause());
        }
    }
}
