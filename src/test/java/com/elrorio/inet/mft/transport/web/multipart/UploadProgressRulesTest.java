package com.elrorio.inet.mft.transport.web.multipart;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadSession;
import com.elrorio.util.Clock;
import com.elrorio.util.TimeSource;
import java.lang.reflect.Proxy;
import org.junit.After;
import org.junit.Test;

public class UploadProgressRulesTest {

    private final TimeSource original = Clock.getClock();
    private final long[] now = {10_000};

    @After
    public void restoreClock() {
        Clock.setClock(original);
    }

    private static MultipartFile media(long size) {
        return (MultipartFile) Proxy.newProxyInstance(UploadProgressRulesTest.class.getClassLoader(),
                new Class<?>[] {MultipartFile.class},
                (proxy, method, args) -> method.getName().equals("getSize") ? (Object) size : "f.bin");
    }

    @Test
    public void speedAndRemainingTimeRunFromTheFirstBytesOfEachPhase() {
        Clock.setClock(() -> now[0]);
        UploadProgress progress = new UploadProgress();
        progress.setContentLength(1000);
        progress.state = UploadSession.State.Uploading;
        progress.setBytesUploaded(100);
        now[0] += 2000;
        progress.setBytesUploaded(250);
        assertEquals(2000, progress.getElapsedTime());
        assertEquals(0.125, progress.getSpeed(), 1e-9);
        assertEquals(6000, progress.getRemainingTime());

        progress.setMedia(media(400), null);
        progress.state = UploadSession.State.Copying;
        now[0] += 5000;
        progress.setBytesCopied(100);
        now[0] += 1000;
        progress.setBytesCopied(200);
        assertEquals(1000, progress.getElapsedTime());
        assertEquals(1000, progress.getRemainingTime());
    }
}
