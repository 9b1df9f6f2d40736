package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class IPAccessRulesRequest implements Request<IPAccessRulesRequestHandler> {

    private final String name;
    private IPAccessRule[] rules;
    private static final String[] strings = {decode(decode("")),
            decode(decode(""))};

    public IPAccessRulesRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public boolean accept(IPAccessRulesRequestHandler handler, EventContext ctx) throws RequestException {
        handler.handle(this, ctx);

        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public IPAccessRule[] getRules() {
        return rules;
    }

    public void setRules(IPAccessRule[] rules) {
        Assert.notNull(rules);
        this.rules = rules;
    }

    @Override
    public String toString() {
        return strings[1] + name + '\'' + strings[0] + ArrayTools.toString(rules) + '}';
    }
    
    // XOR-decodes an obfuscated string constant
    private static String decode(char[] decrypted) {
        for(int i = 0, length = decrypted.length;i<length;i++) {
            int key;
            switch (i%5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 127;
                    break;
                case 4:
                    key = 40;
                    break;
                default:
                    key = 0;
                    break;
            }
            decrypted[i] = (char) (decrypted[i]^key);
        }
        return new String(decrypted).intern();
    }
    
    private static char[] decode(String encrypted) {
        char[] decrypted = encrypted.toCharArray();
        if(decrypted.length<2) {
            decrypted[0] = (char) (decrypted[0]^40);
        }
        return decrypted;
    }
}
