/*
 * Loads a domain's groups through a GetGroupsRequest run as a ManagerRequestTask titled from
 * "title.loading". perform returns the task itself so callers can chain getGroups. getGroups reads
 * the result from the superclass's request field, so it is only meaningful after perform has
 * succeeded.
 */
package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.requests.GetGroupsRequest;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class GetGroupsTask extends ManagerRequestTask {
  private static final String TITLE = "title.loading";

  public GetGroupsTask(EventContext context, String domainName) {
    super(context, new StringResource(context, TITLE).toString(), new GetGroupsRequest(context, domainName));
  }

  public Group[] getGroups() {
    return ((GetGroupsRequest)request).getGroups();
  }

  public GetGroupsTask perform() throws Throwable {
    start();
    assertSuccess();
    return this;
  }

}
