/*
 * Tracks how many more bytes the peer may send on a channel and tops the credit up by itself.
 * Whenever a decrease leaves MIN_WINDOW_SIZE or less, it sends a window adjustment for the
 * difference to MAX_WINDOW_SIZE and resets to that maximum.
 */
package com.elrorio.inet.ssh.impl.v2.services.channels;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelWindowAdjust;
import com.elrorio.util.Assert;

public class IncomingWindow {


    // Constants ----------------------------------------------------------------------------------

    private static final int MAX_WINDOW_SIZE = 129472;

    private static final int MIN_WINDOW_SIZE = 32368;


    // Attributes ---------------------------------------------------------------------------------

    private final Session session;

    private final long remoteNo;

    private int value;


    // Constructors -------------------------------------------------------------------------------

    public IncomingWindow(Session session, long remoteNo, long initialValue) {
        Assert.notNull(session);
        this.session = session;

        this.remoteNo = remoteNo;

        Assert.greaterOrEqual(initialValue, 0, "bad value");
        this.value = (int) initialValue;
    }


    // Public -------------------------------------------------------------------------------------

    public synchronized int getValue() {
        return value;
    }

    public synchronized void decrease(int value) {
        Assert.greaterOrEqual(value, 0, "bad value");

        // Channel's data handlers already hold this monitor when they call here, and the lock is
        // reentrant, so trimming, counting and any adjustment message happen together.
        this.value -= value;
        adjust();
    }


    // Private ------------------------------------------------------------------------------------

    private void adjust() {
        if (value > MIN_WINDOW_SIZE) {
            return;
        }

        // Example: at 32000 the adjustment is 129472 - 32000 = 97472 bytes, bringing the credit
        // back to 129472.
        int bytes = MAX_WINDOW_SIZE - value;

        new SshMsgChannelWindowAdjust(session, remoteNo, bytes).send();

        value = MAX_WINDOW_SIZE;
    }


}
