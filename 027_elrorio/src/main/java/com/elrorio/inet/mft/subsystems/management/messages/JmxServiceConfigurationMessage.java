package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class JmxServiceConfigurationMessage implements Message<JmxServiceConfigurationMessage.Handler> {

    private JmxServiceConfiguration configuration;

    public JmxServiceConfigurationMessage(JmxServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public JmxServiceConfigurationMessage() {
        this(new JmxServiceConfiguration());
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public JmxServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(JmxServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }
    
    @Override
    public String toString() {
        return label + configuration + '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(JmxServiceConfigurationMessage message, ManagementConnection connection);
    }
 
    private static final String label ;
    static {
        char[] les;
        les = prepareChars(""); 
        label = decodeString(les); 
    }
    private static char[] prepareChars(String value) {
        char [] les = value.toCharArray();
        if (les.length < 2) {
            les[0] ^= 14;
        }
        return les;
    }
    private static String decodeString(char[] les) {
        char c;
        int len = les.length;
        int i = 0;
        while (len > i) {
            c = les[i];
            int k;
            switch (i % 5) {
              case (0):
                  k = 40; break;
              case (1):
                  k = 109; break;
              case (2):
                  k = 48; break;
              case (3):
                  k = 73; break;
              default:
                  k = 14;
            }
            les[i++] = (char) (c ^ k);
            len = les.length;
        }
        return (new String(les)).intern();
    }   
}
