package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.SshSessionParameters;
import com.elrorio.inet.ssh.impl.v2.common.TransportOptions;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthPkOk;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPublickey;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshString;

import java.io.ByteArrayOutputStream;
import java.security.PublicKey;

public class PublickeyAuthenticationService extends ServerAuthenticationService {

    private static final String[] failureMethods;

    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };

    static {
        failureMethods = new String[] {
                strings[1]
        };
    }

    public PublickeyAuthenticationService(String banner) {
        super(banner);
    }

    public void handle(SshMsgUserauthRequest request) {
        FtpSession session = request.getSession();
        sendBannerMessage(session);
        if (request instanceof SshMsgUserauthRequestPublickey) {
            handlePublickey((SshMsgUserauthRequestPublickey) request);
        } else {
            sendFailureMessage(session, failureMethods, false);
        }
        request.setHandled();
    }

    private void handlePublickey(SshMsgUserauthRequestPublickey message) {
        FtpSession session = message.getSession();
        String user = message.getUsernameString();
        String serviceName = message.getServiceString();
        try {
            RestorePublicKeyRequest restoreRequest =
                    new RestorePublicKeyRequest(
                            session,
                            message.getKeyAlgorithmString(),
                            message.getPublicKey());
            PublicKey publicKey = restoreRequest.fire().getPublicKey();
            PublickeyAuthenticationRequest authRequest = session.post(
                    new PublickeyAuthenticationRequest(user, publicKey));
            if (message.getSignature() == null) {
                sendPublickeyOk(session, message);
            } else {
                byte[] buffer = buildSignedData(
                        session,
                        user,
                        serviceName,
                        message.getKeyAlgorithm(),
                        message.getPublicKey());
                new VerifySignatureRequest(
                        session,
                        buffer,
                        message.getSignature(),
                        publicKey).fire();

                SshSessionParameters.setAccount(authRequest.getAccount(), session);
                SshSessionParameters.setGroups(authRequest.getGroups(), session);
                SshSessionParameters.setVFS(authRequest.getFileSystem(), session);

                authenticationCompleted(session, user, message.getServiceString());
            }
        } catch(Exception ex) {
            authenticationFailed(session, user, failureMethods, ex.getMessage());
        } catch(Throwable t) {
            disconnect(session, 11, strings[2]);
        } finally {
            message.setHandled();
        }
    }

    private byte[] buildSignedData(FtpSession session,
                                   String user,
                                   String serviceName,
                                   byte[] algorithm,
                                   byte[] publicKey) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        SshString.writeValue(TransportOptions.getSessionId(session), buffer);
        SshByte.writeValue(50, buffer);
        SshString.writeValue(user, strings[0], buffer);
        SshString.writeValue(serviceName, strings[0], buffer);
        SshString.writeValue(strings[1], strings[0], buffer);
        SshBoolean.writeValue(true, buffer);
        SshString.writeValue(algorithm, buffer);
        SshString.writeValue(publicKey, buffer);
        return buffer.toByteArray();
    }

    private void sendPublickeyOk(FtpSession session, SshMsgUserauthRequestPublickey message) {
        new SshMsgUserauthPkOk(session, message.getKeyAlgorithmString(), message.getPublicKey())
                .asResponse()
                .send();
    }

    private static char[] toXorChars(String str) {
        char[] st;
        int cx = 98;
        st = str.toCharArray();
        if (st.length < 2) {
            st[0] = (char) (st[0] ^ cx);
        }
        return st;
    }

    // Decodes an obfuscated string constant with a repeating five-key XOR.
    private static String xorDecode(char[] st) {
        for (int i = 0, length = st.length; i < length; i++) {
            switch (i % 5) {
                case 00: st[i] = (char) (st[i] ^ (char) 0x43); break;
                case 01: st[i] = (char) (st[i] ^ (char) 0x2E); break;
                case 02: st[i] = (char) (st[i] ^ (char) 0x3C); break;
                case 03: st[i] = (char) (st[i] ^ (char) 0x72); break;
                default: st[i] = (char) (st[i] ^ (char) 0x62); break;
            }
        }
        return new String(st).intern();
    }
}
