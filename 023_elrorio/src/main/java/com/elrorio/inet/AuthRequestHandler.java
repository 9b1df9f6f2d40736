package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.HandleException;

import java.io.ByteArrayOutputStream;
import java.security.PublicKey;

public class AuthRequestHandler extends AbstractHandler implements ThreeFieldCommandListener {

    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };
    private static final String[] replies = {
            xorDecode(toXorChars("")),
            strings[4],
    };
    private static final String nameAttribute = xorDecode(toXorChars(""));
    private static final String keyAttribute = xorDecode(toXorChars(""));

    public AuthRequestHandler(String name) {
        super(name);
    }

    public void handleEvent(ThreeFieldCommand r) {
        Session connection = r.getEventContext();

        markInitialized(connection);

        if (r instanceof CredentialsMessage)
            handlePasswordStep((CredentialsMessage) r);
        else if (r instanceof AuthenticatedCommand)
            handleKeyStep((AuthenticatedCommand) r);
        else
            runBatch(connection, replies, false);

        r.setHandled();
    }

    private void handlePasswordStep(CredentialsMessage t) {
        Session connection = t.getEventContext();

        connection.removeAttribute(nameAttribute);

        String replyType = t.getFirstText();
        String user = t.getUser();

        try {
            if (t.getPassword() != null)
                dispatchArgs(connection, replyType, replies);
            else {
                FileAccessEvent event =
                        new FileAccessEvent(connection, replyType, user, connection.getConnection().getRemoteAddress())
                                .verify();

                if (connection.getAttribute(keyAttribute) == null) {
                    connection.setAttribute(nameAttribute, user);
                    runBatch(connection, replies, true);
                } else {
                    connection.removeAttribute(keyAttribute);
                    connection.setAttribute(strings[2], event.getAccount());
                    connection.setAttribute(strings[1], event.getGroup());
                    connection.setAttribute(strings[0], event.getEntry());
                    replaceHandler(connection, replyType, t.getSecondText());
                }
            }
        } catch (Exception e) {
            dispatchArgs(connection, replyType, replies);
        } finally {
            t.setHandled();
        }
    }

    private void handleKeyStep(AuthenticatedCommand u) {
        Session connection = u.getEventContext();

        connection.removeAttribute(keyAttribute);

        String replyType = u.getFirstText();
        String replyId = u.getSecondText();

        try {
            PublicKey key = new KeyEvent(connection, u.getNameText(), u.getToken()).fire().getKey();
            AccessRequest accessRequest = new AccessRequest(connection, replyType, key).process();

            if (u.getExtra() == null)
                sendAuthorization(connection, u);
            else {
                SignedChallenge challenge = new SignedChallenge(connection,
                        buildPayload(connection, replyType, replyId, u.getNameBytes(), u.getToken()),
                        u.getExtra(), key);

                challenge.dispatch();

                if (connection.getAttribute(nameAttribute) == null) {
                    connection.setAttribute(keyAttribute, key);
                    runBatch(connection, replies, true);
                } else {
                    connection.removeAttribute(nameAttribute);
                    connection.setAttribute(strings[2], accessRequest.getAccount());
                    connection.setAttribute(strings[1], accessRequest.getGroup());
                    connection.setAttribute(strings[0], accessRequest.getFolder());
                    replaceHandler(connection, replyType, u.getSecondText());
                }
            }
        } catch (HandleException e) {
            dispatchArgs(connection, replyType, replies);
        } catch (Throwable t) {
            sendStatus(connection, 11, strings[3]);
        } finally {
            u.setHandled();
        }
    }

    private byte[] buildPayload(Session connection, String replyType, String replyId, byte[] name, byte[] token) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        StreamIo.writeBytes(AttributeAccess.getSessionId(connection), buffer);
        UnsignedByte.writeByte(50, buffer);
        StreamIo.writeString(replyType, strings[5], buffer);
        StreamIo.writeString(replyId, strings[5], buffer);
        StreamIo.writeString(strings[4], strings[5], buffer);
        BooleanFlag.writeFlag(true, buffer);
        StreamIo.writeBytes(name, buffer);
        StreamIo.writeBytes(token, buffer);
        return buffer.toByteArray();
    }

    private void sendAuthorization(Session connection, AuthenticatedCommand u) {
        new EnvelopedMessage(connection, u.getNameText(), u.getToken()).toPacket().send();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 102;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] result = chars;
        int n = chars.length;
        for (int i = 0; n > i; i++) {
            result[i] ^= switch (i % 5) {
                case 0 -> 45;
                case 1 -> 24;
                case 2 -> 34;
                case 3 -> 110;
                default -> 102;
            };
        }
        return new String(result).intern();
    }

}
