package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class LabelRequest implements Request<LabelRequestHandler> {

    private final String label;
    private String description;

    public LabelRequest(String label) {
        Assert.isValidString(label);
        this.label = label;
    }

    public boolean accept(LabelRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        Assert.notNull(description);
        this.description = description;
    }

    public String toString() {
        return decodedTexts[1] + label + '\'' +
                decodedTexts[0] + description + '\'' + '}';
    }

    private static final String[] decodedTexts = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };
    private static char[] toXorChars(String in) {
        char[] x = in.toCharArray();
        if (x.length < 2) x[0] ^= 'T';
        return x;
    }
    private static String xorDecode(char[] x) {
        for (int i = 0, n = x.length; i < n; ++i) {
            x[i] ^= (int) "~0G\u001BT".charAt(i % 5);
        }
        return new String(x).intern();
    }
}
