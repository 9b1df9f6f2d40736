package com.elrorio.inet.mft;

import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.Request;
import org.junit.Test;

import static org.junit.Assert.assertSame;

public class ConfigurationListenerTest {

    /** The management web server's configuration query reaches the service attached for it. */
    @Test
    public void attachedServiceReceivesTheQuery() throws Exception {
        final Object[] answered = new Object[1];
        CommonEventContext context = new CommonEventContext();
        context.attach((ConfigurationHandler) (listener, c) -> answered[0] = listener, ConfigurationListener.class);
        ConfigurationListener request = context.post(new ConfigurationListener());
        assertSame(request, answered[0]);
    }

    /** With no management web server started, the query fails instead of returning no configuration. */
    @Test(expected = Request.RequestNotHandledException.class)
    public void unansweredQueryFails() throws Exception {
        new CommonEventContext().post(new ConfigurationListener());
    }
}
