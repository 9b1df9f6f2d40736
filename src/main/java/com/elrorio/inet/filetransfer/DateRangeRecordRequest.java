package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Date;

public class DateRangeRecordRequest implements Request<DateRangeRecordHandler> {

    private final Date startDate;
    private final Date endDate;
    private RecordIterator iterator;
    private static final String[] encodedStrings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public DateRangeRecordRequest(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public boolean accept(DateRangeRecordHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public RecordIterator getIterator() {
        return iterator;
    }

    public void setIterator(RecordIterator iterator) {
        Assert.notNull(iterator);
        this.iterator = iterator;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(encodedStrings[1])
                .append(startDate)
                .append(encodedStrings[2])
                .append(endDate)
                .append(encodedStrings[0])
                .append(iterator)
                .append('}')
                .toString();
    }

    // Strings shorter than two characters get an extra XOR on the first character
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        int length = chars.length;
        if(length < 2) {
            chars[0] = (char)(chars[0] ^ 118);
        }

        return chars;
    }

    // XOR-decodes the characters in place with a repeating five-value key
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            char current = chars[i];
            byte key;
            switch(i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 118;
            }

            char decoded = (char)(current ^ key);
            chars[i] = decoded;
        }

        return (new String(chars)).intern();
    }
}
