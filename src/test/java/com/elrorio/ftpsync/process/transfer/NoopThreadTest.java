package com.elrorio.ftpsync.process.transfer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.ftpsync.FtpInfo;
import com.elrorio.ftpsync.FtpSync;
import com.elrorio.ftpsync.process.FileInfo;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Vector;
import org.junit.Test;

public class NoopThreadTest {

    /** A noop thread that cannot reconnect reports the failure once and ends instead of retrying forever. */
    @Test
    public void endsAfterReportingThatItCannotReconnect() throws Exception {
        FileTransfer offline = (FileTransfer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {FileTransfer.class}, (proxy, m, args) -> {
                    if (m.getName().equals("connect")) {
                        if (Thread.currentThread().getName().startsWith("Noop")) throw new FileTransferException("down");
                        Thread.sleep(3000); // keeps the worker alive meanwhile
                    }
                    Class<?> r = m.getReturnType();
                    return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
                });
        FtpInfo info = new FtpInfo("host", "user", "pw", "/remote") {
            @Override
            public FileTransfer getFileTransfer() {
                return offline;
            }
        };
        FtpSync sync = new FtpSync();
        sync.setRetryLimit(2);
        Vector<Object> files = new Vector<>();
        files.add(new FileInfo("a.txt", "/d", 1, null, null, false));
        int delay = NoopThread.noopDelay;
        NoopThread.noopDelay = 0;
        FtpThreadGroup group;
        try {
            group = new FtpThreadGroup(Thread.currentThread().getThreadGroup(), "g", info, new File("local"), files, 0, sync);
        } finally {
            NoopThread.noopDelay = delay;
        }
        FtpThread worker = (FtpThread) group.threads.get(0);
        NoopThread noop = (NoopThread) group.noopThreads.get(0);
        noop.setDaemon(true);
        worker.start();
        noop.start();
        noop.join(5000);
        assertFalse("the noop thread keeps retrying", noop.isAlive());
        assertNotNull(group.exception);
    }
}
