package com.elrorio.inet;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public class AdministratorData {
    public String name;
    public String username;
    public String password;
    public String email;
    public String uiTheme;
    public boolean managementAllowed;
    public boolean enabled;
    public int version;
    private static final String[] labels;

    static {
        String[] values = new String[7];
        int count = unpack("", 10, 84, values, 0);
        unpack("", 20, 68, values, count);
        labels = values;
    }

    public AdministratorData(String name, String username, String password, String email, String uiTheme, boolean managementAllowed, boolean enabled, int version) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(username);
        this.username = username;
        this.password = password;
        Parameters.assertNotNull(email);
        this.email = email;
        this.uiTheme = uiTheme;
        this.managementAllowed = managementAllowed;
        this.enabled = enabled;
        this.version = version;
    }

    public AdministratorData() {
    }

    @Override
    public String toString() {
        String tag = AdministratorSummary.getTag();
        String result = new StringBuilder().append(labels[6]).append(name).append('\'').append(labels[2]).append(username).append('\'').append(labels[4]).append(email).append('\'').append(labels[1]).append(uiTheme).append('\'').append(labels[5]).append(managementAllowed).append(labels[3]).append(enabled).append(labels[0]).append(version).append('}').toString();
        if (tag != null) {
            Parameters.setMarker(new int[1]);
        }
        return result;
    }

    // Splits the data into length-prefixed chunks and decodes each one into out, starting at count.
    private static int unpack(String data, int chunk, int key, String[] out, int count) {
        int length = data.length();
        int pos = 0;
        while (true) {
            out[count++] = decode(data.substring(pos, pos + chunk).toCharArray(), key);
            pos += chunk;
            if (pos >= length) {
                return count;
            }
            chunk = data.charAt(pos);
            pos++;
        }
    }

    private static String decode(char[] chars, int key) {
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0: mask = 113; break;
                case 1: mask = 94; break;
                case 2: mask = 103; break;
                case 3: mask = 21; break;
                case 4: mask = 9; break;
                case 5: mask = 1; break;
                default: mask = 82; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
