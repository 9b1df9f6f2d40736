package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.inet.ssh.connection.Connection;
import com.elrorio.inet.ssh.connection.ConnectionException;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TcpChannel extends Channel {

    private static final String[] strings = {decode(toMaskedChars("")), decode(toMaskedChars("")),
            decode(toMaskedChars(""))};

    public static TcpChannel createDirect(final long initialWindowSize,
                                          final long maxPacketSize, final ConnectionParameters connectionParameters,
                                          final ConnectionParameters originatorParameters,
                                          final Connection connection)
            throws IOException, ConnectionException {

        Assert.notNull(connectionParameters);
        Assert.notNull(originatorParameters);
        Assert.notNull(connection);

        Parameters parameters = openChannel(strings[1], initialWindowSize, maxPacketSize,
                connectionParameters, originatorParameters, connection);
        return new TcpChannel(parameters, connectionParameters, originatorParameters, connection);
    }

    public static TcpChannel createForwarded(final long initialWindowSize, final long maxPacketSize,
                                             final SshMsgChannelOpen request, final Connection connection)
            throws IOException {

        Assert.notNull(request);
        Assert.notNull(connection);

        long localId = connection.getNextChannelId();

        Parameters parameters = new Parameters(
                strings[2],
                localId,
                initialWindowSize,
                maxPacketSize,
                request.getSenderChannel(),
                request.getInitialWindowSize(),
                request.getSenderChannel());

        ByteArrayInputStream data = new ByteArrayInputStream(request.getData());
        ConnectionParameters connectionParameters = new ConnectionParameters(
                new String(SshString.readValue(data), strings[0]),
                SshUint32.readIntFrom(data));
        ConnectionParameters originatorParameters = new ConnectionParameters(
                new String(SshString.readValue(data), strings[0]),
                SshUint32.readIntFrom(data));

        return new TcpChannel(parameters, connectionParameters, originatorParameters, connection);
    }

    protected static Parameters openChannel(final String channelType, final long initialWindowSize,
                                               final long maxPacketSize, final ConnectionParameters connectionParameters,
                                               final ConnectionParameters originatorParameters,
                                               final Connection connection)
            throws IOException, ConnectionException {

        long localId = connection.getNextChannelId();

        byte[] data = getOpenChannelData(connectionParameters, originatorParameters);
        SshMsgChannelOpen request = new SshMsgChannelOpen(
                channelType,
                localId,
                initialWindowSize,
                maxPacketSize,
                data);
        SshMsgChannelOpenConfirmation response = connection.requestChannel(request);

        return new Parameters(
                channelType,
                localId,
                initialWindowSize,
                maxPacketSize,
                response.getSenderChannel(),
                response.getInitialWindowSize(),
                response.getMaxPacketSize());
    }

    protected static byte[] getOpenChannelData(final ConnectionParameters connectionParameters,
                                               final ConnectionParameters originatorParameters)
            throws IOException {

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        SshString.writeValue(connectionParameters.getHost().getBytes(strings[0]), data);
        SshUint32.writeIntTo(connectionParameters.getPort(), data);
        SshString.writeValue(originatorParameters.getHost().getBytes(strings[0]), data);
        SshUint32.writeIntTo(originatorParameters.getPort(), data);

        return data.toByteArray();
    }

    private final ConnectionParameters connectionParameters;
    private final ConnectionParameters originatorParameters;

    protected TcpChannel(final Parameters parameters,
                         final ConnectionParameters connectionParameters,
                         final ConnectionParameters originatorParameters,
                         final Connection connection) {

        super(parameters, connection);

        this.connectionParameters = connectionParameters;
        this.originatorParameters = originatorParameters;
    }

    public String getConnectionHost() {

        return connectionParameters.getHost();
    }

    public int getConnectionPort() {

        return connectionParameters.getPort();
    }

    public String getOriginatorHost() {

        return originatorParameters.getHost();
    }

    public int getOriginatorPort() {

        return originatorParameters.getPort();
    }

    // Converts an encoded string literal to chars, masking the first char of very short literals.
    private static char[] toMaskedChars(final String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    // Decodes chars with a repeating five-value XOR key.
    private static String decode(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
