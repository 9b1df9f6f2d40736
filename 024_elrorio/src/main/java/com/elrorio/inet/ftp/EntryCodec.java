package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.inet.ftp.message.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * &lt;tag&gt; + &lt;name&gt; + &lt;size&gt; + &lt;modified&gt;
 * <p>
 * When only one number is read, it is taken as the modification time.
 */
public final class EntryCodec
    implements MessageCodec {

    private static final String[] strings = {
        EntryCodec.decodeString(EntryCodec.decodeChars("")), 
        EntryCodec.decodeString(EntryCodec.decodeChars("")), 
        EntryCodec.decodeString(EntryCodec.decodeChars(""))
    };
    public String getName() {
        return strings[1];
    }
    
    public Class getCommandClass() {
        return EntryCommand.class;
    }
    
    public String getPrefix() {
        return strings[2];
    }

    public boolean isMultiline() {
        return true;
    }

    public void write(Message2 message, OutputStream out)
        throws IOException {
        EntryCommand cmd = (EntryCommand) message;
        Lexeme.writeValue(getName(), strings[0], false, false, out);
        Lexeme.writeValue(cmd.getFileName(), strings[0], true, true, out);
        Long size = cmd.getSize();
        Lexeme.writeValue(size.toString(), strings[0], false, true, out);
        Long modified = cmd.getModified();
        Lexeme.writeValue(modified.toString(), strings[0], false, true, out);
   }

   public Message2 read(SessionContext source, InputStream in)
        throws IOException {
        String input = Lexeme.readValue(in, false, strings[0]);
        if (!input.equalsIgnoreCase(getName()))
            return null;
        String name = Lexeme.readValue(in, strings[0]);
        String input1 = Lexeme.readValue(in, false, strings[0]);
        String input2 = Lexeme.readValue(in, false, strings[0]);
        Long size = null;
        Long modified = null;
        if (input1 != null) {
            if (input2 != null) {
                size = new Long(input1);
                modified = new Long(input2);
            }
            else {
                modified = new Long(input1);
            }
        }
        return new EntryCommand(source, name, size, modified);
    }

    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String ho) {
        char[] chs = ho.toCharArray();
        if (chs.length < 2) {
            chs[0] ^= '@';
        }
        return chs;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0, length = cs.length;i < length;i++) {
            char[] chs = cs;
            int n = i;
            char c = chs[n];
            int n2 = i % 5;
            char c2 = (char)((n2 == 0) ? 100 : ((n2 == 1) ? 33 : ((n2 == 2) ? 62 : ((n2 == 3) ? 77 : 64))));
            c ^= c2;
            chs[n] = c;
        }
        return new String(cs).intern();
    }

}
