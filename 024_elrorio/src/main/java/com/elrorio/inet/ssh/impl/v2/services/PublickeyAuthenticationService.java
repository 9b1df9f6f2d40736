package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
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
    
    private static final String[] failureMessages;
    private static final String [] strings = {xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))};

    static {
        failureMessages = new String[] { strings[2] };
    }
    
    public PublickeyAuthenticationService(String banner) {
        super(banner);
    }
    
    public void handle(SshMsgUserauthRequest message) {
        ConnectionContext session = message.getSession();
        sendBannerMessage(session);
        
        if (message instanceof SshMsgUserauthRequestPublickey) {
            handlePublickey((SshMsgUserauthRequestPublickey) message);
        } else {
            sendFailureMessage(session, failureMessages, false);        
        }
        
        message.setHandled();
    }
    
    private void handlePublickey(SshMsgUserauthRequestPublickey message) {
        ConnectionContext session = message.getSession();
        
        String userName = message.getUsernameString();
        String serviceName = message.getServiceString();
        try {
            
            RestorePublicKeyRequest restore = new RestorePublicKeyRequest(session,
                    message.getKeyAlgorithmString(), message.getPublicKey());
            
            PublicKey publicKey = restore.fire().getPublicKey();
            
            PublickeyAuthenticationRequest request = session.post(
                new PublickeyAuthenticationRequest(
                    userName,
                    publicKey,
                    session.getConnection().getRemoteAddress()
                )
            );
            
            if (message.getSignature() == null) {
                sendPublickeyOk(session, message);
                
            } else {
                
                byte[] sign = buildSignatureData(
                    session, userName, serviceName, message.getKeyAlgorithm(), message.getPublicKey());
                
                VerifySignatureRequest verify = new VerifySignatureRequest(
                    session, sign, message.getSignature(), publicKey);
                
                verify.fire();
                
                SshSessionParameters.setAccount(request.getAccount(), session);
                SshSessionParameters.setGroups(request.getGroups(), session);
                SshSessionParameters.setVFS(request.getFileSystem(), session);
                authenticationCompleted(session, userName, message.getServiceString());
            }
       
        } catch (Exception e) {
            authenticationFailed(session, userName, failureMessages, e.getMessage());
            return;
        } catch (Throwable e) {
            disconnect(session, 11, strings[0]);
            return;
        } finally {
            message.setHandled();
        }
    }

    private byte[] buildSignatureData(
            ConnectionContext session, 
            String username,
            String service,
            byte[] algorithmName,
            byte[] publicKeyBlob)  throws Exception {
    
        ByteArrayOutputStream os = new ByteArrayOutputStream();
    
        SshString.writeValue(TransportOptions.getSessionId(session), os);
        SshByte.writeValue(50, os);
        SshString.writeValue(username, strings[1], os);
        SshString.writeValue(service, strings[1], os);
        SshString.writeValue(strings[2], strings[1], os);
        SshBoolean.writeValue(true, os);
        SshString.writeValue(algorithmName, os);
        SshString.writeValue(publicKeyBlob, os);
        
        return os.toByteArray();
    }
    
    private void sendPublickeyOk(ConnectionContext session, SshMsgUserauthRequestPublickey message) {
        SshMsgUserauthPkOk ok = new SshMsgUserauthPkOk(
            session, message.getKeyAlgorithmString(), message.getPublicKey());
        ok.asResponse().send();
    }
    
    // Decodes an XOR-obfuscated string constant
    private static char[] stringToXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 102;
        }
        return chars;
    }

    private static String xorCharsToString(char[] c) {
        char[] k = {'G', '!', 12, 'a', 'f' };
        for (int i = 0, len = c.length; i < len; ++i) {
            c[i] ^= k[i % k.length];
        }
        return new String(c).intern();
    }
}
