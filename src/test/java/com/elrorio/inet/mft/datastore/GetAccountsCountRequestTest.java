package com.elrorio.inet.mft.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;
import org.junit.Test;

public class GetAccountsCountRequestTest {

    private final CommonEventContext context = new CommonEventContext();

    @Test
    public void anEmptyStoreCountsZero() {
        context.bind(GetAccountsCountRequest.class, new GetAccountsCountRequest.Handler() {
            public void handle(GetAccountsCountRequest request) {
                request.setAccountsCount(0);
            }
        });
        assertEquals(0, new GetAccountsCountRequest(context).fire().getAccountsCount());
    }

    @Test(expected = HandleException.class)
    public void noAnswerIsAnError() {
        new GetAccountsCountRequest(context).fire();
    }

    @Test
    public void aNegativeCountIsRejected() {
        GetAccountsCountRequest request = new GetAccountsCountRequest(context);
        try {
            request.setAccountsCount(-1);
            fail("a count cannot be negative");
        } catch (IllegalArgumentException expected) {
        }
        try {
            request.fire();
            fail("a rejected count does not answer the request");
        } catch (HandleException expected) {
        }
    }
}
