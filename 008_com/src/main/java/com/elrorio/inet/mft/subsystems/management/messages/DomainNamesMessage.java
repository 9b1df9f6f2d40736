package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class DomainNamesMessage implements Message<DomainNamesMessage.Handler> {

    private String[] names;

    public DomainNamesMessage(String[] names) {
        Assert.notNull(names);

        this.names = names;
    }

    public DomainNamesMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String[] getNames() {
        return names;
    }

    public void setNames(String[] names) {
        Assert.notNull(names);

        this.names = names;
    }

    public String toString() {
        return header + ArrayTools.toString(names) + '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(DomainNamesMessage message, ManagementConnection connection);
    }

    private static final String header = unmask(toChars(""));

    // Strings shorter than two characters get an extra XOR before the cyclic key is applied.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x7a;
        return chars;
    }

    private static String unmask(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= "7-b\u0002z".charAt(i % 5);
        return new String(chars).intern();
    }
}
