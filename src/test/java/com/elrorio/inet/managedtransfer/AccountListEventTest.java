package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class AccountListEventTest {

    private static EventContext contextWith(final Collection<?> handlers) {
        return (EventContext) Proxy.newProxyInstance(EventContext.class.getClassLoader(),
                new Class[]{EventContext.class}, (proxy, method, args) ->
                        method.getName().equals("getHandlers") ? handlers : null);
    }

    /** Setting the accounts answers the event: dispatch stops there and returns them; unanswered, it throws. */
    @Test
    public void theFirstHandlerToSetTheAccountsAnswersTheDispatch() {
        final Account[] accounts = new Account[0];
        final int[] later = {0};
        List<AccountListEventHandler> handlers = Arrays.asList(
                event -> event.setAccounts(accounts),
                event -> later[0]++);
        assertSame(accounts, new AccountListEvent(contextWith(handlers)).dispatch().getAccounts());
        assertEquals(0, later[0]);

        AccountListEvent unanswered = new AccountListEvent(contextWith(Arrays.asList(handlers.get(1))));
        try {
            unanswered.dispatch();
            fail("an unanswered account list event returned");
        } catch (HandleException expected) {
            assertSame(unanswered, expected.getSource());
        }
    }
}
