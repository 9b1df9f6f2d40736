package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;
import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class ConvertDocumentRequestTest {

    /** A conversion that a handler reports as failed is thrown from fire() as a ConvertionException carrying the cause. */
    @Test
    public void failedConversionIsThrownWithItsCause() {
        IOException cause = new IOException("converter died");
        CommonEventContext context = new CommonEventContext();
        context.bind(ConvertDocumentRequest.class, (ConvertDocumentRequest$Handler) request -> request.setError(cause));
        try {
            new ConvertDocumentRequest(context, "in.doc", "out", "name").fire();
            fail();
        } catch (ConvertionException expected) {
            assertSame(cause, expected.getCause());
        }
    }

    /** A request that no handler answers fails instead of returning without a document. */
    @Test(expected = HandleException.class)
    public void unansweredRequestFails() throws ConvertionException {
        CommonEventContext context = new CommonEventContext();
        context.bind(ConvertDocumentRequest.class, (ConvertDocumentRequest$Handler) request -> { });
        new ConvertDocumentRequest(context, "in.doc", "out", "name").fire();
    }

    /** A request needs a source, a target folder and a logical name that are not empty. */
    @Test
    public void emptyArgumentsAreRefused() {
        CommonEventContext context = new CommonEventContext();
        String[][] cases = {{"", "out", "name"}, {"in.doc", "", "name"}, {"in.doc", "out", ""}};
        for (String[] c : cases) {
            try {
                new ConvertDocumentRequest(context, c[0], c[1], c[2]);
                fail(String.join(",", c));
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
