package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.util.Properties;

public class SetEmailServiceConfigurationMsg extends ManagerMsg {
    
    private static final String[] strings = new String[]{
            decode(toChars("")),
            decode(toChars("")),
    };
    
    public static SetEmailServiceConfigurationMsg createOutgoing(Session session, EmailServiceConfiguration configuration,
            Properties properties) {
        return new SetEmailServiceConfigurationMsg(session, new GetIdRequest(session).fire().getId(),
                configuration, properties);
    }
    
    private final EmailServiceConfiguration configuration;
    private final Properties properties;
    
    public SetEmailServiceConfigurationMsg(Session session, long id, EmailServiceConfiguration configuration,
            Properties properties) {
        super(session, id);
        Assert.notNull(configuration);
        this.configuration = configuration;
        Assert.notNull(properties);
        this.properties = properties;
    }
    
    public EmailServiceConfiguration getConfiguration() {
        return configuration;
    }
    
    public Properties getProperties() {
        return properties;
    }
    
    @Override
    public String getName() {
        return strings[1];
    }
    
    @Override
    public String getParametersString() {
        return strings[0] + id;
    }
    
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }
    
    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x30;
        }
        return chars;
    }
    
    // XOR-decodes an obfuscated string literal with a repeating five-value mask
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 89;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    

    public interface Handler extends EventHandler {
        void handle(SetEmailServiceConfigurationMsg event);
    }
}
