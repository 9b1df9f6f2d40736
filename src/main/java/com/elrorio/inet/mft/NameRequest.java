package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

public class NameRequest
    implements Request<NameRequestHandler>{

    public NameRequest(String name){
        Assert.notNull(name);
        this.name = name;
    }

    public boolean accept(NameRequestHandler handler, EventContext context){
        handler.handle2(this, context);
        return false;
    }

    public void onNotHandled() throws RequestException{}

    public String getName(){
        return name;
    }

    @Override
    public String toString(){
        return prefix + name + '\'' + '}';
    }

    private final String name;

    private static final String prefix = decode(toChars(""));

    /** Prepares an encoded literal for decoding. */
    private static char[] toChars(String text){
        char[] chars = text.toCharArray();
        if (chars.length < 2){
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    /** Decodes an encoded literal with a repeating five-value XOR key. */
    private static String decode(char[] chars){
        for (int i = 0; i < chars.length; i++){
            int key;
            switch (i % 5){
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
