/*
 * Wraps a GetAccessRulesRequest for one domain in a manager request task titled with the localized
 * loading text; getRules reads the rules from that request.
 */
package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.requests.GetAccessRulesRequest;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class GetAccessRulesTask extends ManagerRequestTask {

    private static final String TITLE = "title.loading";

    public GetAccessRulesTask(EventContext context, String domain) {
        super(context, new StringResource(context, TITLE).toString(), new GetAccessRulesRequest(context, domain));
    }

    public IPAccessRule[] getRules() {
        return ((GetAccessRulesRequest) request).getRules();
    }

    /**
     * Starts the task and throws if it did not succeed. Returning this lets a caller write
     * perform().getRules().
     */
    public GetAccessRulesTask perform() throws Throwable {
        start();
        assertSuccess();
        return this;
    }

}
