package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Command that has a path and an optional range.
 */
public final class RangeCommand extends Command {
    private final String path;
    private final Long start;
    private final Long end;
    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    /**
     * Constructor.
     *
     * @param context Context.
     * @param path    Path
     * @param start   First value in the range (may be <code>null</code>).
     * @param end     Last value in the range (may be <code>null</code>).
     */
    public RangeCommand(ConnectionContext context, String path, Long start, Long end) {
        super(context);

        Assert.isValidString(path);
        this.path = path;

        if (start != null) {
            Assert.inRangeInclusive(start, 0L, end, strings[0]);
        }

        if (end != null) {
            Assert.greaterOrEqual(end, 0L, strings[0]);
        }

        this.start = start;
        this.end = end;
    }

    /**
     * Returns the path.
     *
     * @return The path.
     */
    public String getPath() {
        return path;
    }

    /**
     * Returns the first value in the range or <code>null</code> if it was not
     * specified.
     *
     * @return The first value in the range or <code>null</code> if it was not
     * specified.
     */
    public Long getStart() {
        return start;
    }

    /**
     * Returns the last value in the range or <code>null</code> if it was not
     * specified.
     *
     * @return The last value in the range or <code>null</code> if it was not
     * specified.
     */
    public Long getEnd() {
        return end;
    }

    /**
     * Returns a string identifying the command without parameters.
     *
     * @return A string identifying the command without parameters.
     */
    @Override
    public String getName() {
        return strings[1];
    }

    /**
     * Returns a string containing the command parameters.
     *
     * @return A string containing the command parameters.
     */
    @Override
    public String getParametersString() {
        return strings[4] + path + strings[2] + start + strings[3] + end;
    }

    @Override
    protected void accept(EventHandler visitor) {
        ((CommandVisitorA) visitor).visit(this);
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }

}
