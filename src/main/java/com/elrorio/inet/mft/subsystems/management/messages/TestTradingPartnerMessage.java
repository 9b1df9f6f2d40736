package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class TestTradingPartnerMessage implements Message<TestTradingPartnerMessage.Handler> {

    private TradingPartner partner;

    public TestTradingPartnerMessage(TradingPartner partner) {
        Assert.notNull(partner);
        this.partner = partner;
    }

    public TestTradingPartnerMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public TradingPartner getPartner() {
        return partner;
    }

    public void setPartner(TradingPartner partner) {
        Assert.notNull(partner);
        this.partner = partner;
    }

    @Override
    public String toString() {
        return encodedString +
                partner +
                '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(TestTradingPartnerMessage message, ManagementConnection context);

    }

    private static final String encodedString = xorDecode(toXorChars(""));

    private static char[] toXorChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '!';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            // each char is XORed with a key picked by its position
            switch (i % 5) {
                case 0: {
                    key = 47;
                    break;
                }

                case 1: {
                    key = 16;
                    break;
                }

                case 2: {
                    key = 120;
                    break;
                }

                case 3: {
                    key = 103;
                    break;
                }

                default: {
                    key = 33;
                    break;
                }
            }
            int decoded = chars[i] ^ key;
            chars[i] = (char) decoded;
        }
        return new String(chars).intern();
    }

}
