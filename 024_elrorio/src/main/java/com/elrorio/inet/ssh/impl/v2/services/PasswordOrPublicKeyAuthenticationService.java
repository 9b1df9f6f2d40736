package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.SshSessionParameters;
import com.elrorio.inet.ssh.impl.v2.common.TransportOptions;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthPkOk;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPassword;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPublickey;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.event.Request;

import java.io.ByteArrayOutputStream;
import java.security.PublicKey;

public class PasswordOrPublicKeyAuthenticationService extends ServerAuthenticationService {
    
    private static final String[] failureMessages;
    private static final String[] strings = {xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), 
            xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))};

    static {
        failureMessages = new String[] { xorCharsToString(stringToXorChars("")), strings[2] };
    }
    
    public PasswordOrPublicKeyAuthenticationService(String banner) {
        super(banner);
    }
    
    public void handle(SshMsgUserauthRequest message) {
        ConnectionContext session = message.getSession();
        sendBannerMessage(session);
        
        if (message instanceof SshMsgUserauthRequestPassword) {
            handlePassword((SshMsgUserauthRequestPassword) message);
        } else if (message instanceof SshMsgUserauthRequestPublickey) {
            handlePublickey((SshMsgUserauthRequestPublickey) message);
        } else {
            sendFailureMessage(session, failureMessages, false);        
        }
        
        message.setHandled();
    }

    private void handlePassword(SshMsgUserauthRequestPassword message) {
        ConnectionContext session = message.getSession();
        
        String userName = message.getUsernameString();
        String password = message.getPasswordString();
        try {
            
            String newPassword = message.getNewPasswordString();
            if(newPassword != null){              
                authenticationFailed(session, userName, failureMessages, strings[1]);
                return;
            }
            
            AccountRequest request = session.post(
                new AccountRequest(
                    userName,
                    password,
                    session.getConnection().getRemoteAddress()
                )
            );
            
            SshSessionParameters.setAccount(request.getAccount(), session);
            SshSessionParameters.setGroups(request.getGroups(), session);
            SshSessionParameters.setVFS(request.getFolder(), session);
            
            authenticationCompleted(session, userName, message.getServiceString());
            
        } catch (Exception e) {
            authenticationFailed(session, userName, failureMessages, e.getMessage());
            return;
        } finally {
            message.setHandled();
        }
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
       
        } catch (Request.RequestException e) {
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
        SshString.writeValue(username, strings[3], os);
        SshString.writeValue(service, strings[3], os);
        SshString.writeValue(strings[2], strings[3], os);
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
            chars[0] ^= 51;
        }
        return chars;
    }

    private static String xorCharsToString(char[] c) {
        char[] k = { 118, 60, 69, 113, 51 };
        for (int i = 0, len = c.length; i < len; ++i) {
            c[i] ^= k[i % k.length];
        }
        return new String(c).intern();
    }
}
