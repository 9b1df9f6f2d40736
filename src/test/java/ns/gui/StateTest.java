package ns.gui;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class StateTest {

    /** Parses whatever server data its connection holds. */
    private static final class Parser extends State {
        Parser(ConnectionControlBlock ccb) {
            this.ccb = ccb;
        }

        @Override
        public int process() {
            return ns_parse_http();
        }
    }

    /** A connection without sockets or applet; its client thread ends at once and is waited for. */
    private static ConnectionControlBlock connection(String response) throws Exception {
        ConnectionControlBlock ccb = new ConnectionControlBlock(null, State.REQ_CONNECTSVR, null);
        ccb.join(2000);
        byte[] bytes = response.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, ccb.getServerData(), 0, bytes.length);
        ccb.lengthOfServerData = bytes.length;
        return ccb;
    }

    @Test
    public void readsTheStatusAndTheHeadersItKnowsIgnoringTheirCase() throws Exception {
        String head = "HTTP/1.1 200 OK\r\nContent-Length:  42\r\ncsip: 10.1.2.3\r\nX-Other: 1\r\n"
                + "TunnelType: gzip \r\nSet-Cookie: session=abc\r\n\r\n";
        ConnectionControlBlock ccb = connection(head + "body");
        assertEquals(CCBConstants.NS_TRUE, new Parser(ccb).process());
        assertEquals(200, ccb.retcode);
        assertEquals(42, ccb.contentlength);
        assertEquals("10.1.2.3", ccb.csip);
        assertEquals("gzip", ccb.tunnelType);
        assertEquals(head.length(), ccb.indexToHttpPayload);
    }

    @Test
    public void headersWithoutTheClosingBlankLineAreNotParsed() throws Exception {
        ConnectionControlBlock ccb = connection("HTTP/1.1 404 Not Found\r\nContent-Length: 9\r\n");
        assertEquals(CCBConstants.NS_FALSE, new Parser(ccb).process());
        assertEquals(-1, ccb.contentlength);
        assertEquals(0, ccb.retcode);
    }
}
