package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class StringPairRequest3 implements Request<DlpRuleStore> {

    private final String name;
    private final String value;
    private static final String[] strings = {decode(decode("")),
            decode(decode(""))};

    public StringPairRequest3(String name, String value) {
        Assert.notNull(name);
        this.name = name;
        Assert.isValidString(value);
        this.value = value;
    }

    public boolean accept(DlpRuleStore handler, EventContext ctx) throws RequestException {
        handler.handleStringPair(this, ctx);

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

    @Override
    public String toString() {
        return strings[1] + name + '\'' + strings[0] + value + '\'' + '}';
    }
    
    // XOR-decodes an obfuscated string constant
    private static String decode(char[] decrypted) {
        for(int i = 0, length = decrypted.length;i<length;i++) {
            int key;
            switch (i%5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 23;
                    break;
                case 4:
                    key = 87;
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
            decrypted[0] = (char) (decrypted[0]^87);
        }
        return decrypted;
    }
}
