package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class NamedDatedEvent extends Event2 {
    private static final int[] key = {0x35, 0x0F, 0x26, 0x36, 0x38};
    public static final String wholeSecondFormat =
            decodeXor(toKeyChars(""));
    public static final String millisecondFormat =
            decodeXor(toKeyChars(""));
    private final String description;
    private final Date timestamp;
    private static final String[] strings = {
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars(""))
    };

    public NamedDatedEvent(Connection2 connection, String description, Date timestamp) {
        super(connection);
        Assert.isValidString(description);
        this.description = description;
        this.timestamp = timestamp;
    }

    public String getDescription() {
        return this.description;
    }

    public Date getTimestamp() {
        return this.timestamp;
    }

    public String formatTimestamp() {
        if (this.timestamp == null)
            return null;
        SimpleDateFormat formatter =
                (this.timestamp.getTime() % 1000L == 0L) ?
                        new SimpleDateFormat(wholeSecondFormat) :
                        new SimpleDateFormat(millisecondFormat);
        return formatter.format(this.timestamp);
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        return strings[1] +
                this.description +
                strings[0] + this.timestamp;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DatedEventVisitor) handler).handle(this);
    }

    private static char[] toKeyChars(String encodedString) {
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ 0x38);
        }
        return chars;
    }

    private static String decodeXor(char[] data) {
        for (int i=0, length=data.length; i < length; i++) {
            data[i] = (char) (((int) data[i]) ^
                    (key[i%5]));
        }
        return new String(data).intern();
    }
}
