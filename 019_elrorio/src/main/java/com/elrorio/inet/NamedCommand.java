package com.elrorio.inet;

import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.messages.NameRequest;
import com.elrorio.util.Preconditions;

/**
 * A client authentication scheme that sends a configured name to the server.
 */
public class NamedCommand extends AbstractClientAuthentication {

    private final String name;

    /**
     * Returns a new instance.
     *
     * @param name  the name
     * @return an instance
     */
    public static NamedCommand create(String name) {
        return new NamedCommand(ClientAuthenticationCodecs.defaultFactory(), name);
    }

    /**
     * Creates a new instance.
     *
     * @param codecFactory the codec factory to use
     * @param name         the name
     */
    public NamedCommand(MessageCodec.Factory codecFactory, String name) {
        super(codecFactory);
        Preconditions.checkNotNull((Object) name);
        this.name = name;
    }

    @Override
    public void send(TransportConnection connection, String sessionId) throws Exception {
        clearCredentials(connection);
        sendCommand(connection, sessionId);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[1]).append(this.name).append('\'')
                .append(labels[2]).append(this.username).append('\'')
                .append(labels[0]).append(this.password).append('\'')
                .append('}')
                .toString();
    }

    @Override
    protected void clearCredentials(TransportConnection connection) {
        super.clearCredentials(connection);
        this.codecFactory.update(connection.getSettings().encoding);
    }

    private void sendCommand(TransportConnection connection, String sessionId) throws Exception {
        connection.write(new NameRequest(this.name, sessionId));
        checkResponse(this.readAuthResponse(connection));
    }

    // decodes the labels used by toString
    static {
        String[] strings = new String[3];
        int index = 0;
        String packed = "";
        int length = packed.length();
        int segmentLength = 21;
        int position = 0;

        while (true) {
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();

            for (int i = 0; i < chars.length; ++i) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 91;
                        break;
                    case 1:
                        key = 83;
                        break;
                    case 2:
                        key = 2;
                        break;
                    case 3:
                        key = 99;
                        break;
                    case 4:
                        key = 62;
                        break;
                    case 5:
                        key = 8;
                        break;
                    default:
                        key = 95;
                }

                chars[i] ^= 63 ^ key;
            }

            strings[index++] = new String(chars).intern();
            position += segmentLength;
            if (position >= length) {
                break;
            }
            segmentLength = packed.charAt(position);
            position++;
        }

        labels = strings;
    }

    private static final String[] labels;
}
