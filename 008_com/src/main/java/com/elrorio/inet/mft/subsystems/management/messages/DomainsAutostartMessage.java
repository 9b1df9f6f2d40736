package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.managedtransfer.DomainsAutoStart;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DomainsAutostartMessage implements Message<DomainsAutostartMessage.Handler> {

    private DomainsAutoStart autostart;

    public DomainsAutostartMessage(DomainsAutoStart autostart) {
        Assert.notNull(autostart);

        this.autostart = autostart;
    }

    public DomainsAutostartMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public DomainsAutoStart getAutostart() {
        return autostart;
    }

    public void setAutostart(DomainsAutoStart autostart) {
        Assert.notNull(autostart);

        this.autostart = autostart;
    }

    public String toString() {
        return header + autostart + '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(DomainsAutostartMessage message, ManagementConnection connection);
    }

    private static final String header = unmask(toChars(""));

    // Strings shorter than two characters get an extra XOR before the cyclic key is applied.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x2c;
        return chars;
    }

    private static String unmask(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= "1>~T,".charAt(i % 5);
        return new String(chars).intern();
    }
}
