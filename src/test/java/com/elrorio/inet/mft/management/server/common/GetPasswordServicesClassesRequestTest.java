package com.elrorio.inet.mft.management.server.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.elrorio.util.event.CommonEventContext;
import org.junit.Test;

public class GetPasswordServicesClassesRequestTest {

    @Test
    public void everyHandlerAddsItsClasses() {
        CommonEventContext context = new CommonEventContext();
        context.bind(GetPasswordServicesClassesRequest.class, new GetPasswordServicesClassesRequest.Handler() {
            public void handle(GetPasswordServicesClassesRequest request) {
                request.addClass(String.class);
            }
        });
        context.bind(GetPasswordServicesClassesRequest.class, new GetPasswordServicesClassesRequest.Handler() {
            public void handle(GetPasswordServicesClassesRequest request) {
                request.addClass(Integer.class);
            }
        });
        assertArrayEquals(new Class[] {String.class, Integer.class}, new GetPasswordServicesClassesRequest(context).fire().getClasses());
        assertArrayEquals(new Class[0], new GetPasswordServicesClassesRequest(new CommonEventContext()).fire().getClasses());
        try {
            new GetPasswordServicesClassesRequest(context).addClass(null);
            fail("null is no service class");
        } catch (NullPointerException expected) {
        }
    }
}
