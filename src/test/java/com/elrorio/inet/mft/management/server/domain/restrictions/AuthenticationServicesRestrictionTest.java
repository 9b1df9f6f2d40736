package com.elrorio.inet.mft.management.server.domain.restrictions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetAuthenticationServicesClassesRequest;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

import org.junit.Test;

public class AuthenticationServicesRestrictionTest {

    static class FirstAuth extends DomainService {
        FirstAuth(EventContext domain) { super(domain); bindEvents(); }
    }

    static class SecondAuth extends DomainService {
        SecondAuth(EventContext domain) { super(domain); bindEvents(); }
    }

    static class OtherService extends DomainService {
        OtherService(EventContext domain) { super(domain); bindEvents(); }
    }

    private static final ServiceDescriptor DESCRIPTOR = new ServiceDescriptor() {
        public Configuration copy() { return this; }
    };

    private static String denial(EventContext context, Domain domain, Class serviceClass) {
        try {
            new DomainServiceCreationPermissionRequest(context, domain, DESCRIPTOR, serviceClass).fire();
            return null;
        } catch (PermissionException e) {
            return e.getMessage();
        }
    }

    @Test
    public void refusesASecondAuthenticationServiceOfAnyAuthenticationClass() {
        CommonEventContext context = new CommonEventContext("server");
        context.bind(GetAuthenticationServicesClassesRequest.class, new GetAuthenticationServicesClassesRequest.Handler() {
            public void handle(GetAuthenticationServicesClassesRequest request) {
                request.addClass(FirstAuth.class);
                request.addClass(SecondAuth.class);
            }
        });
        new AuthenticationServicesRestriction(context);
        Domain domain = new Domain(context, "sales", "Sales");
        try {
            assertNull(denial(context, domain, FirstAuth.class));
            new OtherService(domain);
            assertNull(denial(context, domain, SecondAuth.class));

            new FirstAuth(domain);
            assertEquals("Authentication service already exists in domain sales.", denial(context, domain, SecondAuth.class));
            assertEquals("Authentication service already exists in domain sales.", denial(context, domain, FirstAuth.class));
            assertNull(denial(context, domain, OtherService.class));
        } finally {
            domain.destroy();
        }
    }
}
