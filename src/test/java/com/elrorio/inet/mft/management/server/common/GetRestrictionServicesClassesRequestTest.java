package com.elrorio.inet.mft.management.server.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.elrorio.util.event.CommonEventContext;
import org.junit.Test;

public class GetRestrictionServicesClassesRequestTest {

    @Test
    public void everyHandlerAddsItsClasses() {
        CommonEventContext context = new CommonEventContext();
        context.bind(GetRestrictionServicesClassesRequest.class, new GetRestrictionServicesClassesRequest.Handler() {
            public void handle(GetRestrictionServicesClassesRequest request) {
                request.addClass(String.class);
            }
        });
        context.bind(GetRestrictionServicesClassesRequest.class, new GetRestrictionServicesClassesRequest.Handler() {
            public void handle(GetRestrictionServicesClassesRequest request) {
                request.addClass(Integer.class);
            }
        });
        assertArrayEquals(new Class[] {String.class, Integer.class}, new GetRestrictionServicesClassesRequest(context).fire().getClasses());
        assertArrayEquals(new Class[0], new GetRestrictionServicesClassesRequest(new CommonEventContext()).fire().getClasses());
        try {
            new GetRestrictionServicesClassesRequest(context).addClass(null);
            fail("null is no service class");
        } catch (NullPointerException expected) {
        }
    }
}
