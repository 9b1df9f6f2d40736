package com.elrorio.inet.mft.management.server.domain.restrictions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetLogServicesClassesRequest;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

import org.junit.Test;

public class LogServicesRestrictionTest {

    static class FirstLog extends DomainService {
        FirstLog(EventContext domain) { super(domain); bindEvents(); }
    }

    static class SecondLog extends DomainService {
        SecondLog(EventContext domain) { super(domain); bindEvents(); }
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
    public void refusesASecondLogenticationServiceOfAnyAuthenticationClass() {
        CommonEventContext context = new CommonEventContext("server");
        context.bind(GetLogServicesClassesRequest.class, new GetLogServicesClassesRequest.Handler() {
            public void handle(GetLogServicesClassesRequest request) {
                request.addClass(FirstLog.class);
                request.addClass(SecondLog.class);
            }
        });
        new LogServicesRestriction(context);
        Domain domain = new Domain(context, "sales", "Sales");
        try {
            assertNull(denial(context, domain, FirstLog.class));
            new OtherService(domain);
            assertNull(denial(context, domain, SecondLog.class));

            new FirstLog(domain);
            assertEquals("Log service already exists in domain sales.", denial(context, domain, SecondLog.class));
            assertEquals("Log service already exists in domain sales.", denial(context, domain, FirstLog.class));
            assertNull(denial(context, domain, OtherService.class));
        } finally {
            domain.destroy();
        }
    }
}
