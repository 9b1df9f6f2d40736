package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class GetLicenseMsg extends ManagerMsg {

   private static final String[] strings = {
       decodeString(prepareChars("")),
       decodeString(prepareChars("")),

   };

   public static GetLicenseMsg createOutgoing(Session session) {
      return new GetLicenseMsg(session, new GetIdRequest(session).fire().getId());
   }

   public GetLicenseMsg(Session session, long id) {
      super(session, id);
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

private static char[] prepareChars(String s) {
    char[] result = s.toCharArray();
    if (result.length < 2) {
        result[0] ^= 0x4f;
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
                c ^= 0x26;
                break;
            case 1:
                c ^= 0x1a;
                break;
            case 2:
                c ^= 0x32;
                break;
            case 3:
                c ^= 0x3e;
                break;
            default:
                c ^= 0x4f;
                break;
        }
        chars[i] = (char) c;
        i++;
    }
    return new String(chars).intern();
}

   public interface Handler extends EventHandler {
      void handle(GetLicenseMsg event);
   }
}
