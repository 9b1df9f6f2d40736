/*
 * Wraps a KickUserRequest for one login, with the disable flag, in a manager request task titled
 * with the applying message; perform runs it and checks success, so failures reach the caller.
 */
package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.requests.KickUserRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class KickUserTask extends ManagerRequestTask {
    private static final String TITLE = "title.applying";

    public KickUserTask(EventContext context, String domainName, String login, boolean disableAccount) {
        super(context, new StringResource(context, TITLE).toString(), new KickUserRequest(context, domainName, login, disableAccount));
    }

    public void perform() throws Throwable {
        start();
        assertSuccess();
    }
}
