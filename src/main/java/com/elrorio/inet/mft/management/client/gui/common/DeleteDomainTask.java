/*
 * Long-running, cancellable task that deletes the named domain through a manager request, titled
 * with the localized deleting text.
 */
package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.inet.mft.management.requests.DeleteDomainRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class DeleteDomainTask extends ManagerRequestTask
{
  private static final String TITLE = "title.deleting";

  public DeleteDomainTask(EventContext context, String domainName)
  {
    super(context, new StringResource(context, TITLE).toString(),
        new DeleteDomainRequest(context, domainName));
  }

  /**
   * Starts the request, then checks the outcome with assertSuccess; nothing is returned on
   * success.
   */
  public void perform() throws Throwable
  {
    start();
    assertSuccess();
  }
}
