package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.requests.DeleteAccountRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

/**
 * Delete account task.
 */
final class DeleteAccountTask extends ManagerRequestTask {

    /**
     * Task title.
     */
    private static final String TITLE = "title.deleting";

    /**
     * Creates task.
     *
     * @param context event context.
     * @param name domain name.
     * @param login account login.
     */
    public DeleteAccountTask(EventContext context, String name, String login) {
        super(
            context, new StringResource(context, TITLE).toString(),
            new DeleteAccountRequest(context, name, login)
        );
    }

    /**
     * Performs task.
     *
     * @throws Throwable on error.
     */
    public void perform() throws Throwable {
        // start runs the delete request, and assertSuccess then raises if it failed. A normal
        // return means the account was removed on the server.
        start();
        assertSuccess();
    }
}
