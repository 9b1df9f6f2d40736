package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.inet.ftp.message.MessageCodec;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for command with no arguments.
 * <pre>
 * &lt;tag&gt;
 * </pre>
 */
public final class EmptyCommandCodec2
    implements MessageCodec {

    private static final String[] strings = {
        EmptyCommandCodec2.decodeString(EmptyCommandCodec2.decodeChars("")), 
        EmptyCommandCodec2.decodeString(EmptyCommandCodec2.decodeChars("")), 
        EmptyCommandCodec2.decodeString(EmptyCommandCodec2.decodeChars("")), 
        EmptyCommandCodec2.decodeString(EmptyCommandCodec2.decodeChars(""))
    };
    public String getName() {
        return strings[3];
    }
    
    public Class getCommandClass() {
        return StatusCommand.class;
    }

    public String getPrefix() {
        return strings[0];
    }

    public boolean isMultiline() {
        return false;
    }

   public void write(Message2 message, OutputStream out)
        throws IOException {
        Assert.areEqual(message.getClass(), getCommandClass(), strings[2]);
        
        Lexeme.writeValue(getName(), strings[1], false, false, out);
    }

   public Message2 read(SessionContext source, InputStream in)
        throws IOException {
        String input = Lexeme.readValue(in, false, strings[1]);
        if (!input.equalsIgnoreCase(getName()))
            return null;
        return new StatusCommand(source);
    }

    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String fc) {
        char[] chs = fc.toCharArray();
        if (chs.length < 2) {
            chs[0] ^= 'h';
        }
        return chs;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0, length = cs.length;i < length;i++) {
            char[] chs = cs;
            int n = i;
            char c = chs[n];
            int n2 = i % 5;
            char c2 = (char)((n2 == 0) ? 99 : ((n2 == 1) ? 48 : ((n2 == 2) ? 52 : ((n2 == 3) ? 40 : 104))));
            c ^= c2;
            chs[n] = c;
        }
        return new String(cs).intern();
    }

}
