package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StoreTradingPartnerMessage implements Message<StoreTradingPartnerMessage$Handler> {

    private String domainName;
    private TradingPartner partner;

    public StoreTradingPartnerMessage(String domainName, TradingPartner partner) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(partner);
        this.partner = partner;
    }

    public StoreTradingPartnerMessage() {
    }

    @Override
    public void accept(StoreTradingPartnerMessage$Handler visitor, ManagementConnection connection) {
        visitor.handle(this, connection);
    }

    public String getDomainName() {
        return this.domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public TradingPartner getPartner() {
        return this.partner;
    }

    public void setPartner(TradingPartner partner) {
        Assert.notNull(partner);
        this.partner = partner;
    }

    @Override
    public String toString() {
        return StoreTradingPartnerMessage.labels[1] + this.domainName + '\'' + StoreTradingPartnerMessage.labels[0] + this.partner + '}';
    }

    private static final String[] labels;

    static {
        labels = new String[] {
                fromXorChars(toXorChars("")),   //  0
                fromXorChars(toXorChars(""))    //  1
        };
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x70);
        }
        return chars;
    }

    // XOR with a repeating five-character key
    private static String fromXorChars(char[] input) {
        for (int length = input.length, i = 0; length > i; ++i) input[i] = (char)(input[i]
            ^ "\u003e\u0030\u005b\u007c\u0070".charAt(i%5));
        return new String(input).intern();
    }


}
