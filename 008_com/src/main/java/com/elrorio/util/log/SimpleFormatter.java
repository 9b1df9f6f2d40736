package com.elrorio.util.log;

import com.elrorio.util.ExceptionTools;
import com.elrorio.util.event.AbstractEvent;

import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class SimpleFormatter extends Formatter {
	
	private static final String TEMPLATE = xorToString(toXorChars(""));

    @Override
    public String format(LogRecord record) {
    	boolean trick = LogManagerTools.loopBreak;
        String outMes = String.format(SimpleFormatter.TEMPLATE,
                Calendar.getInstance(), 
                record.getLevel().getLocalizedName(), 
                formatMessage(record), 
                record.getThrown() != null ? ExceptionTools.stackTrace(record.getThrown()) : "");
        if (trick) {
        	AbstractEvent.eventFlag = !AbstractEvent.eventFlag;
        }
        return outMes;
    }
    
    private static char[] toXorChars(String s) {
        char[]chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x10;
        return chars;
    }
    private static String xorToString(char[] chars) {
        for (int i=0, length=chars.length; length>i; i++) {
            char[] target = chars;
            int index = i;
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0: key = 0x13; break;
                case 1: key = 0x3b; break;
                case 2: key = 0x59; break;
                case 3: key = 0x2; break;
                default: key = 0x10; break;
            }
            target[index] = (char)(ch ^ key);
        }
        return new String(chars).intern();
    }
}
