package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class GetAccountsMsg extends ManagerMsg {

    private final String domainName;
    private static final String[] strings = new String[]{decode(toChars("")), decode(toChars(""))};

    public static GetAccountsMsg createOutgoing(Session connection, String domainName) {
        return new GetAccountsMsg(connection, (new GetIdRequest(connection)).fire().getId(), domainName);
    }

    public GetAccountsMsg(Session connection, long id, String domainName) {
        super(connection, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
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
        ((GetAccountsMsg$Handler)handler).handle(this);
    }

    private static char[] toChars(String s) {
        char chars[] = s.toCharArray();
        if(chars.length < 2){
            int index = 0;
            char[] target = chars;
            target[index] = (char)(target[index] ^ 0x14);
        }
        return chars;
    }

    // XORs each character with a key that cycles over five values
    private static String decode(char chars[]) {
        int i = chars.length;
        for(int j = 0; j < i; j++){
            int index = j;
            char[] target = chars;
            char c = target[index];
            char mask;
            switch(j % 5){
                case 0: // '\0'
                    mask = '\f';
                    break;

                case 1: // '\001'
                    mask = 'o';
                    break;

                case 2: // '\002'
                    mask = '\022';
                    break;

                case 3: // '\003'
                    mask = 'Z';
                    break;

                default:
                    mask = '\024';
                    break;
            }
            target[index] = (char)(c ^ mask);
        }

        return (new String(chars)).intern();
    }
}
