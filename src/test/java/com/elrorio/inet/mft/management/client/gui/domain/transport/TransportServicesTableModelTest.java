package com.elrorio.inet.mft.management.client.gui.domain.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.CommonEventContext;

import org.junit.Test;

public class TransportServicesTableModelTest {

    /** A host and port count as taken when any row's service is bound to them. */
    @Test
    public void bindingIsTakenWhenAnyRowUsesIt() {
        TransportServicesTableModel model = model(new Service("a", 21), new Service("b", 22));

        assertTrue(model.usesBinding("b", 22));
        assertFalse(model.usesBinding("b", 21));
    }

    /** Moving swaps a service with its neighbour and returns its new index; the first can't go up nor the last down. */
    @Test
    public void moveSwapsNeighboursAndStopsAtEdges() {
        Service a = new Service("a", 1), b = new Service("b", 2), c = new Service("c", 3);
        TransportServicesTableModel model = model(a, b, c);

        assertEquals(0, model.moveUp(0));
        assertEquals(2, model.moveDown(2));
        assertEquals(1, model.moveUp(2));
        assertArrayEquals(new ServiceDescriptor[] { a, c, b }, model.get());
        assertEquals(1, model.moveDown(0));
        assertArrayEquals(new ServiceDescriptor[] { c, a, b }, model.get());
        assertEquals("c", model.getValueAt(0, 1));
        assertEquals("3", model.getValueAt(0, 2));
    }

    private static TransportServicesTableModel model(ServiceDescriptor... services) {
        CommonEventContext context = new CommonEventContext();
        context.bind(CreateTransportServiceRowRequest.class,
                (CreateTransportServiceRowRequest.Handler) request -> request.setRow(row((Service) request.getDescriptor())));
        return new TransportServicesTableModel(context, services);
    }

    private static final class Service extends ServiceDescriptor {
        final String host;
        final int port;

        Service(String host, int port) { this.host = host; this.port = port; }

        public Configuration copy() { return this; }
    }

    private static TransportServiceRow row(Service service) {
        return new TransportServiceRow() {
            public String getType() { return "test"; }
            public String getHost() { return service.host; }
            public String getPort() { return String.valueOf(service.port); }
            public String getDetails() { return ""; }
            public ServiceDescriptor getServiceDescriptor() { return service; }
            public boolean usesKey(String name) { return false; }
            public boolean usesBinding(String host, int port) { return service.host.equals(host) && service.port == port; }
        };
    }
}
