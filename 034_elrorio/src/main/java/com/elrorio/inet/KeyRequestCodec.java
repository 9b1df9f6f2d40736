package com.elrorio.inet;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.stream.Codec2;
import com.elrorio.inet.stream.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class KeyRequestCodec implements Codec2 {

    private static final String[] strings = {
            decrypt(toKeyedChars("")),
            decrypt(toKeyedChars("")),
            decrypt(toKeyedChars("")),
    };

    public String getFormatName() {
        return strings[0];
    }

    public Class getType() {
        return CommandArgumentEvent.class;
    }

    public String getKeyword() {
        return strings[2];
    }

    public boolean isLineBased() {
        return true;
    }

    public void write(Command message, OutputStream out) throws IOException {
        CommandArgumentEvent event = (CommandArgumentEvent)message;
        Lexeme.writeValue(getFormatName(), strings[1], false, false, out);
        Lexeme.writeValue(AddressFormatter.format(event.getArgument()), strings[1], false, true, out);
    }

    public Command read(Session session, InputStream in) throws IOException {
        if (!Lexeme.readValue(in, false, strings[1]).equalsIgnoreCase(getFormatName())) {
            return null;
        }

        CommandArgument arg = AddressFormatter.parse(Lexeme.readValue(in, true, strings[1]));
        return new CommandArgumentEvent(session, arg);
    }


    // XOR-decodes the obfuscated string constants
    private static char[] toKeyedChars(String msg) {
        char[] chars = msg.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char ch = chars[i];
            int mod = i % 5;
            int key = (mod == 0) ? 0x25 :
                    (mod == 1) ? 0x36 :
                            (mod == 2) ? 0x3a :
                                    (mod == 3) ? 0x03 :
                                            0x2c;
            chars[i] = (char) (ch ^ key);
        }
        return new String(chars).intern();
    }
}
