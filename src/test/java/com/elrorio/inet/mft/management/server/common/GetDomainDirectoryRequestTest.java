package com.elrorio.inet.mft.management.server.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;
import java.io.File;
import org.junit.After;
import org.junit.Test;

public class GetDomainDirectoryRequestTest {

    private final CommonEventContext context = new CommonEventContext();
    private final Domain domain = new Domain("main", "test domain");

    @After
    public void destroyDomain() {
        domain.destroy();
    }

    @Test
    public void theHandlersDirectoryIsReturned() {
        context.bind(GetDomainDirectoryRequest.class, new GetDomainDirectoryRequest.Handler() {
            public void handle(GetDomainDirectoryRequest request) {
                request.setDirectory(new File("domains", request.getDomain().getName()));
            }
        });
        assertEquals(new File("domains", "main"), new GetDomainDirectoryRequest(context, domain).fire().getDirectory());
    }

    @Test
    public void noAnswerOrANullDirectoryIsAnError() {
        try {
            new GetDomainDirectoryRequest(context, domain).fire();
            fail("an unanswered request must fail");
        } catch (HandleException expected) {
        }
        try {
            new GetDomainDirectoryRequest(context, domain).setDirectory(null);
            fail("null is no directory");
        } catch (NullPointerException expected) {
        }
    }
}
