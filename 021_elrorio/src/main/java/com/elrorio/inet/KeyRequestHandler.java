package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.HandleException;

import java.io.ByteArrayOutputStream;
import java.security.PublicKey;

public class KeyRequestHandler extends RequestHandler {

    private static final String[] errorTypes;
    private static final String[] strings;

    static {
        strings = new String[] {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
        };

        errorTypes = new String[] {
            strings[4]
        };
    }

    public KeyRequestHandler(String root) {
        super(root);
    }

    public void handleRequest(EncodedCommand message) {
        Session connection = message.getConnection();
        initHome(connection);

        if (message instanceof KeyExchangeEvent) {
            KeyExchangeEvent exchangeEvent = (KeyExchangeEvent)message;
            handleKeyRequest(exchangeEvent);
        }
        else
            runBatch(connection, errorTypes, false);

        message.setHandled();
    }

    private void handleKeyRequest(KeyExchangeEvent event) {
        Session connection = event.getConnection();
        String name = event.getFirst();
        String password = event.getSecond();

        try {
            PublicKey givenKey = new HostKeyEvent(connection, event.getSaltString(), event.getHash()).fire().getPublicKey();

            AuthRequest authReply = new AuthRequest(connection, name, givenKey).complete();

            if (event.getExtra() == null)
                runOperation(connection, event);
            else {
                byte[] bytes = buildPayload(connection, name, password, event.getSalt(), event.getHash());

                SignedPayloadEvent payloadEvent = new SignedPayloadEvent(connection, bytes, event.getExtra(), givenKey);
                payloadEvent.dispatch();

                connection.setOption(strings[0], authReply.getAccount());
                connection.setOption(strings[2], authReply.getGroup());
                connection.setOption(strings[3], authReply.getRoot());

                dispatch(connection, name, event.getSecond());
            }
        }
        catch (HandleException he) {
            dispatchMulti(connection, name, errorTypes);
        }
        catch (Throwable e) {
            fail(connection, 11, strings[1]);
        }
        finally {
            event.setHandled();
        }
    }

    private byte[] buildPayload(Session connection, String name, String password, byte[] salt, byte[] hash) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        BytesIo.writeBytes(ConnectionOptions.getSessionId(connection), bytes);

        IntIo.writeByte(50, bytes);

        BytesIo.writeString(name, strings[5], bytes);
        BytesIo.writeString(password, strings[5], bytes);
        BytesIo.writeString(strings[4], strings[5], bytes);

        BooleanValue.writeBoolean(true, bytes);

        BytesIo.writeBytes(salt, bytes);
        BytesIo.writeBytes(hash, bytes);

        return bytes.toByteArray();
    }

    private void runOperation(Session connection, KeyExchangeEvent event) {
        new RawMessage(connection, event.getSaltString(), event.getHash()).toPacket().send();
    }

    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x1d;
        return chars;
    }

    // Reverses the XOR obfuscation of a string constant
    private static String decodeString(char[] chars) {
        final int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int key;

            switch (i % 5) {
            case 0: key = 0x4d; break; //0x4d
            case 1:  key = 0x28; break; //0x28
            case 2:  key = 0x70; break; //0x70
            case 3:  key = 0x1d; break; //0x1d
            default:  key = 0x1d; break; //0x1d
            }

            chars[i] = (char)(c ^ key);
        }

        return new String(chars).intern();
    }
}
