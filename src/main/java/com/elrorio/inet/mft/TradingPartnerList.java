package com.elrorio.inet.mft;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.UnhandledEventException;

import java.util.List;

public class TradingPartnerList implements ConsumableEvent<TradingPartnerListVisitor> {

    public List<TradingPartner> partners;

    private static final String label;

    // Decodes the prefix used by toString.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 124;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 56;
                    break;
                default:
                    mask = 23;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (55 ^ mask));
            index++;
        } while (index < chars.length);
        label = new String(chars).intern();
    }

    @Override
    public boolean accept(TradingPartnerListVisitor arg, EventContext context) throws EventException {
        arg.visit(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws EventException {
        throw new UnhandledEventException(this);
    }

    @Override
    public String toString() {
        return label +
                partners +
                '}';
    }
}
