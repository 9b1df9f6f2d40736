package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public final class PortCommand extends Command {

    private final TransportAddress address;

    public PortCommand(ConnectionContext context, TransportAddress address) {
        super(context);
        Assert.notNull(address);
        this.address = address;
    }

    public TransportAddress getAddress() {
        return address;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        try {
            return strings[1] + new AddressFormatter().format(address);
        } catch (AddressFormatException e) {
            return strings[1] + address.toString();
        }
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((AddressVisitor) eventHandler).visit(this);
    }

    private static final String[] strings = {
            decrypt(xorChars("")),
            decrypt(xorChars(""))
    };

    private static char[] xorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x76);
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 's');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ ')');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x11);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x02);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x76);
            }
        }
        return new String(chars).intern();
    }

}
