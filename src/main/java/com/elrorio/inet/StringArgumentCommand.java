package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class StringArgumentCommand extends Command {
    
    private final String value;
    
    public StringArgumentCommand(Session session, String value) {
        super(session);
        Assert.notNull(value);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getName() {
    	return commandNames[1];
    }

    @Override
    public String getParametersString() {
        return commandNames[0] + value;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ReplyVisitor) handler).visit(this);
    }


    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 123;
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i<(len = len); i++) {
            int key;
            switch (i%5) {
            case 0:
                key = 42;
                break;
            case 1:
                key = 45;
                break;
            case 2:
                key = 92;
                break;
            case 3:
                key = 28;
                break;
            default:
                key = 123;
                break;
            } 

            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] commandNames = {decode(toChars("")), decode(toChars(""))};
  
}
