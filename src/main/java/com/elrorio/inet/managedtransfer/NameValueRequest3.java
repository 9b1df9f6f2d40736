package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NameValueRequest3 implements Request<NameValueRequestHandler3> {

    private final String name;
    private final String value;
    private static final String []strings; 

    public NameValueRequest3(String aName, String aValue) {
        Assert.notNull(aName);
        name = aName;
        Assert.isValidString(aValue);
        value = aValue;
    }

    public boolean accept(NameValueRequestHandler3 aNameValueRequestHandler, EventContext aEventContext) throws RequestException {
        aNameValueRequestHandler.handle(this, aEventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return new StringBuilder().append(strings[1]).append(name).append('\'').append(strings[0]).append(value).append('\'').append('}').toString();
    }

    static {
        strings = (new String[] {
                decode(xorChars("")), decode(xorChars(""))
        });
    }
    private static char[] xorChars(String s) {
        char[] ca=s.toCharArray();
        if(ca.length<2)ca[0]^=69;
        return ca;
    }
    
    // XOR-decodes a string constant with a five-byte key
    private static String decode(char ca[]){for(int k=0,l=(ca=ca).length;l>k;ca[k]^=(char)(k%5==0?31:k%5==1?72:k%5==2?51:k%5==3?88:69),++k);return new String(ca).intern();}
}
