package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class InitMessage implements Message<InitMessage.Handler> {

    private int supportedVersion;

    public InitMessage(int supportedVersion) {
        this.supportedVersion = supportedVersion;
    }

    public InitMessage() {
        this(0);
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public int getSupportedVersion() {
        return supportedVersion;
    }

    public void setSupportedVersion(int supportedVersion) {
        this.supportedVersion = supportedVersion;
    }
    
    @Override
    public String toString() {
        return label + supportedVersion + '}';
    }

    public interface Handler {

        void handle(InitMessage message, ManagementConnection connection);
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
            les[0] ^= 20;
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
                  k = 36; break;
              case (1):
                  k = 7; break;
              case (2):
                  k = 106; break;
              case (3):
                  k = 124; break;
              default:
                  k = 20;
            }
            les[i++] = (char) (c ^ k);
            len = les.length;
        }
        return (new String(les)).intern();
    }
}
