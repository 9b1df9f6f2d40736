package com.elrorio.inet.mft.subsystems.web.domain;

import com.elrorio.util.ReportLookupException;
import com.elrorio.util.Repository;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserAuthenticationTokens implements Repository {
    private final Map<String, AuthenticationCredentials> credentials = new ConcurrentHashMap<>();

    public void add(String token, AuthenticationCredentials credentials) {
        this.credentials.put(token, credentials);
    }

    public void remove(String token) {
        credentials.remove(token);
    }

    public AuthenticationCredentials credentialsFor(String token) throws ReportLookupException {
        AuthenticationCredentials result = credentials.get(token);
        if (result == null) {
            throw new ReportLookupException(String.format(errorFormat, token));
        }
        return result;
    }

    private static final String errorFormat;

    // decodes the error message template
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 115;
                    break;
                case 4:
                    key = 14;
                    break;
                case 5:
                    key = 27;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (79 ^ key));
            index++;
        } while (index < chars.length);
        errorFormat = new String(chars).intern();
    }
}
