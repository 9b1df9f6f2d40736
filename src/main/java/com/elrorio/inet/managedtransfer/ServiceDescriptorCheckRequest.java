package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ServiceDescriptorCheckRequest implements Request<ServiceDescriptorCheckRequestHandler> {

    private static final String TEXT = decrypt(toCharBuffer(""));
    private ServiceDescriptor descriptor;

    public ServiceDescriptorCheckRequest(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public boolean accept(ServiceDescriptorCheckRequestHandler type, EventContext context) throws RequestException {
        return type.handle(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String toString() {
        return TEXT + descriptor + '}';
    }

    private static String decrypt(char[] chars) {
        char[] result = chars;
        int A = result.length;
        int B = 0;
        for (A = A; A > B; B++) {
            switch (B % 5) {
                case 0:
                    result[B] ^= 0x5a;
                    break;
                case 1:
                    result[B] ^= 0x73;
                    break;
                case 2:
                    result[B] ^= 0x53;
                    break;
                case 3:
                    result[B] ^= 0x31;
                    break;
                default:
                    result[B] ^= 0x21;
            }
        }
        return new String(result).intern();
    }

    private static char[] toCharBuffer(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

}
