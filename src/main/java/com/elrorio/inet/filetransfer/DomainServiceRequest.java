package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DomainServiceRequest implements Request<DomainServiceRequestHandler> {

    private final Domain domain;
    private final ServiceDescriptor serviceDescriptor;

    public DomainServiceRequest(Domain domain, ServiceDescriptor serviceDescriptor) {
        Assert.notNull(domain);
        this.domain = domain;
        Assert.notNull(serviceDescriptor);
        this.serviceDescriptor = serviceDescriptor;
    }

    @Override
    public boolean accept(DomainServiceRequestHandler handler, EventContext context) throws Request.RequestException {
        return handler.handle(this, context);
    }

    @Override
    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public Domain getDomain() {
        return domain;
    }

    public ServiceDescriptor getServiceDescriptor() {
        return serviceDescriptor;
    }

    @Override
    public String toString() {
        return strings[1] + domain +
                strings[0] + serviceDescriptor +
                '}';
    }

    private static final String[] strings;

    static {

        String string = "";
        String string1 = "";

        strings = new String[] {
                decodeString(decodeChars(string)),
                decodeString(decodeChars(string1))

        };
    }

    // Applies the single-character mask used by the encoded constants.
    private static char[] decodeChars(String encoded) {

        char mask[] = encoded.toCharArray();
        if (mask.length < 2) {
            mask[0] ^= 0x18;
        }
        return mask;
    }

    // XORs each character with a key chosen by its position modulo 5.
    @SuppressWarnings("SpellCheckingInspection")
    private static String decodeString(char[] encoded) {

        for (int i = 0, count = encoded.length; count > i; i++) {
            encoded[i] = (char)(encoded[i] ^ (i%5 == 0 ? 0x30 : (i%5 == 1 ? 0x72 : (i%5 == 2 ? 0x41 : (i%5 == 3 ? 0x26 : 0x18)))));
        }

        return new String(encoded).intern();
    }

}
