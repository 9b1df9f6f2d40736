/*
 * Wraps a DeleteGroupRequest for one named group of one domain in a ManagerRequestTask titled from
 * the "title.deleting" resource. perform starts the request and then calls assertSuccess, and
 * anything thrown goes to the caller.
 */
package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.requests.DeleteGroupRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class DeleteGroupTask extends ManagerRequestTask {

  private static final String TITLE = "title.deleting";

  public DeleteGroupTask(EventContext context, String domainName, String name) {
    super(context, new StringResource(context, TITLE).toString(), new DeleteGroupRequest(context, domainName, name));
  }

  public void perform() throws Throwable {
    start();
    assertSuccess();
  }

}
