package com.elrorio.inet.managedtransfer;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TriggerStatesRequest implements Request<TriggerStatesRequestHandler> {

    private static final String[] TEXTS = {
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer(""))
    };
    private final String name;
    private TriggerState[] triggerStates;

    public TriggerStatesRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public boolean accept(TriggerStatesRequestHandler type, EventContext context) throws RequestException {
        type.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public TriggerState[] getTriggerStates() {
        return triggerStates;
    }

    public void setTriggerStates(TriggerState[] triggerStates) {
        Assert.notNull(triggerStates);
        this.triggerStates = triggerStates;
    }

    @Override
    public String toString() {
        return TEXTS[1] + name + '\'' + TEXTS[0] + ArrayTools.toString(triggerStates) + '}';
    }

    private static String decrypt(char[] chars) {
        char[] result = chars;
        int A = result.length;
        int B = 0;
        for (A = A; A > B; B++) {
            switch (B % 5) {
                case 0:
                    result[B] ^= 0x2c;
                    break;
                case 1:
                    result[B] ^= 0x4b;
                    break;
                case 2:
                    result[B] ^= 0x19;
                    break;
                case 3:
                    result[B] ^= 0x55;
                    break;
                default:
                    result[B] ^= 0x4;
            }
        }
        return new String(result).intern();
    }

    private static char[] toCharBuffer(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4;
        }
        return chars;
    }

}
