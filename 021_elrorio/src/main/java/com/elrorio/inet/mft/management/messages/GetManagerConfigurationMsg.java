package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class GetManagerConfigurationMsg extends ManagerMsg {

   private static final String[] strings = {
       decodeString(prepareChars("")),
       decodeString(prepareChars("")),

   };

   public static GetManagerConfigurationMsg createOutgoing(Session session) {
      return new GetManagerConfigurationMsg(session, new GetIdRequest(session).fire().getId());
   }

   public GetManagerConfigurationMsg(Session session, long id) {
      super(session, id);
   }

   @Override
   public String getName() {
      return strings[0];
   }

   @Override
   public String getParametersString() {
      return strings[1] + id;
   }

   @Override
   protected void accept(EventHandler handler) {
      ((Handler) handler).handle(this);
   }

private static char[] prepareChars(String s) {
    char[] result = s.toCharArray();
    if (result.length < 2) {
        result[0] ^= 0x65;
    }
    return result;
}

// XOR-decodes an obfuscated string literal with a five-value key cycle
private static String decodeString(char[] chars) {
    int i = 0;
    int len = chars.length;
    while (len > i) {
        int c = chars[i];
        switch(i % 5) {
            case 0:
                c ^= 0x34;
                break;
            case 1:
                c ^= 0x45;
                break;
            case 2:
                c ^= 0x53;
                break;
            case 3:
                c ^= 0x50;
                break;
            default:
                c ^= 0x65;
                break;
        }
        chars[i] = (char) c;
        i++;
    }
    return new String(chars).intern();
}

   public interface Handler extends EventHandler {
      void handle(GetManagerConfigurationMsg event);
   }
}
