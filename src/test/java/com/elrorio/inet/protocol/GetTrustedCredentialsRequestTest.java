package com.elrorio.inet.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrorio.util.event.CommonEventContext;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class GetTrustedCredentialsRequestTest {

    /** A request that no keystore answers fires without error and trusts no certificate and no key. */
    @Test
    public void anUnansweredRequestTrustsNothing() {
        GetTrustedCredentialsRequest request = new GetTrustedCredentialsRequest(new CommonEventContext()).fire();

        assertEquals(0, request.getCertificates().length);
        assertNull(request.getPublicKey("partner"));
        assertNull(request.getPublicKeyRecord("partner"));
    }

    /** Firing the request asks the handler bound to its context, which answers it through setValues. */
    @Test
    public void firingAsksTheBoundKeystoreHandler() {
        CommonEventContext context = new CommonEventContext();
        AtomicInteger asked = new AtomicInteger();
        context.bind(GetTrustedCredentialsRequest.class, (GetTrustedCredentialsRequest.Handler) r -> {
            asked.incrementAndGet();
            r.setValues(null, null);
        });

        GetTrustedCredentialsRequest request = new GetTrustedCredentialsRequest(context).fire();

        assertEquals(1, asked.get());
        assertEquals(0, request.getCertificates().length);
    }
}
