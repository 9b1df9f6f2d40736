package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DomainsMsg extends ManagerMsg {

    private final DomainDescriptor[] descriptors;
    private static final String[] strings = new String[]{decode(toChars("")), decode(toChars(""))};

    public DomainsMsg(Session connection, long id, DomainDescriptor[] descriptors) {
        super(connection, id);
        Assert.notNull(descriptors);
        this.descriptors = descriptors;
    }

    public DomainDescriptor[] getDescriptors() {
        return descriptors;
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
        ((DomainsMsg$Handler) handler).handle(this);
    }

    private static char[] toChars(String s) {
        char chars[] = s.toCharArray();
        if(chars.length < 2){
            int index = 0;
            char[] target = chars;
            target[index] = (char)(target[index] ^ 0x68);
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
                    mask = '\005';
                    break;

                case 1: // '\001'
                    mask = 'I';
                    break;

                case 2: // '\002'
                    mask = 's';
                    break;

                case 3: // '\003'
                    mask = 'b';
                    break;

                default:
                    mask = 'h';
                    break;
            }
            target[index] = (char)(c ^ mask);        }

        return (new String(chars)).intern();
    }
}
