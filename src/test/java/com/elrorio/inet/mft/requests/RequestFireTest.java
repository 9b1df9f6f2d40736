package com.elrorio.inet.mft.requests;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;

import java.io.IOException;

import org.junit.Test;

public class RequestFireTest {

    private final CommonEventContext context = new CommonEventContext("domain");

    /** A template lookup that no handler answers fails with TemplateNotFoundException. */
    @Test(expected = GetAccountTemplateRequest.TemplateNotFoundException.class)
    public void unansweredTemplateLookupFails() throws Exception {
        new GetAccountTemplateRequest(context, "missing").fire();
    }

    /** An email request fails when unanswered and rethrows the error a handler recorded. */
    @Test
    public void sendEmailReportsMissingHandlerAndRecordedError() throws Throwable {
        try {
            new SendEmailRequest(context, "from@example.com", "to@example.com", "s", "m").fire();
            fail("unanswered request passed");
        } catch (HandleException expected) {
        }
        final IOException error = new IOException("smtp down");
        context.bind(SendEmailRequest.class, new SendEmailRequest.Handler() {
            public void handle(SendEmailRequest request) {
                request.setError(error);
            }
        });
        try {
            new SendEmailRequest(context, "from@example.com", "to@example.com", "s", "m").fire();
            fail("error not rethrown");
        } catch (IOException e) {
            assertSame(error, e);
        }
    }
}
