package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.util.ApiMarker;

import java.io.Serializable;

@ApiMarker
public class AuthenticationCredentials
        implements Serializable
{

    private String username;
    private String password;
    private static final String[] stringTable;

    static {
        String[] stringList = new String[2];
        int count = 0;
        String str = "";
        int strLength = "".length();
        char partLength = 12;
        int index = -1;

        // Decodes the packed string table, one length-prefixed part at a time
        while(true) {
            ++index;
            char[] chars = str.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 119;
                        break;
                    case 1:
                        key = 67;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 9;
                        break;
                    case 4:
                        key = 13;
                        break;
                    case 5:
                        key = 124;
                        break;
                    default:
                        key = 125;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (110 ^ key));
                pos++;
            } while (pos < chars.length);

            String current = (new String(chars)).intern();
            stringList[count++] = current;
            if ((index += partLength) < strLength) {
                partLength = str.charAt(index);
            } else {
                break;
            }
        }
        stringTable = stringList;
    }


    public AuthenticationCredentials(
            String username,
            String password
    )
    {
        this.username = username;
        this.password = password;
    }

    public AuthenticationCredentials() {
        this("", "");
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    @Override
    public boolean equals(Object ob) {
        if (this == ob) {
            return true;
        }

        if ((ob == null) || (getClass() != ob.getClass())) {
            return false;
        }

        AuthenticationCredentials that = (AuthenticationCredentials)ob;

        if (!password.equals(that.password)) {
            return false;
        }

        if (!username.equals(that.username)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int fc = username.hashCode();
        int lc = password.hashCode();
        return (31 * fc) + lc;
    }

    @Override
    public String toString()
    {
        return (new StringBuilder())
                .append(stringTable[1]).append(username).append('\'').append(stringTable[0]).append(password).append('\'')
                .append('}')
                .toString();
    }
}
