package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.Context;
import com.elrorio.inet.ContextAttributes;
import com.elrorio.inet.ssh.impl.v2.common.TransportOptions;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthPkOk;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPassword;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPublickey;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.vfs.AuthenticationException;
import com.elrorio.inet.vfs.FileSystemService;
import com.elrorio.inet.vfs.OperationContext;

import java.io.ByteArrayOutputStream;
import java.security.PublicKey;

public class PasswordOrPublicKeyAuthenticationService extends ServerAuthenticationService {

    private static final String CHARSET_NAME;
    private static final String AUTHENTICATION_METHOD;

    private static final String DISCONNECT_MESSAGE;
    private static final String[] failureMessages;

    private static final String[] strings = new String[] {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    static {
        CHARSET_NAME = strings[1];
        AUTHENTICATION_METHOD = strings[2];

        DISCONNECT_MESSAGE = strings[0];

        failureMessages = new String[] {decodeString(toXorChars("")), AUTHENTICATION_METHOD};
    }


    public PasswordOrPublicKeyAuthenticationService(FileSystemService parent, String name) {
        super(parent, name);
    }


    public void handle(SshMsgUserauthRequest userauthRequest) {
        Context context = userauthRequest.getOwner();
        sendBannerMessage(context);

        if (userauthRequest instanceof SshMsgUserauthRequestPassword) {
            authenticatePassword((SshMsgUserauthRequestPassword) userauthRequest);
        } else if(userauthRequest instanceof SshMsgUserauthRequestPublickey) {
            authenticatePublicKey((SshMsgUserauthRequestPublickey) userauthRequest);
        } else {
            sendFailureMessage(context, failureMessages, false);
        }

        userauthRequest.setHandled();
    }


    private void authenticatePassword(SshMsgUserauthRequestPassword message) {
        Context context = message.getOwner();
        OperationContext session = (OperationContext) ContextAttributes.OPERATION_CONTEXT.get(context);
        String user = message.getUsernameString();
        String password = message.getPasswordString();

        try {
            if (message.getNewPasswordString() != null) {
                authenticationFailed(session, context, failureMessages);
                return;
            }

            authenticationService.authenticate(session, user, password);
            authenticationCompleted(context, user, message.getServiceString());
        } catch (Exception e) {
            authenticationFailed(session, context, failureMessages);
        } finally {
            message.setHandled();
        }
    }


    private void authenticatePublicKey(SshMsgUserauthRequestPublickey message) {
        Context context = message.getOwner();
        OperationContext session = (OperationContext) ContextAttributes.OPERATION_CONTEXT.get(context);
        String user = message.getUsernameString();
        String serviceName = message.getServiceString();

        try {
            PublicKey publicKey = new RestorePublicKeyRequest(context, message.getKeyAlgorithmString(), message.getPublicKey()).fire().getPublicKey();
            authenticationService.authenticate(session, user, publicKey);

            if (message.getSignature() == null) {
                sendPublicKeyOk(context, message);
            } else {
                byte[] data = buildSignatureData(context, user, serviceName, message.getKeyAlgorithm(), message.getPublicKey());
                new VerifySignatureRequest(context, data, message.getSignature(), publicKey).fire();
                authenticationCompleted(context, user, message.getServiceString());
            }
        } catch (AuthenticationException e) {
            authenticationFailed(session, context, failureMessages);
        } catch (Throwable e) {
            // 11: disconnect by application
            disconnect(context, 11, DISCONNECT_MESSAGE);
        } finally {
            message.setHandled();
        }
    }


    private byte[] buildSignatureData(Context context, String userName, String serviceName, byte[] keyAlgorithm, byte[] publicKey) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        SshString.writeValue(TransportOptions.getSessionId(context), out);
        // 50: user authentication request message
        SshByte.writeValue(50, out);
        SshString.writeValue(userName, CHARSET_NAME, out);
        SshString.writeValue(serviceName, CHARSET_NAME, out);
        SshString.writeValue(AUTHENTICATION_METHOD, CHARSET_NAME, out);
        SshBoolean.writeValue(true, out);
        SshString.writeValue(keyAlgorithm, out);
        SshString.writeValue(publicKey, out);

        return out.toByteArray();
    }


    private void sendPublicKeyOk(Context context, SshMsgUserauthRequestPublickey message) {
        new SshMsgUserauthPkOk(context, message.getKeyAlgorithmString(), message.getPublicKey()).asResponse().send();
    }


    // first step of the string literal decoding
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }

        return chars;
    }


    // second step of the string literal decoding
    private static String decodeString(char[] chars) {
        char[] result = chars;

        for (int i = 0, len = result.length; i < len; i++) {
            result[i] ^= 
                (i % 5 == 1? 'y' :
                    i % 5 == 0? '0' :
                        i % 5 == 3? 'F' :
                            i % 5 == 2? 'x' : 
                                (char) 0x12);
        }

        return new String(result).intern();
    }

}
