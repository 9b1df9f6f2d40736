package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.ssh.impl.v2.common.TransportOptions;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthPkOk;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPassword;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPublickey;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.vfs.AuthenticationService;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.util.event.Request;

import java.io.ByteArrayOutputStream;
import java.security.PublicKey;

public class PasswordAndPublicKeyAuthenticationService extends ServerAuthenticationService
{

    private static final String publicKeyAttribute;

    private static final String passwordAttribute;

    public PasswordAndPublicKeyAuthenticationService(final AuthenticationService service, final String banner)
    {
        super(service, banner);
    }

    public void handle(final SshMsgUserauthRequest request)
    {
        ConnectionContext context = request.getOwner();

        sendBannerMessage(context);

        if (request instanceof SshMsgUserauthRequestPassword) {

            handlePassword((SshMsgUserauthRequestPassword)request);

        } else if (request instanceof SshMsgUserauthRequestPublickey) {

            handlePublicKey((SshMsgUserauthRequestPublickey)request);

        } else {
            sendFailureMessage(context, authMethods, false);
        }

        request.setHandled();
    }

    private void handlePassword(final SshMsgUserauthRequestPassword passwordMessage) {

        ConnectionContext connection = passwordMessage.getOwner();

        connection.removeAttribute(passwordAttribute);

        TransferSession session = (TransferSession) OperationRegistry.OPERATION_CONTEXT.get(connection);

        String username = passwordMessage.getUsernameString();
        String password = passwordMessage.getPasswordString();

        try {

            if (passwordMessage.getNewPasswordString() != null) {

                authenticationFailed(session, connection, authMethods);

                return;
            }

            authenticationService.authenticatePassword(session, username, password);

            if (connection.getAttribute(publicKeyAttribute) == null) {

                connection.setAttribute(passwordAttribute, password);

                sendFailureMessage(connection, authMethods, true);

            } else {

                PublicKey key = (PublicKey) connection.getAttribute(publicKeyAttribute);

                connection.removeAttribute(publicKeyAttribute);

                authenticationService.authenticatePublicKey(session, username, key);

                authenticationCompleted(connection,
                                        username,
                                        passwordMessage.getServiceString());
            }

        } catch (Exception e) {

            authenticationFailed(session, connection, authMethods);

        } finally {

            passwordMessage.setHandled();

        }

    }

    private void handlePublicKey(final SshMsgUserauthRequestPublickey publicKeyMessage) {

        ConnectionContext connection = publicKeyMessage.getOwner();

        connection.removeAttribute(PasswordAndPublicKeyAuthenticationService.publicKeyAttribute);

        TransferSession  session = (TransferSession) OperationRegistry.OPERATION_CONTEXT.get(connection);

        String username = publicKeyMessage.getUsernameString();
        String service  = publicKeyMessage.getServiceString();

        try {

            RestorePublicKeyRequest converted =
                    new RestorePublicKeyRequest(connection,
                                                publicKeyMessage.getKeyAlgorithmString(),
                                                publicKeyMessage.getPublicKey());

            PublicKey key = converted.fire().getPublicKey();

            authenticationService.authenticatePublicKey(session, username, key);

            if (publicKeyMessage.getSignature() == null) {

                sendPublicKeyOk(connection, publicKeyMessage);

            } else {

                byte[] data = buildSignedData(connection,
                                              username,
                                              service,
                                              publicKeyMessage.getKeyAlgorithm(),
                                              publicKeyMessage.getPublicKey());

                new VerifySignatureRequest(connection, data, publicKeyMessage.getSignature(), key).fire();

                if (connection.getAttribute(passwordAttribute) == null) {

                    connection.setAttribute(publicKeyAttribute, key);

                    sendFailureMessage(connection, authMethods, true);

                } else {

                    String password = (String) connection.getAttribute(passwordAttribute);

                    connection.removeAttribute(passwordAttribute);

                    try {

                        authenticationService.authenticatePassword(session, username, password);

                    } catch (Exception e) {

                        authenticationFailed(session, connection, authMethods);

                        return;
                    }

                    authenticationCompleted(connection,
                                            username,
                                            publicKeyMessage.getServiceString());
                }

            }

        } catch (Request.RequestException e) {

            authenticationFailed(session, connection, authMethods);

        } catch (Throwable th) {

            disconnect(connection, 11, strings[2]);

        } finally {

            publicKeyMessage.setHandled();

        }
    }

    private byte[] buildSignedData(final ConnectionContext context,
                                   final String username,
                                   final String service,
                                   final byte[] algorithm,
                                   final byte[] key) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SshString.writeValue(TransportOptions.getSessionId(context), out);
        SshByte.writeValue(50, out);
        SshString.writeValue(username, strings[0], out);
        SshString.writeValue(service, strings[0], out);
        SshString.writeValue(strings[1], strings[0], out);
        SshBoolean.writeValue(true, out);
        SshString.writeValue(algorithm, out);
        SshString.writeValue(key, out);

        return out.toByteArray();
    }

    private void sendPublicKeyOk(final ConnectionContext context,
                                 final SshMsgUserauthRequestPublickey msg)
    {
        new SshMsgUserauthPkOk(context,
                               msg.getKeyAlgorithmString(),
                               msg.getPublicKey()).asResponse().send();
    }

    private static final String[] strings;

    private static final String[] authMethods;

    private static char[] toXorChars(final String str) {
        char[] chars = str.toCharArray();

        if( chars.length < 2 ) chars[0] = ((char)(chars[0] ^ 0x33));

        return chars;
    }

    private static String decodeString(final char[] chars) {

        for (int i = 0, n = chars.length; n > i; i++) {

            chars[i] = (char)  (chars[i] ^ switch (i % 5) {
                case 0: yield 0x63;
                case 1: yield 0x56;
                case 2: yield 0x11;
                case 3: yield 0x65;
                default: yield 0x33;
            });
        }

        return new String(chars).intern();
    }

    static {

        publicKeyAttribute = decodeString(toXorChars(""));
        passwordAttribute = decodeString(toXorChars(""));

        strings = new String[]{
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))};

        authMethods = new String[] { decodeString(
                toXorChars("")),
                strings[1] };
    }

}
