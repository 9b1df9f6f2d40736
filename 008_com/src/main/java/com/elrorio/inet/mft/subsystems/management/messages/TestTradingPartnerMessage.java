package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * Management message carrying a test trading partner command.
 */
public class TestTradingPartnerMessage implements Message<TestTradingPartnerMessage.Handler> {

    private TradingPartner partner;
    private static final String text = unmaskString(initChars(""));

    public TestTradingPartnerMessage(TradingPartner partner) {
        Assert.notNull(partner);
        this.partner = partner;
    }

    public TestTradingPartnerMessage() {}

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
        return text + partner + '}';
    }

    private static char[] initChars(String arg) {
        char[] a = arg.toCharArray();
        if (a.length < 2)
            a[0] ^= 0x7e;
        return a;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String unmaskString(final char[] chars)
      { for(int length=chars.length,index=0;length>index;index++)
         {
           final char key;

           switch(index % 5)
            { case 0:
                key = 0x3f;
            break; case 1:
                key = 0x71;
            break; case 2:
                key = 0x3e;
            break; case 3:
                key = 0x3b;
            break; default:
                key = 0x7e;
            }
            chars[index]=(char)(key^chars[index]);
         }
        return new String(chars).intern();
      }

    public interface Handler extends Message.HandlerBase {

        void handle(TestTradingPartnerMessage message, ManagementConnection connection);

    }

}
