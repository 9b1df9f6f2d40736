package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.IPSubNet;

import java.net.InetAddress;

public class SubNetAccessRule  extends AbstractAccessRule {

    private final IPSubNet subNet;
    private static final String prefix;
    
    static {
        // Decodes the prefix string.
        char[] chunk = "".toCharArray();
        int chunkSize = chunk.length;
        int position = 0;
        int limit = chunkSize;
        char[] chars = chunk;
        int key = 75;
        int state;
        if (chunkSize <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                int currentKey = key;
                char[] buffer = chars;
                int index = position;
                while (true) {
                    char[] target = buffer;
                    int targetIndex = index;
                    int keyValue = currentKey;
                    char ch = buffer[index];
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 70;
                            break;
                        case 1:
                            mask = 52;
                            break;
                        case 2:
                            mask = 106;
                            break;
                        case 3:
                            mask = 124;
                            break;
                        case 4:
                            mask = 20;
                            break;
                        case 5:
                            mask = 48;
                            break;
                        default:
                            mask = 23;
                            break;
                    }
                    target[targetIndex] = (char) (ch ^ (keyValue ^ mask));
                    position++;
                    if (key != 0) {
                        break;
                    }
                    currentKey = key;
                    buffer = chars;
                    index = key;
                }
                state = 1;
                continue;
            }
            int remaining = limit;
            char[] buffer = chars;
            int currentKey = key;
            limit = remaining;
            if (remaining <= position) {
                String value = new String(chars).intern();
                int lastLimit = limit;
                prefix = value;
                break;
            }
            state = 0;
        }
    }

    public SubNetAccessRule(IPAccessRule rule, IPSubNet subNet) {
        super(rule);
        Parameters.assertNotNull(subNet);
        this.subNet = subNet;
    }

    @Override
    public boolean matches(InetAddress inetAddress) {
        return subNet.includes(inetAddress);
    }
    
    @Override
    public String toString() {
        return prefix + subNet + '}';
    }
    
}
