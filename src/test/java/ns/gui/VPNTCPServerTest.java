package ns.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

public class VPNTCPServerTest {

    /** When the entry's source port is taken, the server binds the next try at portStartIndex and writes that port back into the entry. */
    @Test(timeout = 10000)
    public void fallsBackToPortStartIndexWhenTheSourcePortIsTaken() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        byte[] a = loopback.getAddress();
        int ip = ((a[0] & 0xFF) << 24) | ((a[1] & 0xFF) << 16) | ((a[2] & 0xFF) << 8) | (a[3] & 0xFF);
        try (ServerSocket taken = new ServerSocket(0, 1, loopback)) {
            int fallback;
            try (ServerSocket probe = new ServerSocket(0, 1, loopback)) {
                fallback = probe.getLocalPort();
            }
            PortMapEntry entry = new PortMapEntry("app", ip, taken.getLocalPort(), ip, 80);
            entry.portStartIndex = fallback;
            VPNTCPServer server = new VPNTCPServer(entry, null);

            server.startServer();
            try {
                assertEquals(fallback, entry.srcPort);
                assertTrue(entry.isRunning);
            } finally {
                server.stopServer();
            }
            assertFalse(entry.isRunning);
        }
    }
}
