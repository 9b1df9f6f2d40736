package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.cluster.ClusterHostData;
import com.elrorio.util.Internal;
import com.elrorio.util.net.ConnectionDescriptor;

import static com.elrorio.util.Preconditions.checkGreaterThan;
import static com.elrorio.util.Preconditions.checkNotNull;

@Internal
public class ClusterHost3 {

    private ConnectionDescriptor descriptor;
    private int weight;
    private boolean enabled;
    private static final String[] messages;

    public ClusterHost3(ConnectionDescriptor descriptor, int weight, boolean enabled) {
        checkNotNull(descriptor);
        this.descriptor = descriptor;
        checkGreaterThan(weight, 0L, messages[3]);
        this.weight = weight;
        this.enabled = enabled;
    }

    public ClusterHost3() {
    }

    public ConnectionDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ConnectionDescriptor descriptor) {
        checkNotNull(descriptor);
        this.descriptor = descriptor;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        checkGreaterThan(weight, 0L, messages[1]);
        this.weight = weight;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ClusterHostData asHostData() {
        return new ClusterHostData(descriptor, weight, enabled);
    }

    @Override
    public String toString() {
        return messages[2] + descriptor + messages[4] + weight + messages[0] + enabled + '}';
    }

    static {
        // Decodes the messages from two sequences of length-prefixed encoded chunks
        String[] strings = new String[5];
        int i = 0;
        String s = "";
        int length = s.length();
        int chunkLength = 10;
        int index = -1;
        int key = 29;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] stringChars = s.substring(index, index + chunkLength).toCharArray();
            int keyIndex = 0;
            do {
                int mask;
                switch (keyIndex % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 123;
                        break;
                }
                stringChars[keyIndex] = (char) (stringChars[keyIndex] ^ (key ^ mask));
                keyIndex++;
            } while (keyIndex < stringChars.length);

            strings[i++] = new String(stringChars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = s.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            s = "";
            length = s.length();
            chunkLength = 17;
            index = -1;
            key = 85;
            secondPart = true;
        }
        messages = strings;
    }
}
