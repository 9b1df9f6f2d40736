package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * Management message carrying a trading partner to store in a domain.
 */
public class StoreTradingPartnerMessage implements Message<StoreTradingPartnerMessage.Handler> {

    private String domainName;
    private TradingPartner partner;
    private static final String[] strings =
	new String[]{unmaskString(initChars("")),
		     unmaskString(initChars(""))};

    public StoreTradingPartnerMessage(String domainName, TradingPartner partner) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(partner);
        this.partner = partner;
    }

    public StoreTradingPartnerMessage() {}

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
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
        return strings[0] + domainName + '\'' + strings[1] + partner + '}';
    }

    private static char[] initChars(String arg) {
        char[] a = arg.toCharArray();
        if (a.length < 2)
            a[0] ^= 0x1E;
        return a;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String unmaskString(final char[] chars)
      { for(int length=chars.length,index=0;length>index;index++)
         {
           final char key;

           switch(index % 5)
            { case 0:
                key = 0x13;
            break; case 1:
                key = 0x3c;
            break; case 2:
                key = 0x12;
            break; case 3:
                key = 0x4b;
            break; default:
                key = 0x1e;
            }
            chars[index]=(char)(key^chars[index]);
         }
        return new String(chars).intern();
      }

    public interface Handler extends Message.HandlerBase {

        void handle(StoreTradingPartnerMessage message, ManagementConnection connection);

    }

}
