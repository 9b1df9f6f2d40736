package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class GetTriggerStatesMessage implements Message<GetTriggerStatesMessage.Handler> {

    private String domainName;

    public GetTriggerStatesMessage(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public GetTriggerStatesMessage() {
        this("");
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
    
    @Override
    public String toString() {
        return label + domainName + '\'' + '}';
    }

    public interface Handler {

        void handle(GetTriggerStatesMessage message, ManagementConnection connection);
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
            les[0] ^= 87;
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
                  k = 126; break;
              case (1):
                  k = 16; break;
              case (2):
                  k = 26; break;
              case (3):
                  k = 28; break;
              default:
                  k = 87;
            }
            les[i++] = (char) (c ^ k);
            len = les.length;
        }
        return (new String(les)).intern();
    }
}
