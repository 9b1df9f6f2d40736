package com.elrorio.inet.mft.transport.web.multipart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadSession;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;

public class UploadProgressTest {

    private static MultipartFile media(String name, long size) {
        return (MultipartFile) Proxy.newProxyInstance(UploadProgressTest.class.getClassLoader(),
                new Class<?>[] {MultipartFile.class},
                (proxy, method, args) -> method.getName().equals("getSize") ? (Object) size : name);
    }

    @Test
    public void reportsUploadThenCopyProgressAgainstTheRightTotal() {
        UploadProgress progress = new UploadProgress();
        progress.setContentLength(1000);
        progress.state = UploadSession.State.Uploading;
        assertEquals(0, progress.getRemainingTime());
        progress.setBytesUploaded(250);
        assertEquals(250, progress.getBytesRead());
        assertEquals(1000, progress.getBytesTotal());
        assertEquals(0.25, progress.getUploadProgress(), 1e-9);

        progress.setMedia(media("a.bin", 400), null);
        progress.state = UploadSession.State.Copying;
        progress.setBytesCopied(100);
        assertEquals("a.bin", progress.getFilename());
        assertEquals(100, progress.getBytesRead());
        assertEquals(400, progress.getBytesTotal());
        assertEquals(0.25, progress.getCopyProgress(), 1e-9);
        try {
            progress.setBytesCopied(401);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void handlesUnknownLengthCancelAndError() {
        UploadProgress progress = new UploadProgress();
        try {
            progress.setContentLength(0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        progress.setContentLength(-5);
        assertTrue(progress.isIndeterminate());
        progress.state = UploadSession.State.Uploading;
        assertEquals(-1, progress.getRemainingTime());

        AtomicBoolean closed = new AtomicBoolean();
        progress.setSource(new ByteArrayInputStream(new byte[1]) {
            @Override
            public void close() {
                closed.set(true);
            }
        });
        progress.setCanceled();
        assertTrue(progress.isCanceled());
        assertTrue(closed.get());

        progress.setErrorKey("upload.failed");
        assertTrue(progress.isError());
        assertEquals("upload.failed", progress.getErrorKey());
    }
}
