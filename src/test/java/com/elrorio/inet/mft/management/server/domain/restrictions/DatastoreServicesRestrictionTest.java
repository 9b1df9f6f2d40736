package com.elrorio.inet.mft.management.server.domain.restrictions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetDatastoreServicesClassesRequest;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

import org.junit.Test;

public class DatastoreServicesRestrictionTest {

    static class FirstStore extends DomainService {
        FirstStore(EventContext domain) { super(domain); bindEvents(); }
    }

    static class SecondStore extends DomainService {
        SecondStore(EventContext domain) { super(domain); bindEvents(); }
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
    public void refusesASecondStoreenticationServiceOfAnyAuthenticationClass() {
        CommonEventContext context = new CommonEventContext("server");
        context.bind(GetDatastoreServicesClassesRequest.class, new GetDatastoreServicesClassesRequest.Handler() {
            public void handle(GetDatastoreServicesClassesRequest request) {
                request.addClass(FirstStore.class);
                request.addClass(SecondStore.class);
            }
        });
        new DatastoreServicesRestriction(context);
        Domain domain = new Domain(context, "sales", "Sales");
        try {
            assertNull(denial(context, domain, FirstStore.class));
            new OtherService(domain);
            assertNull(denial(context, domain, SecondStore.class));

            new FirstStore(domain);
            assertEquals("Datastore service already exists in domain sales.", denial(context, domain, SecondStore.class));
            assertEquals("Datastore service already exists in domain sales.", denial(context, domain, FirstStore.class));
            assertNull(denial(context, domain, OtherService.class));
        } finally {
            domain.destroy();
        }
    }
}
