package com.elrorio.inet.mft.management.server.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.elrorio.util.event.CommonEventContext;
import org.junit.Test;

public class GetTransportServicesClassesRequestTest {

    @Test
    public void everyHandlerAddsItsClasses() {
        CommonEventContext context = new CommonEventContext();
        context.bind(GetTransportServicesClassesRequest.class, new GetTransportServicesClassesRequest.Handler() {
            public void handle(GetTransportServicesClassesRequest request) {
                request.addClass(String.class);
            }
        });
        context.bind(GetTransportServicesClassesRequest.class, new GetTransportServicesClassesRequest.Handler() {
            public void handle(GetTransportServicesClassesRequest request) {
                request.addClass(Integer.class);
            }
        });
        assertArrayEquals(new Class[] {String.class, Integer.class}, new GetTransportServicesClassesRequest(context).fire().getClasses());
        assertArrayEquals(new Class[0], new GetTransportServicesClassesRequest(new CommonEventContext()).fire().getClasses());
        try {
            new GetTransportServicesClassesRequest(context).addClass(null);
            fail("null is no service class");
        } catch (NullPointerException expected) {
        }
    }
}
