package com.elrorio.inet.mft.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

public class FileTransferResourceTest {

    private final List<String> calls = new ArrayList<String>();
    private final ByteArrayOutputStream debug = new ByteArrayOutputStream();
    private PrintStream debugStream = new PrintStream(debug, true);
    private boolean connected = true;

    private final FileTransfer transfer = (FileTransfer) Proxy.newProxyInstance(FileTransfer.class.getClassLoader(),
        new Class<?>[] {FileTransfer.class}, (proxy, method, args) -> {
            calls.add(method.getName());
            if ("getDebugStream".equals(method.getName())) {
                return debugStream;
            }
            if ("isConnected".equals(method.getName())) {
                return connected;
            }
            if ("disconnect".equals(method.getName())) {
                throw new FileTransferException("connection reset");
            }
            return null;
        });

    private static ResourceDescriptor descriptor(final Long timeToLive) {
        return new ResourceDescriptor() {
            public String getName() {
                return "remote";
            }

            public Long getTimeToLive() {
                return timeToLive;
            }
        };
    }

    @Test
    public void expiryComesTwoSecondsBeforeTheTimeToLive() {
        assertFalse(new FileTransferResource(descriptor(null), transfer).isExpired());
        assertFalse(new FileTransferResource(descriptor(Long.valueOf(60000L)), transfer).isExpired());
        assertTrue(new FileTransferResource(descriptor(Long.valueOf(1000L)), transfer).isExpired());
    }

    @Test
    public void eachHandOutMarksTheDebugLog() {
        FileTransferResource resource = new FileTransferResource(descriptor(null), transfer);
        assertSame(transfer, resource.asTransfer());
        assertEquals("------------------------------" + System.lineSeparator(), debug.toString());
        debugStream = null;
        assertSame(transfer, resource.asTransfer());
    }

    @Test
    public void closedFollowsTheConnectionAndDisconnectErrorsAreSwallowed() {
        FileTransferResource resource = new FileTransferResource(descriptor(null), transfer);
        assertFalse(resource.isClosed());
        connected = false;
        assertTrue(resource.isClosed());
        resource.disconnectTransport();
        assertTrue(calls.contains("disconnect"));
    }
}
