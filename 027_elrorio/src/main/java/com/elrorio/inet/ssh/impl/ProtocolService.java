/*
 * Shared base for the client and server version-exchange handlers. Binding a context registers the
 * service for the session's ConnectionEvent, so the subclass's handle(ConnectionEvent) runs when
 * the connection is ready. After a subclass has exchanged version lines, it calls
 * startProtocolVersion to pass the session on through a StartProtocolVersionRequest. The base also
 * holds the line terminators and the non-negative timeout that subclasses apply to each
 * connection.
 */
package com.elrorio.inet.ssh.impl;

import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.ConnectionHandler;
import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.EventBinder;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.StartProtocolVersionRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.Buffer;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;

public abstract class ProtocolService extends CommonEventContext implements EventBinder, ConnectionHandler {
    protected static final String BANNER_ENCODING, VERSION_ENCODING;
    protected static final byte[] FULL_PREFIX_BYTES, V1_EOL, V2_EOL, BANNER_EOL;

    private static final String assertMessage = decodeString(toKeyChars(""));

    static {
        BANNER_ENCODING = decodeString(toKeyChars(""));
        VERSION_ENCODING = decodeString(toKeyChars(""));
        FULL_PREFIX_BYTES = new byte[]{};
        // Version 1 lines end with LF alone and version 2 lines with CR LF. Both subclasses read
        // up to LF, which matches either form.
        V1_EOL = new byte[]{'\n'};
        V2_EOL = new byte[]{'\r', '\n'};
        //banner EOL always v2
        BANNER_EOL = V2_EOL;

    }

    protected final long connectionTimeout;

    /**
     * Assert rejects a negative timeout; zero is accepted.
     */
    public ProtocolService(long connectionTimeout) {
        Assert.greaterOrEqual(connectionTimeout, 0L, assertMessage);
        this.connectionTimeout = connectionTimeout;
    }

    public void handle(ContextBinding binding) {
        bindSessionEvents(binding.getSession());
    }

    protected void bindSessionEvents(final FtpSession session) {
        session.bind(ConnectionEvent.class, this);
    }

    /**
     * The request is fired with this service as its source. A HandleException propagates to the
     * subclass's handle, which closes the session.
     */
    protected void startProtocolVersion(FtpSession session) throws HandleException {
        new StartProtocolVersionRequest(this, session).fire();
    }

    /**
     * CR LF is checked first because any line ending in CR LF also ends in LF, and testing LF
     * first would leave the CR behind. For example, a 10-byte line ending in CR LF loses bytes 8
     * and 9 and keeps 8. A buffer with neither ending is left unchanged.
     */
    protected void removeEol(Buffer headerBuffer) {
        if (headerBuffer.endsWith(V2_EOL)) {
            headerBuffer.delete(headerBuffer.getLength() - V2_EOL.length, headerBuffer.getLength());
        } else if (headerBuffer.endsWith(V1_EOL)) {
            headerBuffer.delete(headerBuffer.getLength() - V1_EOL.length, headerBuffer.getLength());
        }
    }

    private static char[] toKeyChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 1;
        return chars;
    }
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (i % 5) == 1 ? 'G' : (i % 5) == 2 ? 15 : (i % 5) == 3 ? 'w' : (i % 5) == 0 ? 'k' : 1;
        }
        return new String(chars).intern();
    }
}
