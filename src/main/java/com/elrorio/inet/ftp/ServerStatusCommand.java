/*
 * A command that takes no parameters and whose name is decoded once at class load.
 * getParametersString always returns the empty string, and accept hands the command to
 * ServerStatusCommandHandler.visit, so only a handler of that type can receive it.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.event.EventHandler;

public final class ServerStatusCommand extends Command {

    /**
     * Decoded by xorDecode when the class loads and shared by every instance; getName returns this
     * same interned string each time.
     */
    private static final String name = xorDecode(toXorChars(""));

    //<editor-fold desc="Initialization">
    public ServerStatusCommand(final ConnectionContext ctx) {
        super(ctx);
    }
    //</editor-fold>

    // -----------------------------------------------------------------------------------------------------------------
    // DataObject methods
    // -----------------------------------------------------------------------------------------------------------------

    //<editor-fold desc="DataObject methods">
    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParametersString() {
        // Empty because this command never carries any parameters; only the name identifies it.
        return "";
    }
    //</editor-fold>

    // -----------------------------------------------------------------------------------------------------------------
    // EventSource methods
    // -----------------------------------------------------------------------------------------------------------------

    //<editor-fold desc="EventSource methods">
    @Override
    protected void accept(final EventHandler handler) {
        ((ServerStatusCommandHandler) handler).visit(this);
    }
    // </editor-fold>

    // -----------------------------------------------------------------------------------------------------------------
    // Private methods
    // -----------------------------------------------------------------------------------------------------------------

    //<editor-fold desc="Private methods">
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        // Arrays shorter than two chars get their first char XORed with an extra constant before
        // the cyclic pass.
        if (chars.length < 2) {
            chars[0] ^= 0x06;
        }//if
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] xored = chars;
        for (int i = 0, length = xored.length; i < length; i++) {
            // Each char is XORed with one of five keys picked by index modulo 5. The string is
            // interned, so every instance shares one name object.
            xored[i] = (char) (xored[i] ^ (char) (i % 5 != 0? i % 5 != 1? i % 5 != 2? i % 5 != 3? 6 : 53 : 67 : 41 : 58));
        }//for
        return new String(xored).intern();
    }
    //</editor-fold>

}//ServerStatusCommand
