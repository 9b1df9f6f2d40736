package com.elrorio.inet;

import com.elrorio.Preconditions2;

public class ProxySettings {
    private String host;
    private int port;
    private String user;
    private String password;
    private static final String[] lookupStrings = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

    public ProxySettings(String string, int n, String string2, String string3) {
        Preconditions2.checkNotNull((Object) string);
        this.host = string;
        this.port = n;
        this.user = string2 != null ? string2 : "";
        this.password = string3 != null ? string3 : "";
    }

    public ProxySettings() {
        this("", 0, "", "");
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String string) {
        Preconditions2.checkNotNull((Object) string);
        this.host = string;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int n) {
        this.port = n;
    }

    public String getUser() {
        return this.user;
    }

    public void setUser(String string) {
        this.user = string != null ? string : "";
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String string) {
        this.password = string != null ? string : "";
    }

    @Override
    public String toString() {
        return lookupStrings[3] + this.host + '\'' + lookupStrings[2] + this.port + lookupStrings[0] + this.user + '\'' + lookupStrings[1] + '}';
    }

    // Decodes an entry of the XOR-encoded string table.
    private static char[] toXorChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            cArray[0] = (char)(cArray[0] ^ 0x7C);
        }
        return cArray;
    }

    private static String decodeString(char[] cArray) {
        char[] cArray2 = cArray;
        int n;
        int n2 = n = cArray2.length;
        for (int i = 0; i < n2; i = i + 1) {
            n = i;
            cArray2[n] = (char)(cArray2[n] ^ "gT1\u001c|".charAt(i % 5));
        }
        return new String(cArray2).intern();
    }
}
