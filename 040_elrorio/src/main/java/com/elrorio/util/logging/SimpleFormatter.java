package com.elrorio.util.logging;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.Experimental;
import com.elrorio.util.ErrorUtil;

import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formatter is intended to provide more human-friendly log with the timestamp
 * and level of events
 */
@Experimental
public class SimpleFormatter extends Formatter {
    
    private static final String TEMPLATE;
    private static final String[] STRINGS;
    
    @Override
    public String format(LogRecord record) {
        Message[] messages = StreamLogger.getMessages();
        String message     = String.format(
            STRINGS[0], 
            Calendar.getInstance(), 
            record.getLevel().getLocalizedName(), 
            formatMessage(record), 
            (messages == null) ? ErrorUtil.stackTraceToString(record.getThrown()) : ((record.getThrown() == null) ? "" : ErrorUtil.stackTraceToString(record.getThrown()))
        );
        if (Message.enabled) {
            StreamLogger.setMessages(new Message[5]);
        }
        return message;
    }

    static {
        String[] strings =
                new String[2];
        int i0 = 0;
        String text = "";
        int textLength = "".length();
        char chunkLength = '6';
        int offset = -1;
        while (true) {
            offset++;
            char[] obj = text.substring(offset, offset + chunkLength).toCharArray();
            int length    = obj.length;
            int hash      = 0x6B;
            for (int i = 0; i < length; i++) {
                int i2 = obj[i];
                int i3;
                switch (i % 0x7) {
                    case 0:
                        i3 = 0x22;
                        break;
                    case 1:
                        i3 = 0x3E;
                        break;
                    case 2:
                        i3 = 0x6D;
                        break;
                    case 3:
                        i3 = 0x5B;
                        break;
                    case 4:
                        i3 = 0x6B;
                        break;
                    case 5:
                        i3 = 0x15;
                        break;
                    default:
                        i3 = 0x10;
                        break;
                }
                obj[i] = (char) (i2 ^ (hash ^ i3));
            }
            strings[i0++] = new String(obj).intern();
            if ((offset += chunkLength) >= textLength) {
                break;
            }
            chunkLength = text.charAt(offset);
        }
        STRINGS = strings;
        TEMPLATE = STRINGS[1];
    }
}
