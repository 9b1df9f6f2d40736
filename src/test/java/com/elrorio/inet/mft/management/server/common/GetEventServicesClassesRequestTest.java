package com.elrorio.inet.mft.management.server.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.elrorio.util.event.CommonEventContext;
import org.junit.Test;

public class GetEventServicesClassesRequestTest {

    @Test
    public void everyHandlerAddsItsClasses() {
        CommonEventContext context = new CommonEventContext();
        context.bind(GetEventServicesClassesRequest.class, new GetEventServicesClassesRequest.Handler() {
            public void handle(GetEventServicesClassesRequest request) {
                request.addClass(String.class);
            }
        });
        context.bind(GetEventServicesClassesRequest.class, new GetEventServicesClassesRequest.Handler() {
            public void handle(GetEventServicesClassesRequest request) {
                request.addClass(Integer.class);
            }
        });
        assertArrayEquals(new Class[] {String.class, Integer.class}, new GetEventServicesClassesRequest(context).fire().getClasses());
        assertArrayEquals(new Class[0], new GetEventServicesClassesRequest(new CommonEventContext()).fire().getClasses());
        try {
            new GetEventServicesClassesRequest(context).addClass(null);
            fail("null is no service class");
        } catch (NullPointerException expected) {
        }
    }
}
