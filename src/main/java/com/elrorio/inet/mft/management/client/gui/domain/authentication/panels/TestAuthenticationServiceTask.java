/*
 * Runs one manager request that tests an authentication service descriptor with a given login and
 * password, using the localized "title.testing" string as the task title. perform calls start and
 * then assertSuccess in that order, letting anything either throws reach the caller;
 * TestAuthenticateAction turns that into an ErrorEvent.
 */
package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.requests.TestAuthenticationServiceRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class TestAuthenticationServiceTask extends ManagerRequestTask {
    private static final String TITLE = "title.testing";


    public TestAuthenticationServiceTask(EventContext context, ServiceDescriptor descriptor, String login,
                                         String password) {
        super(context, new StringResource(context, TITLE).toString(),
            new TestAuthenticationServiceRequest(context, descriptor, login, password));
    }

    public void perform() throws Throwable {
        // start must come first so that assertSuccess checks the outcome of a request that has
        // actually run.
        start();
        assertSuccess();
    }

}
