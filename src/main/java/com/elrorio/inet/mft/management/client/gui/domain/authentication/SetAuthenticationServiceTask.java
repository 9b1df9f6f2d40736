/*
 * Wraps a SetAuthenticationServiceRequest for one domain in a ManagerRequestTask titled with the
 * saving string, so ApplyAction can save a descriptor with a single call.
 */
package com.elrorio.inet.mft.management.client.gui.domain.authentication;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.requests.SetAuthenticationServiceRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class SetAuthenticationServiceTask
  extends ManagerRequestTask {

  private static final String TITLE  = "title.saving";

  public SetAuthenticationServiceTask(EventContext context, String domainName, ServiceDescriptor descriptor) {
    super(
      context,
      new StringResource(context, TITLE).toString(),
      new SetAuthenticationServiceRequest(context, domainName, descriptor)
    );
  }

  public void perform()
    throws Throwable {
    // assertSuccess follows start so a failed request reaches the caller as a Throwable, which in
    // ApplyAction skips apply and operationCompleted.
    start();
    assertSuccess();
  }
}
