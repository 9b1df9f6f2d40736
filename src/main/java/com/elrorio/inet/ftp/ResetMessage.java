package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.command.Command;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.event.EventHandler;

public final class ResetMessage extends Command {

    private static final String strings = decodeString(decodeChars(""));

    public ResetMessage(ConnectionContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return strings;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ResetMessageHandler)eventHandler).handle(this);
    }
    private static char[] decodeChars(String encoded) {

        char[] chars = encoded.toCharArray();

        if (chars.length < 2) {

            chars[0] = (char)(chars[0] ^ 108);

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
                    xor = 78;
                    break;
                case 1:
                    xor = 102;
                    break;
                case 2:
                    xor = 38;
                    break;
                case 3:
                    xor = 74;
                    break;
                default:
                    xor = 108;
                    break;
            }

            chars[i] = (char)(chars[i] ^ xor);

        }

        return new String(chars).intern();

    }

}
