package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ManagementAccessConfigRequest implements Request<AccessRulesHandler> {

    private final ManagementAccessServiceConfiguration configuration;

    public ManagementAccessConfigRequest(ManagementAccessServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public boolean accept(AccessRulesHandler handler, EventContext ctx) throws RequestException {
        handler.handle(this, ctx);

        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ManagementAccessServiceConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public String toString() {
        return prefix + configuration + '}';
    }

    private static final String prefix = decode(
            decode(
                    ""
            )
    );
    
    // XOR-decodes an obfuscated string constant
    private static String decode(char[] chars) {
        for(int i = 0, length = chars.length;i<length;i++) {
            int key;
            switch (i%5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 43;
                    break;
                case 4:
                    key = 123;
                    break;
                default:
                    key = 0;
                    break;
            }
            chars[i] = (char) (chars[i]^key);
        }
        return new String(chars).intern();
    }
    
    private static char[] decode(String string) {
        char[] chars = string.toCharArray();
        if(chars.length<2) {
            chars[0] = (char) (chars[0]^123);
        }
        return chars;
    }
}
