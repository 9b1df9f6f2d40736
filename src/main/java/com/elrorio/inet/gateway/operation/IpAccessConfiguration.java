package com.elrorio.inet.gateway.operation;

import com.elrorio.util.CollectionHelper;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;

import java.util.Arrays;
import java.util.List;

@Internal
public class IpAccessConfiguration implements IntVersioned {

    private IpAccessRule[] rules;

    private int version;

    public IpAccessConfiguration(IpAccessRule[] rules, int version) {
        Preconditions.checkNotNull(rules);
        this.rules = rules;
        this.version = version;
    }

    public IpAccessConfiguration(IpAccessConfiguration ipAccessConfiguration) {
        this(ipAccessConfiguration.rules, ipAccessConfiguration.version);
    }


    public IpAccessConfiguration() {
    }

    public IpAccessRule[] getRules() {
        return rules;
    }

    public void setRules(IpAccessRule[] rules) {
        Preconditions.checkNotNull(rules);
        this.rules = rules;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    public boolean add(IpAccessRule rule) {
        List<IpAccessRule> ipAccessRules = CollectionHelper.toList(rules);
        if (!ipAccessRules.contains(rule)) {
            ipAccessRules.add(0, rule);
            rules = ipAccessRules.toArray(new IpAccessRule[0]);
            return true;
        }
        return false;
    }

    public void remove(IpAccessRule rule) {
        List<IpAccessRule> ipAccessRules = CollectionHelper.toList(rules);
        ipAccessRules.remove(rule);
        rules = ipAccessRules.toArray(new IpAccessRule[0]);
    }

    @Override
    public String toString() {
        return strings[0] +
                Arrays.toString(rules) + strings[1] +
                version + '}';
    }
    private static final String[] strings;

    // decodes the packed message fragments at class load
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001d';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int chunkSize = chunk.length;
            int position = 0;
            int limit = chunkSize;
            char[] buffer = chunk;
            int key = 108;
            int state;
            if (chunkSize <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentKey = key;
                    char[] source = buffer;
                    int sourceIndex = position;
                    while (true) {
                        char[] target = source;
                        int targetIndex = sourceIndex;
                        int mask = currentKey;
                        char ch = source[sourceIndex];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 14;
                                break;
                            case 1:
                                salt = 17;
                                break;
                            case 2:
                                salt = 36;
                                break;
                            case 3:
                                salt = 3;
                                break;
                            case 4:
                                salt = 23;
                                break;
                            case 5:
                                salt = 114;
                                break;
                            default:
                                salt = 13;
                                break;
                        }
                        target[targetIndex] = (char) (ch ^ (mask ^ salt));
                        position++;
                        if (key != 0) {
                            break;
                        }
                        currentKey = key;
                        source = buffer;
                        sourceIndex = key;
                    }
                    state = 1;
                    continue;
                }
                int limitCopy = limit;
                char[] bufferCopy = buffer;
                int keyCopy = key;
                limit = limitCopy;
                if (limitCopy <= position) {
                    String value = new String(buffer).intern();
                    int limitSnapshot = limit;
                    decoded[count++] = value;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }
}
