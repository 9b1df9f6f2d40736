package com.elrorio.util.console.prompt;

import com.elrorio.util.FtpEventListener;

public class PromptOption implements Answer {

    private String label;
    private String start;
    private String end;
    private static final String[] strings;

    // Decodes the packed string constants.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 121;
                        break;
                    case 4:
                        mask = 42;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (79 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    public PromptOption(String label, String start, String end) {
        FtpEventListener.requireNonNull((Object) label);
        this.label = label;
        this.start = start;
        this.end = end;
    }

    public PromptOption(String label) {
        FtpEventListener.requireNonNull((Object) label);
        this.label = label;
    }

    public PromptOption(PromptOption other) {
        this(other.label, other.start, other.end);
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean isSet() {
        return end != null;
    }

    @Override
    public void clear() {
        start = null;
        end = null;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public void setRange(String start, String end) {
        FtpEventListener.requireNonNull((Object) start);
        this.start = start;
        FtpEventListener.requireNonNull((Object) end);
        this.end = end;
    }

    public PromptOption copy() {
        return new PromptOption(this);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String[] stringArray = strings;
        return sb.append(stringArray[2]).append(label).append('\'').append(stringArray[0]).append(start).append('\'').append(stringArray[1]).append(end).append('\'').append('}').toString();
    }

}
