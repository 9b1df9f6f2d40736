package com.elrorio.inet.mft.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.util.service.Service;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;

public class ServiceLocatorEventTest {

    static class Plain implements Service<Object> {
        public boolean isStarted() {
            return false;
        }

        public void start(Object context) {
        }

        public void stop() {
        }

        public void dispose() {
        }
    }

    static class Special extends Plain {
    }

    static class Other extends Plain {
    }

    @Test
    public void findsServicesByTheirExactClass() {
        ServiceLocatorEvent event = new ServiceLocatorEvent(null);
        Special special = new Special();
        Other other = new Other();
        event.addService(special);
        event.addService(other);
        event.addService(special);
        assertEquals(2, event.getServices().length);
        assertSame(special, event.getService(Special.class));
        assertNull(event.getService(Plain.class));
        assertEquals(new HashSet<Service>(Arrays.asList(special, other)),
                new HashSet<Service>(Arrays.asList(event.getServicesByClass(new Class[] {Special.class, Other.class}))));
        assertEquals(0, event.getServicesByClass(new Class[] {Plain.class}).length);
        try {
            event.addService(null);
            fail("a null service must be refused");
        } catch (NullPointerException expected) {
        }
    }
}
