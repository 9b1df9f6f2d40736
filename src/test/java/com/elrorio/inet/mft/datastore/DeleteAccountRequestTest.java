package com.elrorio.inet.mft.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class DeleteAccountRequestTest {

    private final CommonEventContext context = new CommonEventContext();

    @Test
    public void aDeleteNoHandlerConfirmsFails() {
        final List<String> seen = new ArrayList<String>();
        context.bind(DeleteAccountRequest.class, new DeleteAccountRequest.Handler() {
            public void handle(DeleteAccountRequest request) {
                seen.add(request.getAccountName());
            }
        });
        try {
            new DeleteAccountRequest(context, "alice").fire();
            fail("an unconfirmed delete must be reported");
        } catch (HandleException expected) {
        }
        assertEquals("[alice]", seen.toString());
    }

    @Test
    public void aConfirmedDeleteReturnsTheRequest() {
        context.bind(DeleteAccountRequest.class, new DeleteAccountRequest.Handler() {
            public void handle(DeleteAccountRequest request) {
                request.setHandled();
            }
        });
        DeleteAccountRequest request = new DeleteAccountRequest(context, "bob");
        assertSame(request, request.fire());
    }

    @Test(expected = NullPointerException.class)
    public void aMissingNameIsRejected() {
        new DeleteAccountRequest(context, null);
    }
}
