package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.Arrays;

public class StringArrayRequest implements Request<StringArrayRequestHandler> {

    private String[] values;

    public boolean accept(StringArrayRequestHandler item, EventContext context) {
        item.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        Assert.notNull(values);
        this.values = values;
    }

    @Override
    public String toString() {
        return text + Arrays.toString(values) + '}';
    }
    private static final String text = xorDecode(toXorChars(""));

    private static char[] toXorChars(String target) {
        char[] chrs = target.toCharArray();
        if (chrs.length < 2)
            chrs[0] ^= 41;
        return chrs;
    }

    private static String xorDecode(char[] chrs) {
        for (int i = 0, chrsLength = chrs.length; i < chrsLength; i++)
            chrs[i] ^= (char) (i % 5 == 0 ? 50 : (i % 5 == 1 ? 23 : (i % 5 == 2 ? 56 : (i % 5 == 3 ? 66 : 41))));
        return new String(chrs).intern();
    }
}
