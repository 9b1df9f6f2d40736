package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;
import com.elrorio.util.Assert;

public class LoginMessage implements ManagementMessage<LoginMessage.Handler> {

    private static final String loginLabel = decodeChars(stringToChars(""));
    private String username;
    private String password;

    public LoginMessage(String username, String password) {
        Assert.notNull(username);
        this.username = username;
        Assert.notNull(password);
        this.password = password;
    }

    public LoginMessage() {}

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        Assert.notNull(username);
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return loginLabel;
    }

    public interface Handler extends MessageHandler {

        public void handle(LoginMessage message, AdministeredMessageConnection connection);

    }


    private static char[] stringToChars(String s){
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 'b';
        }
        return c;
    }

    // XORs each char with a five-value repeating key
    private static String decodeChars(char[] c){
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^= (i % 5 == 0) ? '\026' : (i % 5 == 1) ? 'j' : (i % 5 == 2) ? 't' : (i % 5 == 3) ? '%' : 'b';
        }
        return new String(c).intern();
    }

}
