package com.elrorio.inet.mft.subsystems.web.domain;

import com.elrorio.util.CredentialNotFoundException;
import com.elrorio.util.Repository;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserAuthenticationTokens implements Repository {

    private final Map<String, AuthenticationCredentials> credentials;

    public UserAuthenticationTokens() {
        this.credentials = new ConcurrentHashMap<String, AuthenticationCredentials>();
    }

    public void add(String userName, AuthenticationCredentials credentials) {
        this.credentials.put(userName, credentials);
    }

    public void remove(String userName) {
        this.credentials.remove(userName);
    }

    public AuthenticationCredentials credentialsFor(String userName) throws CredentialNotFoundException {
        AuthenticationCredentials userCredentials = this.credentials.get(userName);

        if (userCredentials == null) {
            throw new CredentialNotFoundException(String.format(messageFormat, userName));
        }

        return userCredentials;
    }
    private static final String messageFormat;

    static {
        // the text is XOR-encoded with a fixed key and a position-dependent mask
        char[] chars = "".toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 47;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 7;
                    break;
                case 3:
                    mask = 121;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 49;
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (58 ^ mask));
            position++;
        } while (position < chars.length);
        messageFormat = new String(chars).intern();
    }
}
