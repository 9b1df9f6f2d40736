package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class GetServerStatisticsMessage implements Message<GetServerStatisticsMessage.Handler> {

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String toString() {
        return label;
    }

    public interface Handler {

        void handle(GetServerStatisticsMessage message, ManagementConnection connection);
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
            les[0] ^= 91;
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
                  k = 52; break;
              case (1):
                  k = 104; break;
              case (2):
                  k = 125; break;
              case (3):
                  k = 35; break;
              default:
                  k = 91;
            }
            les[i++] = (char) (c ^ k);
            len = les.length;
        }
        return (new String(les)).intern();
    }
}
