package com.elrorio.inet;

import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.events.Event2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NamedStringPacketCodec implements CommandCodec {

    private static final java.lang.String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public java.lang.String getTag() {
        return strings[2];
    }

    public Class getMessageClass() {
        return ValueCommand.class;
    }

    public java.lang.String getDescription() {
        return strings[1];
    }

    public boolean isTextual() {
        return false;
    }

    public void write(Message event, OutputStream out) throws IOException {
        ValueCommand compositeException = (ValueCommand) event;
        Lexeme.writeValue(getTag(), strings[0], false, false, out);
        Lexeme.writeValue(compositeException.getValue(), strings[0], false, true, out);
    }

    public Event2 read(Connection2 connection, InputStream in) throws IOException {
        java.lang.String s = Lexeme.readValue(in, false, strings[0]);
        if (!s.equalsIgnoreCase(getTag())) {
            return null;
        }
        java.lang.String name = Lexeme.readValue(in, true, strings[0]);
        return new ValueCommand(connection, name);
    }

    private static char[] toXorChars(java.lang.String string) {
        char[] array = string.toCharArray();
        if( array.length < 2 )
        {
            array[0] ^= 9;
        }
        return array;
    }
    
    // decodes an obfuscated string constant with a repeating five-value key
    private static java.lang.String xorDecode(char[] array)
    {
        for( int n = 0, n2 = array.length; n < n2; ++n )
        {
            final char c = array[n];
            int n3 = 0;
            switch( n % 5 )
            {
                case 0: n3 = 52;
                    break;

                case 1: n3 = 43;
                    break;

                case 2: n3 = 9;
                    break;

                case 3: n3 = 51;
                    break;

                default: n3 = 9;
            }
            array[n] = (char)(c ^ n3);
        }
        return new java.lang.String( array ).intern();
    }
}
