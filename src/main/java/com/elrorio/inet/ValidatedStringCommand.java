package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ValidatedStringCommand extends Command {

    private final String value;
    
    public ValidatedStringCommand(Session session, String value) {
        super(session);
        Assert.isValidString(value); 	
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
    	return commandNames[0]+ value;
    }
    
    @Override
    protected void accept(EventHandler eventHandler) {
        ((NotifyHandler) eventHandler).handle(this);
    }
    
    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 90;
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i<(len = len); i++) {
            int key;
            switch (i%5) {
            case 0:
                key = 100;
                break;
            case 1:
                key = 70;
                break;
            case 2:
                key = 93;
                break;
            case 3:
                key = 16;
                break;
            default:
                key = 90;
                break;
            } 

            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] commandNames = {decode(toChars("")), decode(toChars(""))};
    
    
}
