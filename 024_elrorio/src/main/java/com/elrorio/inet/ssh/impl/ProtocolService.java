package com.elrorio.inet.ssh.impl;

import com.elrorio.inet.CommandEvent;
import com.elrorio.inet.CommandEventHandler;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionEventHandler4;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.ssh.impl.common.StartProtocolVersionRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.Buffer;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;

/**
 * Abstract event handler that provides common parts for exchanging
 * ssh protocol versions.
 */
public abstract class ProtocolService extends CommonEventContext implements ConnectionEventHandler4, CommandEventHandler {

    protected static final byte[] FULL_PREFIX_BYTES = new byte[]{};
    protected static final String VERSION_ENCODING = decodeString(toMaskedChars(""));
    protected static final String BANNER_ENCODING = decodeString(toMaskedChars(""));
    protected static final byte[] V1_EOL = {0x0a};
    protected static final byte[] V2_EOL = {0x0d, 0x0a};
    protected static final byte[] BANNER_EOL = V2_EOL;

    private static final String timeoutMessage = decodeString(toMaskedChars(""));

    /**
     * Timeout for reading protocol version sequence
     */
    protected final long connectionTimeout;

    /**
     * Constructs new instance of ProtocolService with given timeout.
     *
     * @param connectionTimeout protocol reading timeout
     */
    public ProtocolService(long connectionTimeout) {

        Assert.greaterOrEqual(connectionTimeout, 0L, timeoutMessage);

        this.connectionTimeout = connectionTimeout;
    }

    /**
     * Binds this service to the command events of the given connection.
     *
     * @param event event containing reference to the connection context
     */
    public void handle(ItemEvent2 event) {
        bindSessionEvents(event.getItem());
    }

    protected void bindSessionEvents(ConnectionContext context) {
        context.bind(CommandEvent.class, this);
    }

    protected void startProtocolVersion(ConnectionContext context) throws HandleException {
        StartProtocolVersionRequest spvr = new StartProtocolVersionRequest(this, context);
        spvr.fire();
    }

    protected void removeEol(Buffer buff) {
        if (buff.endsWith(V2_EOL)) {
            buff.delete(buff.getLength() - V2_EOL.length, buff.getLength());
        } else if (buff.endsWith(V1_EOL)) {
            buff.delete(buff.getLength() - V1_EOL.length, buff.getLength());
        }
    }


    private static char[] toMaskedChars(String value) {
        char[] str = value.toCharArray();
        if (str.length < 2)
            str[0] ^= 0x2d;
        return str;
    }

    private static String decodeString(char[] str) {
        for (int i = 0, n = str.length; i < n; i++) {
            char c = str[i];
            str[i] = (char) (c ^ (
                    (i % 5 == 0 ? 0x60 :
                            i % 5 == 1 ? 0x04 :
                                    i % 5 == 2 ? 0x13 :
                                            i % 5 == 3 ? 0x26 :
                                                    0x2d)
            ));
        }
        return new String(str).intern();
    }

}
