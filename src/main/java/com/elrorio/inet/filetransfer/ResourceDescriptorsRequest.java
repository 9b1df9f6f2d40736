package com.elrorio.inet.filetransfer;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourceDescriptorsRequest implements Request<ResourceDescriptorsRequestHandler> {

    private ResourceDescriptor[] resources;

    public boolean accept(ResourceDescriptorsRequestHandler listener, EventContext context) throws RequestException {
        listener.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ResourceDescriptor[] getResources() {
        return this.resources != null ? this.resources : new ResourceDescriptor[0];
    }

    public void setResources(ResourceDescriptor[] value) {
        Assert.notNull(value);
        this.resources = value;
    }

    public String toString() {
        return strings + ArrayTools.toString(resources) + '}';
    }

    private static final String strings = decodeString(decodeChars(""));

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x33;
        return ac;
    }

    private static String decodeString(char ac[]) {
        char ac1[] = ac;
        int i = ac.length;
        for (int j = 0; i > j; j++) {
            char c = ac1[j];
            int k;
            switch (j % 5) {
                default:
                    k = 51;
                    break;

                case 1:
                    k = 73;
                    break;

                case 2:
                    k = 125;
                    break;

                case 3:
                    k = 121;
                    break;

                case 0:
                    k = 113;
                    break;
            }
            ac1[j] = (char) (c ^ k);
        }

        return (new String(ac1)).intern();
    }

}
