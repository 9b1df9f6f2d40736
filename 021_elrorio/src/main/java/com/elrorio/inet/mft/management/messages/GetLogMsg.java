package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class GetLogMsg extends ManagerMsg {

   private static final String[] strings = {
       decodeString(prepareChars("")),
       decodeString(prepareChars("")),
       decodeString(prepareChars("")),
       decodeString(prepareChars("")),
       decodeString(prepareChars("")),

   };

   private final String domainName;
   private final int lines;

   public static GetLogMsg createOutgoing(Session session, String domainName, int lines) {
      return new GetLogMsg(session, new GetIdRequest(session).fire().getId(), domainName, lines);
   }

   public GetLogMsg(Session session, long id, String domainName, int lines) {
      super(session, id);
      Assert.notNull(domainName);
      this.domainName = domainName;
      Assert.greaterOrEqual(lines, 0L, strings[0]);
      this.lines = lines;
   }

   public String getDomainName() {
      return domainName;
   }

   public int getLines() {
      return lines;
   }

   @Override
   public String getName() {
      return strings[1];
   }

   @Override
   public String getParametersString() {
      return strings[4] + id + strings[3] + domainName + strings[2] + lines;
   }

   @Override
   protected void accept(EventHandler handler) {
      ((Handler) handler).handle(this);
   }

private static char[] prepareChars(String s) {
    char[] result = s.toCharArray();
    if (result.length < 2) {
        result[0] ^= 0x6d;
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
                c ^= 0x42;
                break;
            case 1:
                c ^= 0x71;
                break;
            case 2:
                c ^= 0x09;
                break;
            case 3:
                c ^= 0x50;
                break;
            default:
                c ^= 0x6d;
                break;
        }
        chars[i] = (char) c;
        i++;
    }
    return new String(chars).intern();
}

   public interface Handler extends EventHandler {
      void handle(GetLogMsg event);
   }
}
