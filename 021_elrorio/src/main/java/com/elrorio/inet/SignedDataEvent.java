package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SignedDataEvent extends KeyedEnvelope {

    private final byte[] signature;

    private static final String decodedStrings = fromXorChars(toXorChars(""));

    public SignedDataEvent(Session source, byte[] data, boolean zipped,
                           byte[] signatureData) {
        super(source, data, zipped);
        Assert.notNull(signatureData);
        this.signature = signatureData;
    }

    public byte[] getSignature() {
        return signature;
    }

    public String getParametersString() {
        return super.getParametersString() + decodedStrings +
                new HexFormat().format(signature, 0, displayLength(signature.length));
    }

    protected void accept(EventHandler handler) {
        SignedDataEventHandler callbackHandler = (SignedDataEventHandler)handler;
        callbackHandler.handleDataRequest(this);
    }

    private static char[] toXorChars(String str)
    {
        char[] ca = str.toCharArray();
        if (ca.length < 2)
        {
            ca[0] ^= 'T';
        }
        return ca;
    }
    
    private static String fromXorChars(char[] ca)
    {
        for (int i = 0, n = ca.length; i < n; i++)
        {
            char c = ca[i];
            int key;
            switch (i%5)
            {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 84;
            }
            ca[i] = (char)(c ^ key);
        }
        return new String(ca).intern();
    }

}
