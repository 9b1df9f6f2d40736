package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.TransportAddress;

/**
 * <p>Defines common behavior for {@link com.elrorio.util.event.Event Event} instances
 * generated through different transport mechanisms.</p>
 *
 * <p>Each event knows the local (server) address and the remote (client) address of the connection.</p>
 */
public abstract class AbstractTransportEvent extends AbstractDomainEvent {

    protected final TransportAddress localAddress;
    protected final TransportAddress remoteAddress;

    public static boolean loggingEnabled;

    private static final String[] labels = new String[]{
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
    };

    /**
     * Builds a new {@link AbstractTransportEvent} instance.
     * @param context see {@link com.elrorio.util.event.Event#getContext() Event.getContext()}
     * @param localAddress the address of the local side of the socket.
     * @param remoteAddress the address of the remote side of the socket.
     */
    protected AbstractTransportEvent(
            EventContext context,
            TransportAddress localAddress,
            TransportAddress remoteAddress
    ) {
        super(context);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
    }

    /**
     * Gets the local host.
     * @return the local host.
     * @see TransportAddress
     */
    public String getServerIP() {
        return localAddress.getHost();
    }

    /**
     * Gets the local port
     * @return the local port
     * @see TransportAddress
     */
    public int getServerPort() {
        return localAddress.getPort();
    }

    /**
     * Gets the remote host
     * @return the remote host
     * @see TransportAddress
     */
    public String getClientIP() {
        return remoteAddress.getHost();
    }

    /**
     * Gets the remote port
     * @return the remote port
     * @see TransportAddress
     */
    public int getClientPort() {
        return remoteAddress.getPort();
    }

    @Override
    public String toString() {
        return labels[2] + localAddress + labels[1] + remoteAddress + labels[0] + super.toString();
    }

    private static char[] scrambleChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 16;
        }
        return charArray;
    }

    private static String unscramble(char[] scrambled) {
        int length = scrambled.length;
        for (int i = 0; i < length; i++) {
            scrambled[i] = (char) (scrambled[i] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 16 : 51) : 70) : 71) : 119));
        }
        return new String(scrambled).intern();
    }

}
