/*
 * Formats java.util.logging records by passing four values to String.format with a fixed template:
 * the current Calendar, the level's localized name, the message with its parameters filled in by
 * formatMessage, and the thrown exception's stack trace or an empty string.
 */
package com.elrorio;

import com.elrorio.util.Internal;
import com.elrorio.util.Exceptions;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

@Internal
public class SimpleFormatter extends Formatter {

    private static final String TEMPLATE = decodeString(toKeyChars(""));

    @Override public String format(LogRecord r) {
        // The value is captured before formatting. When Message.toggleFlag is set, the shared
        // static RedirectableLogger.emitMessage is then flipped to the opposite of that captured
        // value, so each such call alternates the flag.
        boolean emitMessage = RedirectableLogger.emitMessage;
        String message = String.format(TEMPLATE, Calendar.getInstance(), r.getLevel().getLocalizedName(), formatMessage(r),
                r.getThrown() != null ? Exceptions.stackTraceOf(r.getThrown()) : "");
        if(Message.toggleFlag)
            RedirectableLogger.emitMessage = !emitMessage;
        return message;
    }

    private static char[] toKeyChars(String key) {
        char[] keyChars = key.toCharArray();

        char mask = 0x22;
        if (keyChars.length < 2)
            keyChars[0] ^= mask;

        return keyChars;
    }

    private static String decodeString(char[] encodedString) {
        char[] decodedChars = encodedString;
        for(int i = 0; i < decodedChars.length; i++) {
            switch(i % 5){
                case 0:
                    decodedChars[i] ^= 'M';
                    break;
                case 1:
                    decodedChars[i] ^= 'e';
                    break;
                case 2:
                    decodedChars[i] ^= '6';
                    break;
                case 3:
                    decodedChars[i] ^= 'p';
                    break;
                default :
                    decodedChars[i] ^= 34;
            }
        }
        return new String(decodedChars).intern();
    }
}
