package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.Collection;

public class DomainListRequest
    implements Request<DomainListRequestHandler>{

    private Collection<Domain> domains;

    @Override
    public boolean accept(DomainListRequestHandler handler, EventContext context){
        handler.handle(this, context);

        return true;
    }

    @Override
    public void onNotHandled() throws RequestException{
        throw new RequestNotHandledException(this);
    }

    public Collection<Domain> getDomains(){
        return domains;
    }

    public void setDomains(Collection<Domain> domains){
        Assert.notNull(domains);

        this.domains = domains;
    }

    @Override
    public String toString(){
        return prefix + domains + '}';
    }

    private static final String prefix = decode(toChars(""));

    /** Prepares an encoded literal for decoding. */
    private static char[] toChars(String text){
        char[] chars = text.toCharArray();
        if (chars.length < 2){
            chars[0] ^= 0x63;
        }
        return chars;
    }

    /** Decodes an encoded literal with a repeating five-value XOR key. */
    private static String decode(char[] chars){
        for (int i = 0; i < chars.length; i++){
            int key;
            switch (i % 5){
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
