/*
 * Loads a domain's accounts and their transfer quotas by wrapping a GetAccountsRequest in a
 * manager request task titled with the loading message. Callers run perform and then read both
 * results from the request.
 */
package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.requests.GetAccountsRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.util.Map;

final class GetAccountsTask extends ManagerRequestTask {
    private static final String TITLE = "title.loading";

    public GetAccountsTask(EventContext context, String domainName) {
        super(context, new StringResource(context, TITLE).toString(), new GetAccountsRequest(context, domainName));
    }

    public Account[] getAccounts() {
        // The cast holds because the constructor always passes a GetAccountsRequest; the result is
        // only filled once perform has run.
        return ((GetAccountsRequest)request).getAccounts();
    }

    public Map getQuotas() {
        return ((GetAccountsRequest)request).getQuotas();
    }

    /**
     * Runs the request and checks success before returning this, so a caller can chain
     * perform().getAccounts().
     */
    public GetAccountsTask perform() throws Throwable {
        start();
        assertSuccess();
        return this;
    }
}
