package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.resources.ResourceDescriptor;

import java.util.Arrays;

public class ResourceListRequest implements Request<ResourceProvider> {

    private ResourceDescriptor[] resources;

    @Override
    public boolean accept(ResourceProvider handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public ResourceDescriptor[] getResources() {
        return resources != null ? resources : new ResourceDescriptor[0];
    }

    public void setResources(ResourceDescriptor[] resources) {
        Assert.notNull(resources);
        this.resources = resources;
    }

    @Override
    public String toString() {
        return label +
                Arrays.toString(resources) +
                '}';
    }

    private static final String label;

    static {

        label = decodeString(decodeChars(""));

    }

    // Applies the single-character mask used by the encoded constants.
    private static char[] decodeChars(String encoded) {

        char mask[] = encoded.toCharArray();
        if (mask.length < 2) {
            mask[0] ^= 0x4e;
        }
        return mask;
    }

    // XORs each character with a key chosen by its position modulo 5.
    @SuppressWarnings("SpellCheckingInspection")
    private static String decodeString(char[] encoded) {

        for (int i = 0, count = encoded.length; count > i; i++) {
            encoded[i] = (char)(encoded[i] ^ (i%5 == 0 ? 0x2f : (i%5 == 1 ? 0x57 : (i%5 == 2 ? 0x08 : (i%5 == 3 ? 0x29 : 0x4e)))));
        }

        return new String(encoded).intern();
    }

}
