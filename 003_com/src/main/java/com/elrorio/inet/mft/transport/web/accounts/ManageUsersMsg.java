package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class ManageUsersMsg extends AccountMsg {
    private static final String messageName = decodeString(toXorChars(""));

    public ManageUsersMsg(RequestContext request, ResponseContext response) {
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

    public Domain getDomain() {
        return ((Domain)getContext().getEnclosedContext().getEnclosedContext());
    }

    public void getSortOrder() {

    }




private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if(chars.length < 2)
      chars[0]^= (char)0x2f;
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
        case 0: a = (char)0x72; break;
        case 1: a = (char)0x18; break;
        case 2: a = (char)0x07; break;
        case 3: a = (char)0x4b; break;
        default: a = (char)0x2f; break;
      }
      tmp[y] = (char)(c^a);
    }
    return new String(tmpChars).intern();
  }
}
