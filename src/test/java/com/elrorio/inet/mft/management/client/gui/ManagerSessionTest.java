package com.elrorio.inet.mft.management.client.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.management.client.ConfigurationRequest;
import com.elrorio.inet.mft.management.client.ConfigurationRequestHandler;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class ManagerSessionTest {

    @Test
    public void creatingASessionFailsWhenNoHandlerAnswersTheConfigurationRequest() throws Exception {
        try {
            ManagerSession.create(new CommonEventContext("manager"));
            fail();
        } catch (Request.RequestNotHandledException expected) {
        }
    }

    @Test
    public void asksHandlersInTurnAndRejectsAnAcceptedRequestThatCarriesNoConfiguration() throws Exception {
        final List<String> asked = new ArrayList<String>();
        CommonEventContext context = new CommonEventContext("manager");
        context.attach(handler("declines", false, asked), ConfigurationRequest.class);
        context.attach(handler("accepts", true, asked), ConfigurationRequest.class);
        try {
            ManagerSession.create(context);
            fail();
        } catch (NullPointerException expected) {
        }
        assertEquals("[declines, accepts]", asked.toString());
    }

    private static ConfigurationRequestHandler handler(final String name, final boolean accepts, final List<String> asked) {
        return new ConfigurationRequestHandler() {
            public boolean handleConfigurationRequest(ConfigurationRequest request, EventContext eventContext) {
                asked.add(name);
                return accepts;
            }
        };
    }
}
