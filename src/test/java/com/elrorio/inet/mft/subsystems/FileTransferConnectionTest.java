package com.elrorio.inet.mft.subsystems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.util.resources.ResourceDescriptor;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class FileTransferConnectionTest {

    private final List<String> calls = new ArrayList<String>();
    private final ByteArrayOutputStream debug = new ByteArrayOutputStream();
    private boolean debugging;
    private boolean debugClosed;

    private final PrintStream debugStream = new PrintStream(debug, true) {
        public void close() {
            debugClosed = true;
        }
    };

    private final FileTransfer transfer = (FileTransfer) Proxy.newProxyInstance(FileTransfer.class.getClassLoader(),
        new Class<?>[] {FileTransfer.class}, (proxy, method, args) -> {
            calls.add(method.getName());
            switch (method.getName()) {
                case "getDebugStream":
                    return debugStream;
                case "getDebug":
                    return debugging;
                case "disconnect":
                    throw new FileTransferException("connection reset");
                default:
                    return null;
            }
        });

    private final FileTransferConnection connection = new FileTransferConnection(new ResourceDescriptor() {
        public String getName() {
            return "remote";
        }

        public Long getTimeToLive() {
            return null;
        }
    }, transfer);

    @Test
    public void theDebugLogIsMarkedOnlyWhenDebugging() {
        assertSame(transfer, connection.getFileTransfer());
        assertEquals(0, debug.size());
        debugging = true;
        assertSame(transfer, connection.getFileTransfer());
        assertTrue(debug.size() > 0);
    }

    @Test
    public void closeDisconnectsQuietlyAndClosesTheDebugLog() {
        connection.close();
        assertTrue(calls.contains("disconnect"));
        assertTrue(debugClosed);
    }
}
