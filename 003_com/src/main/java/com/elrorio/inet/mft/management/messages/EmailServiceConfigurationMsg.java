package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.util.Properties;

public class EmailServiceConfigurationMsg extends ManagerMsg {

    private final EmailServiceConfiguration configuration;
    private final Properties properties;
    private static final String[] strings = new String[]{decode(toChars("")), decode(toChars(""))};

    public static EmailServiceConfigurationMsg createOutgoing(Session connection, EmailServiceConfiguration configuration, Properties properties) {
        return new EmailServiceConfigurationMsg(connection, new GetIdRequest(connection).fire().getId(), configuration, properties);
    }

    public EmailServiceConfigurationMsg(Session connection, long id, EmailServiceConfiguration configuration, Properties properties) {
        super(connection, id);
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
        ((EmailServiceConfigurationMsg$Handler)handler).handle(this);
    }

    private static char[] toChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2){
            int index = 0;
            char[] target = chars;
            target[index] = (char)(target[index] ^ 0x1d);
        }
        return chars;
    }

    // XORs each character with a key that cycles over five values
    private static String decode(char chars[])
    {
        int i = chars.length;
        for(int j = 0; j < i; j++){
            int index = j;
            char[] target = chars;
            char c = target[index];
            char mask;
            switch(j % 5){
                case 0: // '\0'
                    mask = '\005';
                    break;

                case 1: // '\001'
                    mask = '\005';
                    break;

                case 2: // '\002'
                    mask = 'D';
                    break;

                case 3: // '\003'
                    mask = 'O';
                    break;

                default:
                    mask = '\035';
                    break;
            }
            target[index] = (char)(c ^ mask);        }

        return (new String(chars)).intern();
    }
}
