package com.elrorio.inet.mft.management.server.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;
import org.junit.Test;

public class GetDBDriversRequestTest {

    private final CommonEventContext context = new CommonEventContext();

    @Test
    public void theHandlersDriverNamesAreReturned() {
        context.bind(GetDBDriversRequest.class, new GetDBDriversRequest.Handler() {
            public void handle(GetDBDriversRequest request) {
                request.setNames(new String[] {"org.h2.Driver"});
            }
        });
        assertArrayEquals(new String[] {"org.h2.Driver"}, new GetDBDriversRequest(context).fire().getNames());
    }

    @Test
    public void noAnswerOrANullListIsAnError() {
        try {
            new GetDBDriversRequest(context).fire();
            fail("an unanswered request must fail");
        } catch (HandleException expected) {
        }
        try {
            new GetDBDriversRequest(context).setNames(null);
            fail("null is no list of drivers");
        } catch (NullPointerException expected) {
        }
    }
}
