package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class IPAccessRuleListRequest implements Request<ActionRequestHandler2> {

    private final String name;
    private final IPAccessRule[] rules;
    private static final String[] strings = {decode(decode("")),
            decode(decode(""))};

    public IPAccessRuleListRequest(String name, IPAccessRule[] rules) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(rules);
        this.rules = rules;
    }

    public boolean accept(ActionRequestHandler2 handler, EventContext ctx) throws RequestException {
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

    @Override
    public String toString() {
        return strings[0] + name + '\'' + strings[1] + ArrayTools.toString(rules) + '}';
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(char[] chars) {
        for(int i = 0, length = chars.length;i<length;i++) {
            int key;
            switch (i%5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 66;
                    break;
                case 4:
                    key = 62;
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
            chars[0] = (char) (chars[0]^62);
        }
        return chars;
    }
}
