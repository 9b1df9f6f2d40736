/*
 * Sends a new description for a named domain to the server as a SetDomainParametersRequest,
 * wrapped in a ManagerRequestTask titled by the title.saving resource. perform starts the task and
 * then asserts success, so ApplyAction updates the panel's baseline only when no Throwable
 * escapes.
 */
package com.elrorio.inet.mft.management.client.gui.domain.name;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.requests.SetDomainParametersRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class SetDomainParametersTask extends ManagerRequestTask {


    //--------------------------------------------------------------------
    // Static Fields
    //--------------------------------------------------------------------

    private static final String TITLE = "title.saving";



    //--------------------------------------------------------------------
    // Construction
    //--------------------------------------------------------------------

    public SetDomainParametersTask(EventContext context, String domainName, String description) {
        super(context, new StringResource(context, TITLE).toString(), new SetDomainParametersRequest(context, domainName, description));
    }


    //--------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------

    public void perform() throws Throwable {
        // Success is asserted after start, so a failed request reaches the caller as a thrown
        // Throwable rather than as a return value.
        start();
        assertSuccess();
    }
}
