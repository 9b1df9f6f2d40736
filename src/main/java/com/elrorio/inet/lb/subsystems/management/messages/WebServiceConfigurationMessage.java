package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.loadbalancer.WebServiceConfiguration;
import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.util.Assert;

public class WebServiceConfigurationMessage implements ManagementMessage<WebServiceConfigurationMessage$Handler> {

    private WebServiceConfiguration configuration;
    public static boolean enabled;
    
    private static final String CONFIGURATION_PREFIX = decode(toXorChars(""));

    public WebServiceConfigurationMessage(WebServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public WebServiceConfigurationMessage() {
    }

    public WebServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(WebServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public void accept(WebServiceConfigurationMessage$Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return CONFIGURATION_PREFIX + configuration + '}';
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] = (char)(chars[0] ^ '\004');
        
        return chars;
    }
  
    private static String decode(char[] chars) {
        for(int i = 0, size = chars.length; i < size; ++i) {
        
            chars[i] = (char)(chars[i] ^ (i % 5 < 1 ? 'k' : i % 5 < 2 ? '^' : i % 5 < 3 ? 'o' : i % 5 < 4 ? 'z' : '\004'));
        }
        
        return (new String(chars)).intern();
    }
}
