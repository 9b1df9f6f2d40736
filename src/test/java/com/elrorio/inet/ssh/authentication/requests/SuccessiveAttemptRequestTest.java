package com.elrorio.inet.ssh.authentication.requests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.ssh.transport.TransportClient;
import org.junit.Test;

public class SuccessiveAttemptRequestTest {

    /** A child request that only records that it ran and whether it failed. */
    private static class Attempt extends AbstractAuthenticationRequest {
        private final boolean fails;
        boolean ran;

        Attempt(boolean fails) {
            this.fails = fails;
        }

        @Override
        public void setTransportSession(TransportClient session) {
        }

        @Override
        public void run() {
            ran = true;
            banner = "";
            error = fails ? new Exception("refused") : null;
        }

        @Override
        public Object clone() {
            return this;
        }

        @Override
        protected void execute() {
        }
    }

    /**
     * The attempts stop at the first child request that succeeds, and the errors of the failed ones before it are not kept.
     */
    @Test
    public void stopsAtFirstSuccessAndDropsEarlierError() throws Exception {
        Attempt refused = new Attempt(true);
        Attempt accepted = new Attempt(false);
        Attempt unused = new Attempt(false);
        SuccessiveAttemptRequest request = new SuccessiveAttemptRequest();
        request.serviceName = "ssh-connection";
        request.banner = "";
        request.requests.add(refused);
        request.requests.add(accepted);
        request.requests.add(unused);

        request.execute();

        assertTrue(refused.ran && accepted.ran);
        assertFalse(unused.ran);
        assertNull(request.getError());
    }
}
