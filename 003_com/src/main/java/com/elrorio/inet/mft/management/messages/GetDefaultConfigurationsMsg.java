package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class GetDefaultConfigurationsMsg extends ManagerMsg {

    private static final String strings[] = new String[]{decode(toChars("")), decode(toChars(""))};

    public static GetDefaultConfigurationsMsg createOutgoing(Session connection) {
        return new GetDefaultConfigurationsMsg(connection, new GetIdRequest(connection).fire().getId());
    }

    public GetDefaultConfigurationsMsg(Session connection, long id) {
        super(connection, id);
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
        ((GetDefaultConfigurationsMsg$Handler)handler).handle(this);
    }

    private static char[] toChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2){
            int index = 0;
            char[] target = chars;
            target[index] = (char)(target[index] ^ 0xd);
        }
        return chars;
    }

    // XORs each character with a key that cycles over five values
    private static String decode(char chars[])
    {
        int i = chars.length;
        for(int j = 0; j < i; j++){
            int index = j;
            char[] target = chars;
            char c = target[index];
            char mask;
            switch(j % 5){
                case 0: // '\0'
                    mask = 'M';
                    break;

                case 1: // '\001'
                    mask = 'Q';
                    break;

                case 2: // '\002'
                    mask = '*';
                    break;

                case 3: // '\003'
                    mask = ' ';
                    break;

                default:
                    mask = '\r';
                    break;
            }
            target[index] = (char)(c ^ mask);
        }

        return (new String(chars)).intern();
    }
}
