package com.elrorio.inet.mft.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;
import org.junit.Test;

public class GetAccountsRequestTest {

    private final CommonEventContext context = new CommonEventContext();

    @Test
    public void anEmptyListIsAValidAnswer() {
        context.bind(GetAccountsRequest.class, new GetAccountsRequest.Handler() {
            public void handle(GetAccountsRequest request) {
                request.setAccounts(new Account[0]);
            }
        });
        assertEquals(0, new GetAccountsRequest(context).fire().getAccounts().length);
    }

    @Test
    public void noAnswerOrANullListIsAnError() {
        try {
            new GetAccountsRequest(context).fire();
            fail("an unanswered request must fail");
        } catch (HandleException expected) {
        }
        try {
            new GetAccountsRequest(context).setAccounts(null);
            fail("null is no list of accounts");
        } catch (NullPointerException expected) {
        }
    }
}
