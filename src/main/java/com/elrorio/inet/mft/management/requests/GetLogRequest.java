package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.GetLogMsg;
import com.elrorio.inet.mft.management.messages.LogMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

/**
 * Get log file request.
 *
 * @see GetLogMsg
 * @see LogMsg
 */
public final class GetLogRequest extends ManagerRequest {

  private static final ManagerMsgAssembler[] ASSEMBLERS = {new GetLogMsg.Assembler(), new LogMsg.Assembler()};
  private final String domainName;
  private final int recordsCount;
  private String log;


  /**
   * New instance.
   *
   * @param context      event context
   * @param domainName   domain name
   * @param recordsCount log records count that will be returned
   */
  public GetLogRequest(EventContext context, String domainName, int recordsCount) {
    super(context);
    Assert.notNull(domainName);
    this.domainName = domainName;
    // Zero is accepted and negative counts are rejected. The int is widened to long for the check.
    Assert.greaterOrEqual(recordsCount, 0L, "bad count");
    this.recordsCount = recordsCount;
  }

  /**
   * @return log file text or {@code null} if the request isn't executed, isn't successful or a error occurred.
   */
  public String getLog() {
    return log;
  }


  protected void execute() throws Exception {
    // Reset first, so a failed exchange leaves getLog() returning null.
    log = null;

    Session session = getSession();
    bindMessageAssemblers(session, ASSEMBLERS);

    // The count is sent exactly as given, and the reply carries the log as one string.
    LogMsg response = (LogMsg)sendRequest(GetLogMsg.createOutgoing(session, domainName, recordsCount), LogMsg.class);
    log = response.getLog();
  }
}
