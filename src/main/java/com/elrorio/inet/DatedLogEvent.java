package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DatedLogEvent extends Event2 {

    public static final String dateFormat = decodeString("");
    public static final String preciseDateFormat = decodeString("");

    private final Date date;
    private final String detail;
    
    private static final String[] labels = {
        /* 00 */ decodeString(""),
        /* 01 */ decodeString(""),
        /* 02 */ decodeString(""),
    };

    public DatedLogEvent(Connection2 connection, Date date, String detail) {
        super(connection);
        Assert.notNull(date);
        this.date = date;
        Assert.isValidString(detail);
        this.detail = detail;
    }

    public Date getDate() {
        return date;
    }

    public String getFormattedDate() {
        return (date.getTime() % 1000 == 0 ? new SimpleDateFormat(dateFormat) : new SimpleDateFormat(preciseDateFormat)).format(date);
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public String getName() {
        return labels[0];
    }

    @Override
    public String getParametersString() {
        return labels[1] + getFormattedDate() + labels[2] + detail;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DatedLogEventHandler) handler).handle(this);
    }
    
    private static String decodeString(String string) {
       char [] chars = string.toCharArray();
       if (chars.length < 2) {
          chars[0] = (char) (chars[0] ^ '\u000B');
       }
       for (char i = 0, length = (char) chars.length; i < length; i++) {
          chars[i] = (char) (chars[i] ^ keyChar(i % 5));
       }
       return new String(chars).intern();
    }
    
    private static char keyChar(int i) {
        switch (i) {
            case 0:
                return '$';
            case 1:
                return 'e';
            case 2:
                return 'P';
            case 3:
                return 'L';
        }
        return '\u000B';
    }
}
