package com.elrorio.inet.mft.subsystems.web.domain;

import com.elrorio.util.Repository;
import com.elrorio.util.NotFoundException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserAuthenticationTokens implements Repository {

    private final Map<String, AuthenticationCredentials> credentials = new ConcurrentHashMap<>();
    private static final String notFoundMessage;

    public void add(String name, AuthenticationCredentials credentials) {
        this.credentials.put(name, credentials);
    }

    public void remove(String name) {
        this.credentials.remove(name);
    }

    public AuthenticationCredentials credentialsFor(String name) throws NotFoundException {
        AuthenticationCredentials result = credentials.get(name);
        if (result == null) {
            throw new NotFoundException(String.format(notFoundMessage, name));
        }
        return result;
    }

    // decodes the message format
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 21;
                    break;
                case 4:
                    key = 28;
                    break;
                case 5:
                    key = 87;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (58 ^ key));
            index++;
        } while (index < chars.length);
        notFoundMessage = new String(chars).intern();
    }
}
