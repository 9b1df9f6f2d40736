/*
 * Fetches the failover service configuration from the manager over the session returned by
 * getSession. execute first clears the stored configuration. It then binds the request and reply
 * message assemblers to that session, sends the outgoing request and keeps the configuration
 * carried by the reply, which getConfiguration returns.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.FailoverServiceConfigurationMsg;
import com.elrorio.inet.mft.management.messages.GetFailoverServiceConfigurationMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventContext;

/**
 * Get failover service configuration request.
 *
 * @see FailoverServiceConfigurationMsg
 */
public final class GetFailoverServiceConfigurationRequest extends ManagerRequest {

  /**
   * Static and shared by every instance; the first assembler builds the outgoing request and the
   * second the reply that the cast in execute expects.
   */
  private static final ManagerMsgAssembler[] ASSEMBLERS =
      {new GetFailoverServiceConfigurationMsg.Assembler(), new FailoverServiceConfigurationMsg.Assembler()};
  private FailoverServiceConfiguration configuration;

  /**
   * New instance.
   *
   * @param context event context
   */
  public GetFailoverServiceConfigurationRequest(EventContext context) {
    super(context);
  }

  /**
   * @return the failover service configuration
   */
  public FailoverServiceConfiguration getConfiguration() {
    return configuration;
  }


  protected void execute() throws Exception {
    // Cleared first so that if anything below throws, getConfiguration returns null rather than a
    // value from an earlier run.
    configuration = null;

    Session session = getSession();
    bindMessageAssemblers(session, ASSEMBLERS);

    FailoverServiceConfigurationMsg configurationMsg =
        (FailoverServiceConfigurationMsg)sendRequest(GetFailoverServiceConfigurationMsg.createOutgoing(session),
            FailoverServiceConfigurationMsg.class);
    configuration = configurationMsg.getConfiguration();
  }
}
