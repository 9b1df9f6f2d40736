package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.SshSessionParameters;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPassword;

public class PasswordAuthenticationService extends ServerAuthenticationService {
    
    private static final String[] failureMessages;
    private static final String failureMessage = xorCharsToString(stringToXorChars(""));
    
    static {
        failureMessages = new String[] { xorCharsToString(stringToXorChars("")) };
    }
    
    public PasswordAuthenticationService(String banner) {
        super(banner);
    }
    
    public void handle(SshMsgUserauthRequest message) {
        ConnectionContext session = message.getSession();
        sendBannerMessage(session);
        
        if (message instanceof SshMsgUserauthRequestPassword) {
            handlePassword((SshMsgUserauthRequestPassword) message);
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
                authenticationFailed(session, userName, failureMessages, failureMessage);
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

    // Decodes an XOR-obfuscated string constant
    private static char[] stringToXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 50;
        }
        return chars;
    }

    private static String xorCharsToString(char[] c) {
        char[] k = { 13, 73, 25, 94, 50 };
        for (int i = 0, len = c.length; i < len; ++i) {
            c[i] ^= k[i % k.length];
        }
        return new String(c).intern();
    }
}
