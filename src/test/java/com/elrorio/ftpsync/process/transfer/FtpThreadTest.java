package com.elrorio.ftpsync.process.transfer;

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

public class FtpThreadTest {

    /** A file whose upload keeps failing is reported to the group once the retry limit is used up. */
    @Test
    public void failedUploadIsReportedAfterLastRetry() throws Exception {
        FileTransfer failing = (FileTransfer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {FileTransfer.class}, (proxy, m, args) -> {
                    if (m.getName().equals("upload")) throw new FileTransferException("boom");
                    Class<?> r = m.getReturnType();
                    return r == boolean.class ? (Object) true : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
                });
        FtpInfo info = new FtpInfo("host", "user", "pw", "/remote") {
            @Override
            public FileTransfer getFileTransfer() {
                return failing;
            }
        };
        FtpSync sync = new FtpSync();
        sync.setRetryLimit(2);
        Vector<Object> files = new Vector<>();
        files.add(new FileInfo("a.txt", "/d", 1, null, null, false));
        FtpThreadGroup group = new FtpThreadGroup(Thread.currentThread().getThreadGroup(), "g", info,
                new File("local"), files, 0, sync);
        FtpThread worker = (FtpThread) group.threads.get(0);
        worker.start();
        worker.join(10000);
        assertNotNull(group.exception);
    }
}
