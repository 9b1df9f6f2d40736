package com.elrorio.inet.vfs;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;

@ApplicationMarker
public class AccountStatus {

    private final String accountName;
    private final boolean online;

    public AccountStatus(String accountName, boolean online) {
        Assert.notNull(accountName);

        this.accountName = accountName;
        this.online = online;
    }

    public String getAccountName() {
        return accountName;
    }

    public boolean isOnline() {
        return online;
    }

    @Override
    public String toString() {
        return toStringLabels[1] + accountName + '\'' +
                toStringLabels[0] + online +
                '}';
    }

    private static final String[] toStringLabels = new String[2];

    // Decodes the XOR-masked label strings
    static {
        String[] encoded = {"", ""};

        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();

            for (int i = 0, length = chars.length; i < length; ++i) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 108;
                        break;
                    case 1:
                        key = 108;
                        break;
                    case 2:
                        key = 10;
                        break;
                    case 3:
                        key = 9;
                        break;
                    default:
                        key = 122;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }

            toStringLabels[n] = new String(chars).intern();
        }
    }
}
