package com.elrorio.inet;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.List;

/**
 * IP access configuration
 */
@ApplicationMarker
public class IpAccessConfiguration implements IntVersioned {

    private IpAccessRule[] rules;
    private int version;
    private static final String[] strings;

    // Decodes the class's string table
    static {
        String[] values = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\n';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int key = 87;
            boolean checkEnd = charCount > 1;
            while (true) {
                if (!checkEnd) {
                    int mask = key;
                    int position = index;
                    while (true) {
                        char current = chars[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 26;
                                break;
                            case 1:
                                salt = 30;
                                break;
                            case 2:
                                salt = 95;
                                break;
                            case 3:
                                salt = 31;
                                break;
                            case 4:
                                salt = 44;
                                break;
                            case 5:
                                salt = 107;
                                break;
                            default:
                                salt = 43;
                                break;
                        }
                        chars[position] = (char) (current ^ (mask ^ salt));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        mask = key;
                        position = key;
                    }
                    checkEnd = true;
                    continue;
                }
                if (charCount <= index) {
                    values[count++] = new String(chars).intern();
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    break outer;
                }
                checkEnd = false;
            }
        }
        strings = values;
    }

    public IpAccessConfiguration(IpAccessRule[] rules, int version) {
        Parameters.assertNotNull(rules);
        this.rules = rules;
        this.version = version;
    }


    public IpAccessConfiguration(IpAccessConfiguration configuration) {
        this(configuration.rules, configuration.version);
    }

    public IpAccessConfiguration() {
    }

    public IpAccessRule[] getRules() {
        return rules;
    }

    public void setRules(IpAccessRule[] rules) {
        Parameters.assertNotNull(rules);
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
        List<IpAccessRule> ipAccessRules = CollectionUtil.linkedListOf(rules);
        if (ipAccessRules.contains(rule)) {
            return false;
        } else {
            ipAccessRules.add(0, rule);
            rules = ipAccessRules.toArray(new IpAccessRule[0]);
            return true;
        }
    }

    public void remove(IpAccessRule rule) {
        List<IpAccessRule> ipAccessRules = CollectionUtil.linkedListOf(rules);
        ipAccessRules.remove(rule);
        rules = ipAccessRules.toArray(new IpAccessRule[0]);
    }

    @Override
    public String toString() {
        IpAccessRule.getFlags();
        StringBuilder builder = new StringBuilder();
        String[] text = strings;
        String result = builder.append(text[1]).append(Arrays.toString(rules)).append(text[0]).append(version).append('}')
                .toString();
        if (Parameters.getFlags() != null) {
            IpAccessRule.setFlags(new int[1]);
        }
        return result;
    }
}
