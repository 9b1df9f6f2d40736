package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class NameValueRequest4
    implements Request<NameValueRequestHandler4>{

    public NameValueRequest4(String name, String value){
        Assert.notNull(name);
        this.name = name;

        Assert.isValidString(value);
        this.value = value;
    }

    @Override
    public boolean accept(NameValueRequestHandler4 handler, EventContext context) throws RequestException{
        handler.handle15(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws RequestException{
        throw new RequestNotHandledException(this);
    }

    public String getName(){
        return name;
    }

    public String getValue(){
        return value;
    }

    @Override
    public String toString(){
        return labels[1] +
            name + '\'' + labels[0] + value + '\'' + '}';
    }

    private final String name;
    private final String value;

    private static final String[] labels = {
        decode(toChars("")),
        decode(toChars(""))};

    /** Prepares an encoded literal for decoding. */
    private static char[] toChars(String text){
        char[] chars = text.toCharArray();
        if (chars.length < 2){
            chars[0] ^= 0x21;
        }
        return chars;
    }

    /** Decodes an encoded literal with a repeating five-value XOR key. */
    private static String decode(char[] chars){
        for (int i = 0; i < chars.length; i++){
            int key;
            switch (i % 5){
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
