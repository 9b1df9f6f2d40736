package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;

@Internal
public class RewriteRuleEntry {
    private String ruleName;
    private boolean enabled;

    public RewriteRuleEntry(String ruleName, boolean enabled) {
        Preconditions.checkNotNull((Object) ruleName);
        this.ruleName = ruleName;
        this.enabled = enabled;
    }

    public RewriteRuleEntry() {
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        Preconditions.checkNotNull((Object) ruleName);
        this.ruleName = ruleName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] labels = toStringLabels;
        return builder.append(labels[1]).append(ruleName).append('\'').append(labels[0]).append(enabled).append('}').toString();
    }

    private static final String[] toStringLabels;

    static {
        // Decodes the labels used by toString()
        String[] labels = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = '\n';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (112 ^ mask));
                index++;
            } while (index < chars.length);
            labels[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        toStringLabels = labels;
    }
}
