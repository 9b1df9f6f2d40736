package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.Notifications.Codec2;
import com.elrorio.inet.ftp.common.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.elrorio.inet.ftp.common.commands.Lexeme;

public final
class EmptyCodec
implements Codec2 {

    private static final String[] labels = new String[]{
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    public
    String getTypeName() {
        return labels[3];
    }


    public
    Class getObjectClass() {
        return EmptyOption.class;
    }


    public
    String getPrefix() {
        return labels[0];
    }


    public
    boolean isEncrypted() {
        return false;
    }


    public
    void write(Command command, OutputStream output)
    throws IOException {
        Assert.areEqual(command.getClass(), getClass(), labels[1]);
        Lexeme.writeValue(getTypeName(), labels[2], false, false, output);
    }


    public
    Command read(Session connection, InputStream input)
    throws IOException {
        String type = Lexeme.readValue(input, false, labels[2]);

        if (false == type.equalsIgnoreCase(getTypeName())) {
            return null;
        }

        return (new EmptyOption(connection));
    }

    private static char[] toChars(String story) {
        char[] data = story.toCharArray();
        
        if (data.length < 2) {
            data[0] ^= 2;
        }
        
        return data;
    }

    private static String decode(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] ^= switch (i % 5) {
                case 0 -> 75;
                case 1 -> 34;
                case 2 -> 80;
                case 3 -> 49;
                default -> 2;
            };
        }

        return new String(data).intern();
    }
}
