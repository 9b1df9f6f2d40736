package com.elrorio.util.console.prompt;

import com.elrorio.util.FtpEventListener;

import java.util.Arrays;
import java.util.List;

public class ResponseSet implements Answer {

    private final List<String> values;
    private final boolean exact;
    private String selected;

    private static final String[] strings;

    // Decodes the packed string constants, stored in two parts with different keys.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int key = 85;
        boolean secondPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 91;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u000b';
            offset = -1;
            key = 9;
        }
        strings = decoded;
    }

    public static ResponseSet of(boolean exact, String... values) {
        return new ResponseSet(Arrays.asList(values), exact);
    }

    /**
     * Constructs a response set given a set of {@link String} values.
     *
     * @param values preselected values that can be entered by the user.
     * @param exact  whether an exact value is required.
     * @param sel    The previously set selected value
     */
    public ResponseSet(List<String> values, boolean exact, String sel) {
        FtpEventListener.requireNonNull(values);
        this.values = values;
        this.exact = exact;
        this.selected = sel;
    }

    public ResponseSet(List<String> values, boolean exact) {
        FtpEventListener.requireNonNull(values);
        this.values = values;
        this.exact = exact;
    }

    public ResponseSet(final ResponseSet rs) {
        this(rs.values, rs.exact, rs.selected);
    }

    /**
     * @return preselected values.
     */
    public List<String> getValues() {
        return values;
    }

    /**
     * @return whether an exact value is required.
     */
    public boolean isExact() {
        return exact;
    }

    /**
     * Indicates if this response set has been answered.
     *
     * @return {@code true} if the response set has been replied to, {@code false}
     * it has not.
     */
    @Override
    public boolean isSet() {
        return selected != null;
    }

    /**
     * Clears the selected answer.
     */
    @Override
    public void clear() {
        this.selected = null;
    }

    /**
     * Returns the value that was selected in response to this response set.
     *
     * @return The value that was selected, or null if none selected.
     */
    public String getSelected() {
        return selected;
    }

    public String valueOr(final String defaultVal) {
        if (!isSet()) {
            return defaultVal;
        }
        return getSelected();
    }

    /**
     * Sets the answer to the response set.  The selected answer must be contained in the list of available values.
     *
     * @param selected the value the user selected in response to a prompt.
     */
    public void setSelected(String selected) {
        FtpEventListener.checkArgument(contains(selected), strings[1]);
        this.selected = selected;
    }

    public boolean contains(String value) {
        return values.contains(value);
    }

    public ResponseSet copy() {
        return new ResponseSet(this);
    }

    /**
     * Returns a string representation of this response set
     *
     * @return The string, never null
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        String tmp = sb.append(strings[3]).append(values).append(strings[2]).append(exact).append(strings[0]).append(selected).append('\'').append('}').toString();
        return tmp;
    }

}
