package ns.gui;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class StateRulesTest {

    private static final class Parser extends State {
        Parser(ConnectionControlBlock ccb) {
            this.ccb = ccb;
        }

        @Override
        public int process() {
            return ns_parse_http();
        }
    }

    private static ConnectionControlBlock connection(String response) throws Exception {
        ConnectionControlBlock ccb = new ConnectionControlBlock(null, State.REQ_CONNECTSVR, null);
        ccb.join(2000);
        byte[] bytes = response.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, ccb.getServerData(), 0, bytes.length);
        ccb.lengthOfServerData = bytes.length;
        return ccb;
    }

    @Test
    public void bareLineFeedsEndTheStatusLineTheHeadersAndTheHeaderBlock() throws Exception {
        String head = "HTTP/1.0 302 Found\nContent-Length: 7\n\n";
        ConnectionControlBlock ccb = connection(head + "payload");
        assertEquals(CCBConstants.NS_TRUE, new Parser(ccb).process());
        assertEquals(302, ccb.retcode);
        assertEquals(7, ccb.contentlength);
        assertEquals(head.length(), ccb.indexToHttpPayload);
    }

    @Test
    public void aStatusLineThatIsNotHttpLeavesTheReturnCodeButHeadersAreStillRead() throws Exception {
        String head = "ICY 200 OK\r\nCSIP: 10.0.0.9\r\n\r\n";
        ConnectionControlBlock ccb = connection(head);
        assertEquals(CCBConstants.NS_TRUE, new Parser(ccb).process());
        assertEquals(0, ccb.retcode);
        assertEquals("10.0.0.9", ccb.csip);
        assertEquals(head.length(), ccb.indexToHttpPayload);
    }

    @Test
    public void aBareLineFeedBlankLineEndsTheHeadersSoTheBodyIsNotReadAsHeaders() throws Exception {
        String head = "HTTP/1.0 200 OK\nContent-Length: 19\n\n";
        ConnectionControlBlock ccb = connection(head + "Content-Length: 99\n");
        assertEquals(CCBConstants.NS_TRUE, new Parser(ccb).process());
        assertEquals(19, ccb.contentlength);
        assertEquals(head.length(), ccb.indexToHttpPayload);
    }
}
