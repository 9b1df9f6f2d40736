package com.elrorio.inet.pipe;

import com.elrorio.util.Checks;
import com.elrorio.inet.transfer.message.LoginRequest;

import java.io.IOException;

public class LoginCommand implements Command {

    public void execute(Session session) throws IOException {
        session.send(new LoginRequest(username, password));
    }

    public LoginCommand(String username, String password) {
        Checks.notNull((Object) username);
        this.username = username;
        Checks.notNull((Object) password);
        this.password = password;
    }
    
    public final String username;
    
    public final String password;

    @Override
    public String toString() {
        return labels[0] + username + '\'' + labels[1] + '}';
    }

    private static final String[] labels;

    static {
        String[] parts = new String[2];
        char[] cipherText = "".toCharArray();
        for (int i = 0, l = cipherText.length; i < l; i++) {
            cipherText[i] ^= i % 5 == 0 ? 104 : i % 5 == 1 ? 118 : i % 5 == 2 ? 33 : i % 5 == 3 ? 84 : 53;
        }
        parts[0] = new String(cipherText).intern();
        cipherText = "".toCharArray();
        for (int i = 0, l = cipherText.length; i < l; i++) {
            cipherText[i] ^= i % 5 == 0 ? 104 : i % 5 == 1 ? 118 : i % 5 == 2 ? 33 : i % 5 == 3 ? 84 : 53;
        }
        parts[1] = new String(cipherText).intern();
        labels = parts;
    }
}
