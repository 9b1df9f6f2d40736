package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class SetAccessRulesMessage implements Message<SetAccessRulesMessage.Handler> {

    private String domainName;
    private IPAccessRule[] rules;
    private static final String[] texts = new String[] { decryptString(prepareKey("")), decryptString(prepareKey(""))};


    public SetAccessRulesMessage(String domainName, IPAccessRule[] rules) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(rules);
        this.rules = rules;

    }

    public SetAccessRulesMessage() {
    }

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

    public IPAccessRule[] getRules() {
        return rules;
    }

    public void setRules(IPAccessRule[] rules) {
        Assert.notNull(rules);
        this.rules = rules;
    }

    @Override
    public String toString() {
        return texts[0] +
                domainName +
                '\'' +
                texts[1] +
                ArrayTools.toString(rules) +
                '}';
    }


    public interface Handler extends Message.HandlerBase {
        void handle(SetAccessRulesMessage message, ManagementConnection connection);
    }

    private static char[] prepareKey(String key) {
        char[] keyString = key.toCharArray();
        if (keyString.length < 2) {
            keyString[0] ^= 55;
        }
        return keyString;
    }

    private static String decryptString(char[] keyString) {
        for (int i = 0, keyStringLength = keyString.length; i < keyStringLength; i++) {
            keyString[i] ^= i % 5 == 0 ? 84 : i % 5 == 1 ? 27 : i % 5 == 2 ? 26 : i % 5 == 3 ? 47 : 55;
        }
        return new String(keyString).intern();
    }
}
