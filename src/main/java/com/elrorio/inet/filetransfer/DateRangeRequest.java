package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Date;

public class DateRangeRequest implements Request<DateRangeRequestHandler> {
    private final Date start;
    private final Date end;
    private RecordIterator records;

    public DateRangeRequest(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    public boolean accept(DateRangeRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public RecordIterator getRecords() {
        return records;
    }

    public void setRecords(RecordIterator records) {
        Assert.notNull(records);
        this.records = records;
    }

    @Override
    public String toString() {
        return encodedStrings[1]
                + start + encodedStrings[0]
                + end + encodedStrings[2]
                + records + '}';
    }
    private static final String[] encodedStrings;
    static {
        encodedStrings = new String[]{
                decodeString(xorKeyChars("")),
                decodeString(xorKeyChars("")),
                decodeString(xorKeyChars(""))};
    }

    // First step of decoding the obfuscated string constants
    private static char[] xorKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2){ chars[0] ^= 0x47;}
        return chars;
    }

    // Second step: XOR each char with a key cycling over five values
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++){
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] ^= key;}
        return (new String(chars)).intern();
    }
}
