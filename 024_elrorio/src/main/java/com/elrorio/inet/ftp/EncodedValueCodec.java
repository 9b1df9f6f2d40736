package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.inet.ftp.message.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EncodedValueCodec implements MessageCodec {

    private static final String[] strings = new String[]{
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars(""))
    };

    public String getName() {
        return strings[2];
    }

    public Class getCommandClass() {
        return EncodedValueRequest.class;
    }

    public String getPrefix() {
        return strings[0];
    }

    public boolean isMultiline() {
        return false;
    }

    public void write(Message2 msg, OutputStream stream) throws IOException {
        EncodedValueRequest req = (EncodedValueRequest) msg;

        Lexeme.writeValue(getName(), strings[1], false, false, stream);
        Lexeme.writeValue(HostPortCodec.formatHostPort(req.getHostPort()), strings[1], false, true, stream);
    }

    public Message2 read(SessionContext ctx, InputStream stream) throws IOException {
        String command = Lexeme.readValue(stream, false, strings[1]);

        if (!command.equalsIgnoreCase(getName())) {
            return null;
        }

        String portArg = Lexeme.readValue(stream, true, strings[1]);
        HostPort hostPort = HostPortCodec.parseHostPort(portArg);
        return new EncodedValueRequest(ctx, hostPort);
    }

    private static char[] toXorChars(String chars) {
        char[] xorChars = chars.toCharArray();
        if(xorChars.length < 2) {
            xorChars[0] ^= 0x08;
        }
        return xorChars;
    }

    private static String decodeChars(char[] chars) {
        char passPhraseBase[] = { 0x32, 0x56, 0x05, 0x7a, 0x08 };

        int length = chars.length;
        for (int i=0;i < length;i++)
            chars[i] ^= passPhraseBase[i % passPhraseBase.length];
        return new String(chars).intern();
    }
}
