package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class AmountRequest
    implements Request<ResourceDescriptorsRequestHandler>{

    public AmountRequest(String name, long amount){
        Assert.notNull(name);
        this.name = name;

        this.amount = amount;
    }

    public boolean accept(ResourceDescriptorsRequestHandler handler, EventContext context) throws RequestException{
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException{
        throw new RequestNotHandledException(this);
    }

    public String getName(){
        return name;
    }

    public long getAmount(){
        return amount;
    }

    @Override
    public String toString(){
        return labels[0] + name + '\'' + labels[1] + amount + '}';
    }

    private final String name;
    private final long amount;

    private static final String[] labels = {
        decode(toChars("")),
        decode(toChars(""))};

    /** Prepares an encoded literal for decoding. */
    private static char[] toChars(String text){
        char[] chars = text.toCharArray();
        if (chars.length < 2){
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    /** Decodes an encoded literal with a repeating five-value XOR key. */
    private static String decode(char[] chars){
        for (int i = 0; i < chars.length; i++){
            int key;
            switch (i % 5){
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
