package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ServiceDescriptorRequest3 implements Request<ServiceDescriptorRequestHandler3> {

    private ServiceDescriptor descriptor;

    public ServiceDescriptorRequest3(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public boolean accept(ServiceDescriptorRequestHandler3 handler, EventContext context) throws RequestException {
        return handler.process(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String toString() {
        return $label + descriptor + '}';
    }

    private static final String $label = decode(toChars(""));

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x1a;
        }
        return cs;
    }

    // Reverses the XOR masking applied to the label text.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 26;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
