package com.elrorio.ftcl;

import static org.junit.Assert.assertEquals;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferProgressEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import org.junit.Test;

public class TransferListenerTest {

    private final FileTransfer transfer = (FileTransfer) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {FileTransfer.class}, (proxy, method, args) -> null);

    private FileTransferProgressEvent event(String local, int mode, long bytes, long total) {
        return new FileTransferProgressEvent(transfer, "big.iso", "/pub/big.iso", local, mode, bytes, 0L, total);
    }

    @Test
    public void printsUploadPercentOfItsOwnFileOnlyWhenItChanges() {
        TransferListener listener = new TransferListener("/tmp/big.iso");
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream original = System.out;
        System.setOut(new PrintStream(console, true));
        try {
            listener.progress(event("/tmp/big.iso", FileTransferProgressEvent.UPLOAD, 250, 1000));
            listener.progress(event("/tmp/big.iso", FileTransferProgressEvent.UPLOAD, 259, 1000));
            listener.progress(event("/tmp/other.iso", FileTransferProgressEvent.UPLOAD, 500, 1000));
            listener.progress(event("/tmp/big.iso", FileTransferProgressEvent.DOWNLOAD, 600, 1000));
            listener.progress(event("/tmp/big.iso", FileTransferProgressEvent.UPLOAD, 10, 0));
            listener.progress(event(null, FileTransferProgressEvent.UPLOAD, 1000, 1000));
        } finally {
            System.setOut(original);
        }
        assertEquals("\r25%\r100%" + System.lineSeparator(), console.toString());
    }
}
