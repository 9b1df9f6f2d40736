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

public class SessionClient extends Channel {

    public static final String TYPE;

    private static final String[] strings;
    static {
        String[] array = new String[10];
        TYPE = decode(toMaskedChars(""));
        array[0] = decode(toMaskedChars(""));
        array[1] = decode(toMaskedChars(""));
        array[2] = decode(toMaskedChars(""));
        array[3] = decode(toMaskedChars(""));
        array[4] = decode(toMaskedChars(""));
        array[5] = decode(toMaskedChars(""));
        array[6] = decode(toMaskedChars(""));
        array[7] = decode(toMaskedChars(""));
        array[8] = decode(toMaskedChars(""));
        array[9] = decode(toMaskedChars(""));
        strings = array;
    }

    public static SessionClient create(final long initialWindowSize, final long maxPacketSize, final Connection connection)
            throws IOException, ConnectionException {

        Assert.notNull(connection);

        long localId = connection.getNextChannelId();

        SshMsgChannelOpen request = new SshMsgChannelOpen(
                TYPE,
                localId,
                initialWindowSize,
                maxPacketSize,
                new byte[0]);
        SshMsgChannelOpenConfirmation response = connection.requestChannel(request);

        Parameters parameters = new Parameters(
                TYPE,
                localId,
                initialWindowSize,
                maxPacketSize,
                response.getSenderChannel(),
                response.getInitialWindowSize(),
                response.getMaxPacketSize());

        return new SessionClient(parameters, connection);
    }

    private SessionClient(final Parameters parameters, final Connection connection) {

        super(parameters, connection);
    }

    public void requestPty(final String term, final TerminalWindow terminalWindow, byte[] encodedTerminalModes)
            throws ConnectionException {

        ByteArrayOutputStream data = new ByteArrayOutputStream();

        try {
            SshString.writeValue(term.getBytes(strings[2]), data);
            terminalWindow.writeTo(data);
            SshString.writeValue(encodedTerminalModes, data);

            sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[5], false, data.toByteArray()));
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

    public synchronized void sendEnvironmentVariable(final String name, final String value)
            throws IOException {

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        SshString.writeValue(name.getBytes(strings[9]), data);
        SshString.writeValue(value.getBytes(strings[9]), data);

        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[8], false, data.toByteArray()));
    }

    public synchronized void startShell() throws IOException {

        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[0], false));
    }

    public synchronized void execCommand(final String command) throws IOException {

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        SshString.writeValue(command.getBytes(strings[2]), data);

        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[4], false, data.toByteArray()));
    }

    public synchronized void startSubsystem(final String subsystem, final boolean wantReply)
            throws IOException {

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        SshString.writeValue(subsystem.getBytes(strings[2]), data);

        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[1], wantReply, data.toByteArray()));
    }

    public synchronized void changeTerminalWindow(final TerminalWindow terminalWindow) throws IOException {

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        terminalWindow.writeTo(data);

        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[3], false, data.toByteArray()));
    }

    public synchronized void switchLocalFlowControl(boolean enabled)
            throws IOException {

        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[6], false));
    }

    public synchronized void signal(final String signalName) throws IOException {

        Assert.notNull(signalName);

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        SshString.writeValue(signalName.getBytes(strings[2]), data);

        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[7], false, data.toByteArray()));
    }

    // Converts an encoded string literal to chars, masking the first char of very short literals.
    private static char[] toMaskedChars(final String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    // Decodes chars with a repeating five-value XOR key.
    private static String decode(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
