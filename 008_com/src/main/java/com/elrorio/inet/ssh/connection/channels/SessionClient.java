package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.inet.ssh.connection.Connection;
import com.elrorio.inet.ssh.connection.ConnectionException;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Provides access to SSH session channels.
 */
public class SessionClient extends Channel {

    public static final String TYPE = decode(toChars(""));

    //region strings
    private static final String[] strings = new String[] {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };
    //endregion

    public static SessionClient create(long localInitialWindowSize, long localMaxPacketSize, Connection connection)
        throws IOException, ConnectionException {
        Assert.notNull(connection);

        long localChannelNo = connection.getNextChannelId();

        SshMsgChannelOpen open = new SshMsgChannelOpen(
            TYPE,
            localChannelNo,
            localInitialWindowSize,
            localMaxPacketSize,
            new byte[0]
        );
        SshMsgChannelOpenConfirmation confirmation = connection.requestChannel(open);

        Channel.Parameters parameters = new Parameters(
            TYPE,
            localChannelNo,
            localInitialWindowSize,
            localMaxPacketSize,
            confirmation.getSenderChannel(),
            confirmation.getInitialWindowSize(),
            confirmation.getMaxPacketSize()
        );
        return new SessionClient(parameters, connection);
    }

    private SessionClient(Parameters parameters, Connection connection) {
        super(parameters, connection);
    }

    public void requestPty(String ttype, TerminalWindow windowSize, byte[] terminalModes)
        throws ConnectionException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            SshString.writeValue(ttype.getBytes(strings[1]), bos);
            windowSize.writeTo(bos);
            SshString.writeValue(terminalModes, bos);
            sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[7], false, bos.toByteArray()));
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }

    public void requestX11Forwarding() {
        throw new UnsupportedOperationException();
    }

    public X11Client openX11Channel() {
        throw new UnsupportedOperationException();
    }

    public synchronized void sendEnvironmentVariable(String name, String value) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        SshString.writeValue(name.getBytes(strings[8]), bos);
        SshString.writeValue(value.getBytes(strings[8]), bos);
        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[9], false, bos.toByteArray()));
    }

    public synchronized void startShell() throws IOException {
        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[4], false));
    }

    public synchronized void execCommand(String cmd) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        SshString.writeValue(cmd.getBytes(strings[1]), bos);
        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[3], false, bos.toByteArray()));
    }

    public synchronized void startSubsystem(String name, boolean wantReply) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        SshString.writeValue(name.getBytes(strings[1]), bos);
        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[5], wantReply, bos.toByteArray()));
    }

    public synchronized void changeTerminalWindow(TerminalWindow windowSize) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        windowSize.writeTo(bos);

        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[2], false, bos.toByteArray()));
    }

    /**
     * Sends the local flow control request. The given value is not included in the request.
     *
     * @param value should we do local flow control
     * @throws IOException on write operation exceptions
     */
    public synchronized void switchLocalFlowControl(boolean value) throws IOException {
        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[6], false));
    }

    public synchronized void signal(String signalName) throws IOException {
        Assert.notNull(signalName);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        SshString.writeValue(signalName.getBytes(strings[1]), bos);
        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[0], false, bos.toByteArray()));
    }

    // First step of decoding an encoded string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    // Decodes an encoded string constant with a repeating XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
