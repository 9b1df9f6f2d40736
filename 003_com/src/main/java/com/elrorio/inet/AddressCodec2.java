package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public final class AddressCodec2 {

    private static final String openToken = "";
    private static final String closeToken = "";
    private static final int addressLength = 4;

    private static final String[] strings = {"", ""};

    public static String format(ProtocolAddress address, boolean includeChannel, boolean includeAddress) {
        byte[] bytes = address.getAddress();
        int port = address.getPort();
        StringBuffer b = new StringBuffer();

        b.append(openToken);

        if (includeChannel) {
            b.append(address.getChannel());
        }

        b.append(closeToken);

        if (includeAddress) {
            for (int i = 0; i < bytes.length; i++) {
                if (i > 0) {
                    b.append(closeToken);
                }

                b.append(bytes[i] & 0xFF);
            }
        }

        b.append(closeToken);
        b.append(port);
        b.append(closeToken);

        return b.toString();
    }

    public static ProtocolAddress parse(String string, ChannelKind defaultChannel, byte[] defaultAddress) {
        String[] components = StringTools.split(string, closeToken, true);

        Assert.greaterOrEqual(components.length, 4L, strings[0]);

        ChannelKind channel;
        if (components[1].length() > 0) {
            channel = ChannelKind.fromValue(components[1]);
        } else {
            channel = defaultChannel;
        }

        Assert.notNull(channel);

        byte[] address;
        if (components[2].length() > 0) {
            address = new byte[addressLength];
            String[] octets = StringTools.split(components[2], closeToken, false);

            Assert.areEqual(octets.length, 4L, strings[1]);

            for (int i = 0; i < address.length; i++) {
                address[i] = (byte) Integer.parseInt(octets[i]);
            }
        } else {
            address = defaultAddress;
        }

        Assert.notNull(address);

        int port = Integer.parseInt(components[3]);

        return new ProtocolAddress(address, port, channel);
    }

    private AddressCodec2() {
    }
}
