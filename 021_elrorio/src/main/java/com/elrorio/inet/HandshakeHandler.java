package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.HandleException;

import java.io.ByteArrayOutputStream;
import java.security.PublicKey;

/**
 * Responsible for responding to credentials.
 */
public class HandshakeHandler extends AbstractVfsHandlerRegistry {

    private static final String METHOD_NAME = decode("");
    private static final String CHARSET = decode("");
    private static final String ROOT_KEY = decode("");
    private static final String ACCOUNT_KEY = decode("");
    private static final String GROUP_KEY = decode("");
    private static final String ERROR_MESSAGE = decode("");
    private static final String[] AUTH_METHODS = {decode(""), METHOD_NAME};

    /** Creates new handler passing <code>name</code> to super. */
    public HandshakeHandler(String name) {
        super(name);
    }

    public void handleRequest(EncodedCommand command) {
        final Session connection = command.getConnection();
        initHome(connection);
        if (command instanceof EncodedCredentials) {
            final EncodedCredentials credentials = (EncodedCredentials) command;
            handleFirstStep(credentials);
        } else if (command instanceof KeyExchangeEvent) {
            final KeyExchangeEvent keyEvent = (KeyExchangeEvent) command;
            handleKeyStep(keyEvent);
        } else {
            runBatch(connection, AUTH_METHODS, false);
        }
        command.setHandled();
    }

    private void handleFirstStep(EncodedCredentials credentials) {
        final Session connection = credentials.getConnection();
        final String login = credentials.getFirst();
        final String password = credentials.getUser();
        try {
            FileEvent event;
            if (credentials.getPassword() != null) {
                dispatchMulti(connection, login, AUTH_METHODS);
            } else {
                event = new FileEvent(connection, login, password, connection.getConnection().getRemoteAddress()).complete();
                connection.setOption(ACCOUNT_KEY, event.getAccount());
                connection.setOption(GROUP_KEY, event.getGroup());
                connection.setOption(ROOT_KEY, event.getFile());
                dispatch(connection, login, credentials.getSecond());
            }
        } catch (final Exception e) {
            dispatchMulti(connection, login, AUTH_METHODS);
        } finally {
            credentials.setHandled();
        }
    }

    private void handleKeyStep(KeyExchangeEvent keyEvent) {
        Session connection = keyEvent.getConnection();
        String login = keyEvent.getFirst();
        String password = keyEvent.getSecond();
        try {
            HostKeyEvent event = new HostKeyEvent(connection, keyEvent.getSaltString(), keyEvent.getHash());
            PublicKey publicKey = event.fire().getPublicKey();
            AuthRequest authRequest = new AuthRequest(connection, login, publicKey).complete();
            if (keyEvent.getExtra() == null) {
                sendRefusal(connection, keyEvent);
            } else {
                final byte[] bytes = buildKeyPacket(connection, login, password, keyEvent.getSalt(), keyEvent.getHash());
                SignedPayloadEvent signed = new SignedPayloadEvent(connection, bytes, keyEvent.getExtra(), publicKey);
                signed.dispatch();
                connection.setOption(ACCOUNT_KEY, authRequest.getAccount());
                connection.setOption(GROUP_KEY, authRequest.getGroup());
                connection.setOption(ROOT_KEY, authRequest.getRoot());
                dispatch(connection, login, keyEvent.getSecond());
            }
        } catch (HandleException e) {
            dispatchMulti(connection, login, AUTH_METHODS);
        } catch (Throwable e) {
            dispatchError(connection, 0x0b, ERROR_MESSAGE);
        } finally {
            keyEvent.setHandled();
        }
    }

    private byte[] buildKeyPacket(Session connection, String login, String password, byte[] extraBytes, byte[] hashBytes) throws Exception {
        final ByteArrayOutputStream sigBaos = new ByteArrayOutputStream();
        BytesIo.write(ConnectionOptions.getThirdBytes(connection), sigBaos);
        IntIo.writeByte(50, sigBaos);
        BytesIo.write(login, CHARSET, sigBaos);
        BytesIo.write(password, CHARSET, sigBaos);
        BytesIo.write(METHOD_NAME, CHARSET, sigBaos);
        BooleanValue.writeBoolean(true, sigBaos);
        BytesIo.write(extraBytes, sigBaos);
        BytesIo.write(hashBytes, sigBaos);
        return sigBaos.toByteArray();
    }

    private void sendRefusal(Session connection, KeyExchangeEvent keyEvent) {
        new RawMessage(connection, keyEvent.getSaltString(), keyEvent.getHash()).toPacket().send();
    }

    /**
     * Decodes the given string using the repeating XOR key.
     *
     * @param cipherText to be decoded
     * @return decoded version of <code>cipherText</code>
     */
    private static String decode(String cipherText) {
        final char[] chars = toXorChars(cipherText);

        return xorDecodeToString(chars);
    }

    private static char[] toXorChars(String cipherText) {
        final char[] chars = cipherText.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    private static String xorDecodeToString(char[] chars) {
        for (int i = 0, cipherTextLength = chars.length; i < cipherTextLength; i++) {
            final char c = chars[i];
            int d;
            switch (i % 5) {
                case 0:
                    d = 0x0000025;
                    break;
                case 1:
                    d = 0x000004A;
                    break;
                case 2:
                    d = 0x0000068;
                    break;
                case 3:
                    d = 0x0000029;
                    break;
                default:
                    d = 0x0000039;
                    break;
            }
            chars[i] = (char) (c ^ d);
        }

        return new String(chars).intern();
    }
}
