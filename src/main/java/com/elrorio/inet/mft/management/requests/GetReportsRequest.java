package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.GetReportsMsg;
import com.elrorio.inet.mft.management.messages.ReportsMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

/**
 * Get reports request.
 *
 * @see ReportsMsg
 */
public final class GetReportsRequest extends ManagerRequest {

  /**
   * Shared by all instances. It holds the request and reply assemblers, which are bound before
   * sending.
   */
  private static final ManagerMsgAssembler[] ASSEMBLERS = {new GetReportsMsg.Assembler(), new ReportsMsg.Assembler()};
  private final String domainName;
  private Report[] reports;

  /**
   * New instance.
   *
   * @param context    event context
   * @param domainName domain name
   */
  public GetReportsRequest(EventContext context, String domainName) {
    super(context);
    // Null is rejected at construction. An empty name is not checked here.
    Assert.notNull(domainName);
    this.domainName = domainName;
  }

  /**
   * @return array of reports or {@code null} if the requests isn't executed, isn't successful or a error occurred.
   */
  public Report[] getReports() {
    return reports;
  }

  protected void execute() throws Exception {
    // Reset so that getReports() returns null, not the previous array, if this exchange fails.
    reports = null;

    Session session = getSession();
    bindMessageAssemblers(session, ASSEMBLERS);

    ReportsMsg response = (ReportsMsg)sendRequest(GetReportsMsg.createOutgoing(session, domainName), ReportsMsg.class);
    reports = response.getReports();
  }
}
