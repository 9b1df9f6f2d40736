package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;

@ApplicationMarker
public class RewriteRuleEntry {

    private String ruleName;
    private boolean enabled;
    private static final String[] toStringLabels;

    // Decodes the labels used by toString().
    static {
        String[] labels = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\n';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int position = 0;
            int key = 10;
            boolean checkEnd = charCount > 1;
            while (true) {
                if (!checkEnd) {
                    int index = position;
                    while (true) {
                        char value = chars[index];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 17;
                                break;
                            case 1:
                                mask = 61;
                                break;
                            case 2:
                                mask = 111;
                                break;
                            case 3:
                                mask = 85;
                                break;
                            case 4:
                                mask = 68;
                                break;
                            case 5:
                                mask = 57;
                                break;
                            default:
                                mask = 118;
                                break;
                        }
                        chars[index] = (char) (value ^ (key ^ mask));
                        position++;
                        if (key != 0) {
                            break;
                        }
                        index = key;
                    }
                    checkEnd = true;
                    continue;
                }
                if (charCount <= position) {
                    String label = new String(chars).intern();
                    labels[count++] = label;
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    break outer;
                }
                checkEnd = false;
            }
        }
        toStringLabels = labels;
    }

    public RewriteRuleEntry(String ruleName, boolean enabled) {
        Preconditions.checkNotNull((Object) ruleName);
        this.ruleName = ruleName;
        this.enabled = enabled;
    }

    public RewriteRuleEntry() {
    }

    public String getRuleName() {
        return this.ruleName;
    }

    public void setRuleName(String ruleName) {
        Preconditions.checkNotNull((Object) ruleName);
        this.ruleName = ruleName;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        String[] stringArray = toStringLabels;
        return stringBuilder.append(stringArray[1]).append(this.ruleName).append('\'').append(stringArray[0]).append(this.enabled).append('}').toString();
    }
}
