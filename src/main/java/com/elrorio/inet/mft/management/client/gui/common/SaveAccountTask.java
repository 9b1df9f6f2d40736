/*
 * Saves an account by running a StoreAccountRequest for the given name and account as a manager
 * task titled with the localized "saving" text.
 */
package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.inet.mft.management.requests.StoreAccountRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class SaveAccountTask extends ManagerRequestTask {

    private static final String TITLE = "title.saving";

    public SaveAccountTask(EventContext context, String name, Account account) {
        super(context, new StringResource(context, TITLE).toString(), new StoreAccountRequest(context, name, account));
    }

    /**
     * start runs the request before assertSuccess checks its outcome. Calling them the other way
     * round would check a request that has not yet run.
     */
    public void perform() throws Throwable {
        start();
        assertSuccess();
    }
}
