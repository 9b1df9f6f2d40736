/*
 * Wraps a set-access-rules request for one domain in a manager request task whose title comes from
 * a string resource. perform starts the task and then asserts success, so a failed save reaches
 * the caller as a thrown error instead of passing silently.
 */
package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.requests.SetAccessRulesRequest;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

/**
 * Saves the IP access rules of a domain.
 */
final class SetAccessRulesTask extends ManagerRequestTask {

    private static final String TITLE  = "title.saving";

    public SetAccessRulesTask(EventContext context, String domainName, IPAccessRule[] ipAccessRules) {
        super(
            context, new StringResource(context, TITLE).toString(),
            new SetAccessRulesRequest(context, domainName, ipAccessRules)
        );
    }

    public void perform() throws Throwable {
        // The request runs first; assertSuccess then checks its outcome.
        start();
        assertSuccess();
    }
}
