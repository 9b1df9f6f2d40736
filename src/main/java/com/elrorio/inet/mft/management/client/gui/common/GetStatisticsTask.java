/*
 * Task that fetches statistics for one domain through a manager request; perform runs the request
 * and checks it, and getStatistics reads the result from the request.
 */
package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.inet.mft.common.Statistics;
import com.elrorio.inet.mft.management.requests.GetStatisticsRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class GetStatisticsTask extends ManagerRequestTask
{
  private static final String TITLE = "title.loading";

  public GetStatisticsTask(EventContext context, String domainName)
  {
    super(context, new StringResource(context, TITLE).toString(), new GetStatisticsRequest(context, domainName));

  }

  /**
   * Reads from the request, so it is meaningful only after perform has returned.
   */
  public Statistics getStatistics()
  {
    return ((GetStatisticsRequest)request).getStatistics();
  }

  public GetStatisticsTask perform() throws Throwable
  {
    start();
    assertSuccess();
    return this;
  }

}
