/*
 * A command without parameters whose name is decoded at class load. accept passes it to
 * SystemInfoCommandHandler.visit, which FtpCommandHandler implements by moving to the parent
 * directory.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.event.EventHandler;

public final class SystemInfoCommand extends Command {

    private static final String name = xorDecode(toXorChars(""));

    public SystemInfoCommand(final ConnectionContext ctx) {
        super(ctx);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    /**
     * Handlers that do not implement SystemInfoCommandHandler fail at the cast with
     * ClassCastException.
     */
    @Override
    protected void accept(final EventHandler handler) {
        ((SystemInfoCommandHandler) handler).visit(this);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }//if
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] xored = chars;
        for (int i = 0, length = xored.length; i < length; i++) {
            // XORs each char in place with a key chosen by index modulo 5, then interns the
            // result.
            xored[i] = (char) (xored[i] ^ (char) (i % 5 != 0? i % 5 != 1? i % 5 != 2? i % 5 != 3? 32 : 35 : 5 : 69 : 109));
        }//for
        return new String(xored).intern();
    }

}//SystemInfoCommand
