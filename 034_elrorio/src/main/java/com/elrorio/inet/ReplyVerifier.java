package com.elrorio.inet;

import com.elrorio.inet.packet.AbstractPacket;
import com.elrorio.inet.client.ErrorFactory;
import com.elrorio.inet.client.PacketExchange;
import com.elrorio.inet.client.RenameException;
import com.elrorio.inet.client.TransferEndpoints;
import com.elrorio.inet.file.FilePermissions;
import com.elrorio.inet.file.FileType;
import com.elrorio.inet.file.PermissionBits;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

/**
 * ReplyVerifier - class implements the Checkable interface; it builds a
 * request from its string and its three-digit value, sends it through a
 * PacketExchange and checks that the reply reports success.
 */
public class ReplyVerifier implements Checkable {

    /**
     * Host
     */
    protected String host;

    /**
     * Port
     */
    protected Integer port;

    /**
     * {inheritDoc}
     */
    public String getHost() {
        return host;
    }

    /**
     * {inheritDoc}
     */
    public void setHost(String host) {
        Assert.isValidString(host);
        this.host = host;
    }

    /**
     * {inheritDoc}
     */
    public int getPort() {
        return port.intValue();
    }

    /**
     * {inheritDoc}
     */
    public void setPort(int port) {
        this.port = new Integer(port);
    }

    /**
     * {inheritDoc}
     */
    public boolean isValid() {
        return host != null && port != null;
    }

    /**
     * {inheritDoc}
     */
    public void validate(PacketExchange packetExchange)
            throws RenameException {

        Assert.isValidState(isValid(), stateMessage);
        AbstractPacket request = buildRequest();
        AbstractPacket reply = packetExchange.process(request);
        if (!isSuccess(reply)) {
            throw buildError(request, reply);
        }
    }

    /**
     * Builds the request packet; the value's three decimal digits give the
     * three permission sets.
     *
     * @return AbstractPacket AbstractPacket
     */
    protected AbstractPacket buildRequest() {
        int traceValue = trace;
        ConnectionState connectionState = new ConnectionState();
        PermissionBits ownerBits = new PermissionBits(port.intValue() / 100);
        PermissionBits groupBits = new PermissionBits((port.intValue() / 10) % 10);
        PermissionBits othersBits = new PermissionBits(port.intValue() % 10);
        connectionState.setFilter(new FilePermissions(FileType.UNKNOWN, ownerBits, groupBits, othersBits));
        PathAttributes request = new PathAttributes(host, connectionState);
        if (traceValue != 0) {
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
        }
        return request;
    }

    /**
     * Returns true if success is found
     *
     * @param reply AbstractPacket
     * @return boolean boolean
     */
    protected boolean isSuccess(AbstractPacket reply) {
        return reply.getClass().equals(ServerReply.class)
                && ((ServerReply) reply).getCode() == 0;
    }

    /**
     * Returns the error
     *
     * @param request AbstractPacket
     * @param reply   AbstractPacket
     * @return RenameException RenameException
     */
    protected RenameException buildError(AbstractPacket request, AbstractPacket reply) {
        if (reply.getClass().equals(ServerReply.class)) {
            return ErrorFactory.fromReply((ServerReply) reply, host);
        } else {
            return new TransferEndpoints(request, reply);
        }
    }

    private static char[] toXorChars(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] chars2 = chars;

        char xor;
        final int l = chars2.length;
        for (int i = 0; i < l; i++) {
            xor = 5;
            switch (i % 5) {
                case 0: {
                    xor = 36;
                    break;
                }
                case 1: {
                    xor = 24;
                    break;
                }
                case 2: {
                    xor = 15;
                    break;
                }
                case 3: {
                    xor = 21;
                    break;
                }
            }
            chars2[i] = (char) ((chars2[i]) ^ xor);
        }

        return new String(chars).intern();
    }

    private static final String stateMessage = xorDecode(toXorChars(""));

    public static int trace = 0;
}
