package com.elrorio.inet.synchronizer.operation.account;

import com.elrorio.inet.synchronizer.domain.Protocol;
import com.elrorio.util.EntryPointMarker;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;

@EntryPointMarker
public class AccountSummary {

  private static final String[] labels;

    public AccountSummary(String name, Protocol protocol, TransportAddress address, String username,
            String privKeyName) {
        Preconditions.requireNonNull((Object) name);
        this.name = name;
        Preconditions.requireNonNull(protocol);
        this.protocol = protocol;
        Preconditions.requireNonNull(address);
        this.address = address;
        Preconditions.requireNonNull((Object) username);
        this.username = username;
        this.privateKeyName = privKeyName;
    }

    public AccountSummary() {
    }

    public String name;

    public Protocol protocol;

    public TransportAddress address;

    public String username;

    public String privateKeyName;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        return sb.append(labels[2])
                .append(name)
                .append('\'')
                .append(labels[4])
                .append(protocol)
                .append(labels[3])
                .append(address)
                .append(labels[0])
                .append(username)
                .append('\'')
                .append(labels[1])
                .append(privateKeyName)
                .append('\'')
                .append('}')
                .toString();
    }

  static {
        // decodes two length-prefixed lists of labels, the first with key 26, the second with key 14
        String[] result = new String[5];
        int ix = 0;
        String list = "";
        int l = list.length();
        char k = 12;
        int key = 26;
        boolean secondList = false;
        for (int i = -1; ; ) {
            ++i;
            String s = list.substring(i, i + k);
            char[] ca = s.toCharArray();
            for (int j = 0; j < ca.length; ++j) {
                int mask;
                switch (j % 7) {
                    case 0: {
                        mask = 103;
                        break;
                    }
                    case 1: {
                        mask = 51;
                        break;
                    }
                    case 2: {
                        mask = 21;
                        break;
                    }
                    case 3: {
                        mask = 19;
                        break;
                    }
                    case 4: {
                        mask = 108;
                        break;
                    }
                    case 5: {
                        mask = 51;
                        break;
                    }
                    default: {
                        mask = 23;
                    }
                }
                ca[j] = (char) (ca[j] ^ (key ^ mask));
            }
            s = new String(ca).intern();
            result[ix++] = s;
            if ((i += k) < l) {
                k = list.charAt(i);
                continue;
            }
            if (secondList) {
                labels = result;
                break;
            }
            list = "";
            l = list.length();
            k = '\n';
            i = -1;
            key = 14;
            secondList = true;
        }
    }
}
