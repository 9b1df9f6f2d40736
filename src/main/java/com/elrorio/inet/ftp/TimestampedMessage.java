package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Command carrying a time stamp and a label.
 */

public final class TimestampedMessage extends Command {

    /**
     * Date formats for time stamps with whole seconds and with milliseconds.
     */
    public final static String WHOLE_SECOND_FORMAT = xorDecode(toXorChars(""));
    public final static String FRACTIONAL_FORMAT = xorDecode(toXorChars(""));

    private final static String[] strings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    /**
     * Constructor.
     *
     * @param cc        connection context.
     * @param timestamp time stamp.
     * @param label     label.
     */
    public TimestampedMessage(ConnectionContext cc, Date timestamp,
            String label) {
        super(cc);
        Assert.notNull(timestamp);
        this.timestamp = timestamp;
        Assert.isValidString(label);
        this.label = label;
    }

    /**
     * Returns time stamp.
     *
     * @return time stamp.
     */
    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Formats time stamp.
     *
     * @return formatted time stamp.
     */
    public String formatTimestamp() {
        return (timestamp.getTime() % 1000 == 0 ? new SimpleDateFormat(
                WHOLE_SECOND_FORMAT) : new SimpleDateFormat(
                FRACTIONAL_FORMAT)).format(timestamp);
    }

    /**
     * Returns label.
     *
     * @return label.
     */
    public String getLabel() {
        return label;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + formatTimestamp() + strings[2] + label;
    }

    @Override
    protected void accept(EventHandler eventhandler) {
        ((ListingHandler) eventhandler).handle(this);
    }

    private final Date timestamp;
    private final String label;

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) { //ensure proper xor decoding for tokens with less than 2 chars.
            c[0] ^= 0x5a;
        }
        return c;
    }

    private static String xorDecode(char[] c) {
        for (int i = 0; i < c.length; i++) {
            c[i] ^= (i % 5) == 0 ? 79 : (i % 5) == 1 ? 39 : (i % 5) == 2 ? 20 : (i % 5) == 3 ? 126 : 90;
        }
        return new String(c).intern();
    }

}
