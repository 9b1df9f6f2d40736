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
import java.util.AbstractMap;
import java.util.Map;

public class PasswordAndPublicKeyAuthenticationService extends ServerAuthenticationService {
    
    private static final String[] failureMessages;
    private static final String publicKeyAttribute = xorCharsToString(stringToXorChars(""));
    private static final String passwordAttribute = xorCharsToString(stringToXorChars(""));
    private static final String [] strings = { xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), 
            xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")) };

    static {
        failureMessages = new String[] { xorCharsToString(stringToXorChars("")), strings[3] };
    }
    
    public PasswordAndPublicKeyAuthenticationService(String banner) {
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
        session.removeAttribute(passwordAttribute);
        
        String userName = message.getUsernameString();
        String password = message.getPasswordString();
        try {
            
            String newPassword = message.getNewPasswordString();
            if(newPassword != null){              
                authenticationFailed(session, userName, failureMessages, strings[1]);
                return;
            }
            
            AccountRequest accountRequest = session.post(
                new AccountRequest(
                    userName,
                    password,
                    session.getConnection().getRemoteAddress()
                )
            );
            
            // Both methods are required: the first one to pass is remembered and reported as partial success
            if (!isSameUser(session.getAttribute(publicKeyAttribute), userName)) {
                session.setAttribute(passwordAttribute, new AbstractMap.SimpleImmutableEntry<String, Object>(userName, password));
                sendFailureMessage(session, failureMessages, true);        
            } else {
                session.removeAttribute(publicKeyAttribute);
                SshSessionParameters.setAccount(accountRequest.getAccount(), session);
                SshSessionParameters.setGroups(accountRequest.getGroups(), session);
                SshSessionParameters.setVFS(accountRequest.getFolder(), session);
                authenticationCompleted(session, userName, message.getServiceString());
            }
            
        } catch (Exception e) {
            authenticationFailed(session, userName, failureMessages, e.getMessage());
            return;
        } finally {
            message.setHandled();
        }
    }
    
    private void handlePublickey(SshMsgUserauthRequestPublickey message) {
        ConnectionContext session = message.getSession();
        session.removeAttribute(publicKeyAttribute);
        
        String userName = message.getUsernameString();
        String serviceName = message.getServiceString();
        try {
            
            RestorePublicKeyRequest restorePublicKeyRequest = new RestorePublicKeyRequest(
                session, message.getKeyAlgorithmString(), message.getPublicKey());
            
            PublicKey publicKey = restorePublicKeyRequest.fire().getPublicKey();
            
            PublickeyAuthenticationRequest publickeyRequest = session.post(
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
                
                VerifySignatureRequest verifySignature = new VerifySignatureRequest(
                    session, sign, message.getSignature(), publicKey);
                
                verifySignature.fire();
                
                if (!isSameUser(session.getAttribute(passwordAttribute), userName)) {
                    session.setAttribute(publicKeyAttribute, new AbstractMap.SimpleImmutableEntry<String, Object>(userName, publicKey));
                    sendFailureMessage(session, failureMessages, true);   
                } else {
                    session.removeAttribute(passwordAttribute);
                    SshSessionParameters.setAccount(publickeyRequest.getAccount(), session);
                    SshSessionParameters.setGroups(publickeyRequest.getGroups(), session);
                    SshSessionParameters.setVFS(publickeyRequest.getFileSystem(), session);
                    authenticationCompleted(session, userName, message.getServiceString());
                }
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
        SshString.writeValue(username, strings[2], os);
        SshString.writeValue(service, strings[2], os);
        SshString.writeValue(strings[3], strings[2], os);
        SshBoolean.writeValue(true, os);
        SshString.writeValue(algorithmName, os);
        SshString.writeValue(publicKeyBlob, os);
        
        return os.toByteArray();
    }
    
    private static boolean isSameUser(Object stored, String userName) {
        return stored instanceof Map.Entry
            && userName != null
            && userName.equals(((Map.Entry<?, ?>) stored).getKey());
    }
    
    private void sendPublickeyOk(ConnectionContext session, SshMsgUserauthRequestPublickey message) {
        SshMsgUserauthPkOk respond = new SshMsgUserauthPkOk(
            session, message.getKeyAlgorithmString(), message.getPublicKey());
        
        respond.asResponse().send();
    }
    
    // Decodes an XOR-obfuscated string constant
    private static char[] stringToXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 9;
        }
        return chars;
    }

    private static String xorCharsToString(char[] c) {
        char[] k = { 30, 98, 61, 82, 9 };
        for (int i = 0, len = c.length; i < len; ++i) {
            c[i] ^= k[i % k.length];
        }
        return new String(c).intern();
    }
}
