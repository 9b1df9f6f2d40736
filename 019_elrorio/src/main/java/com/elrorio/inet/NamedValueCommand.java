package com.elrorio.inet;

import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.messages.NameValueRequest;
import com.elrorio.util.Preconditions;

/**
 * A client authentication scheme that sends a configured name and value to
 * the server.
 */
public class NamedValueCommand extends AbstractClientAuthentication {

    private String name;
    private String value;

    /**
     * Returns a new instance.
     *
     * @param name  the name
     * @param value the value
     * @return an instance
     */
    public static NamedValueCommand create(String name, String value) {
        return new NamedValueCommand(ClientAuthenticationCodecs.defaultFactory(), name, value);
    }

    /**
     * Creates a new instance.
     *
     * @param codecFactory the codec factory to use
     * @param name         the name
     * @param value        the value
     */
    public NamedValueCommand(MessageCodec.Factory codecFactory, String name, String value) {
        super(codecFactory);
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull((Object) value);
        this.value = value;
    }

    /**
     * Sets the name.
     *
     * @param name the name; never <code>null</code>
     */
    public void setName(String name) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
    }

    /**
     * Sets the value.
     *
     * @param value the value; never <code>null</code>
     */
    public void setValue(String value) {
        Preconditions.checkNotNull((Object) value);
        this.value = value;
    }

    @Override
    public void send(TransportConnection connection, String sessionId) throws Exception {
        clearCredentials(connection);
        sendCommand(connection, sessionId);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[2]).append(this.name).append('\'')
                .append(labels[1]).append(this.username).append('\'')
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
        connection.write(new NameValueRequest(this.name, sessionId, value));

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
                        key = 92;
                        break;
                    case 1:
                        key = 106;
                        break;
                    case 2:
                        key = 75;
                        break;
                    case 3:
                        key = 34;
                        break;
                    case 4:
                        key = 110;
                        break;
                    case 5:
                        key = 108;
                        break;
                    default:
                        key = 51;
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
