package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.Notifications.Codec2;
import com.elrorio.inet.ftp.common.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.elrorio.inet.ftp.common.commands.Lexeme;

public final class HostCodec implements Codec2 {

    public String getTag() {
        return s[1];
    }

    public Class getType() {
        return ObjectRequest.class;
    }

    public String getPrefix() {
        return s[2];
    }

    public boolean isDated() {
        return false;
    }

    public void write(final Command command, final OutputStream output) throws IOException {
        final ObjectRequest request = (ObjectRequest) command;
        Lexeme.writeValue(getTag(), s[0], false, false, output);
        Lexeme.writeValue(AddressCodec3.encode(request.getObject()), s[0], false, true, output);
    }

    public Command read(final Session context, final InputStream input) throws IOException {
        final String tag = Lexeme.readValue(input, false, s[0]);
        if (!tag.equalsIgnoreCase(getTag())) {
            return null;
        }
        final HostAddress address = AddressCodec3.decode(Lexeme.readValue(input, true, s[0]));
        return new ObjectRequest(context, address);
    }

    private static final String[] s = {
            decode(prepare("")), decode(prepare("")), decode(prepare(""))
    };

    // Strings are kept masked and unmasked when the class is loaded.
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xf;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
