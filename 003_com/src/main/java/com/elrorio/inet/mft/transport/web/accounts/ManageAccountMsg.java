package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class ManageAccountMsg extends AccountMsg {

    private static final String messageName = decodeString(toXorChars(""));

    public ManageAccountMsg(RequestContext request, ResponseContext response) {
        super(request, response);
    }

    public String getName() {
        return messageName;
    }

    public String getParametersString() {
        return "";
    }

    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }



private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if(chars.length < 2)
      chars[0]^= (char)0x14;
    return chars;
}

/**
* @param chars array of characters
* @return deciphered String
*/
private static String decodeString(char[] chars) {
    char[] tmpChars = chars;
    for(int i = 0, count = tmpChars.length; i<count; i++) {
      char[] tmp = tmpChars;
      int y = i;
      char c= tmp[y];
      char a;
      switch (i%5){
        case 0: a = (char)0x41; break;
        case 1: a = (char)0x67; break;
        case 2: a = (char)0x21; break;
        case 3: a = (char)0x25; break;
        default: a = (char)0x14; break;
      }
      tmp[y] = (char)(c^a);
    }
    return new String(tmpChars).intern();
  }
}
