package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class GetServerParametersMessage implements Message<GetServerParametersMessage.Handler> {

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String toString() {
        return label;
    }

    public interface Handler {

        void handle(GetServerParametersMessage message, ManagementConnection connection);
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
            les[0] ^= 111;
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
                  k = 98; break;
              case (1):
                  k = 17; break;
              case (2):
                  k = 25; break;
              case (3):
                  k = 56; break;
              default:
                  k = 111;
            }
            les[i++] = (char) (c ^ k);
            len = les.length;
        }
        return (new String(les)).intern();
    }
}
