package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.inet.ftp.command.CommandCodec;
import com.elrorio.inet.ConnectionContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimestampedMessageCodec implements CommandCodec {

    private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public String getTag() {
        return strings[4];
    }

    public Class getHandledClass() {
        return TimestampedMessage.class;
    }

    public String getLabel() {
        return strings[1];
    }

    public boolean isDated() {
        return true;
    }

    public void write(Command command, OutputStream outputStream) throws IOException {
        TimestampedMessage timestampedMessage = (TimestampedMessage)command;
        Lexeme.writeValue(getTag(),strings[0],false,false,outputStream);
        String timestamp = timestampedMessage.formatTimestamp();
        if (null != timestamp) {
            Lexeme.writeValue(timestamp,strings[0],false,true,outputStream);
        }
        Lexeme.writeValue(timestampedMessage.getPath(),strings[0],false,true,outputStream);
    }

    public Command read(ConnectionContext context, InputStream inputStream) throws IOException {
        String line = Lexeme.readValue(inputStream,false,strings[0]);
        if (!line.equalsIgnoreCase(getTag())) {
            return null;
        }
        String timeString = Lexeme.readValue(inputStream,false,strings[0]);
        String path = Lexeme.readValue(inputStream,true,strings[0]);
        if (null == path) {
            return new TimestampedMessage(context,timeString,null);
        }
        if (null == timeString) {
            throw new IllegalArgumentException();
        }
        Date timestamp = parseDate(timeString);
        return new TimestampedMessage(context,null!= timestamp ? path:timeString+' '+path,timestamp);
    }

    private Date parseDate(String timeString) {
        try {
            return new SimpleDateFormat(strings[3]).parse(timeString);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat(strings[2]).parse(timeString);
            } catch (ParseException e1) {
                return null;
            }
        }
    }

    private static char[] decodeChars(String encoded) {

        char[] chars = encoded.toCharArray();

        if (chars.length < 2) {

            chars[0] = (char)(chars[0] ^ 1);

        }

        return chars;

    }

    // XORs each char with a key that cycles every five positions
    private static String decodeString(char[] encodedChars) {

        char[] chars = encodedChars;

        for (int i = 0; i < chars.length; i++) {

            int xor;

            switch (i % 5) {

                case 0:
                    xor = 86;
                    break;
                case 1:
                    xor = 33;
                    break;
                case 2:
                    xor = 116;
                    break;
                case 3:
                    xor = 42;
                    break;
                default:
                    xor = 1;
                    break;
            }

            chars[i] = (char)(chars[i] ^ xor);

        }

        return new String(chars).intern();

    }

}
