/*
 * Reads the security service configuration from the manager. execute resets the stored value to
 * null, binds the request and reply message assemblers to the session from getSession, sends the
 * request and stores the configuration from the reply. getConfiguration simply returns that field,
 * so it is null until an execute finishes without throwing.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.common.SecurityServiceConfiguration;
import com.elrorio.inet.mft.management.messages.GetSecurityServiceConfigurationMsg;
import com.elrorio.inet.mft.management.messages.SecurityServiceConfigurationMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventContext;

/**
 * Get security service configuration request.
 *
 * @see SecurityServiceConfigurationMsg
 */
public final class GetSecurityServiceConfigurationRequest extends ManagerRequest {

  /**
   * Static and shared: the same two assembler instances are bound on every execute of every
   * instance.
   */
  private static final ManagerMsgAssembler[] ASSEMBLERS =
      {new GetSecurityServiceConfigurationMsg.Assembler(), new SecurityServiceConfigurationMsg.Assembler()};
  private SecurityServiceConfiguration configuration;

  /**
   * New instance.
   *
   * @param context event context
   */
  public GetSecurityServiceConfigurationRequest(EventContext context) {
    super(context);
  }

  /**
   * @return the security service configuration
   */
  public SecurityServiceConfiguration getConfiguration() {
    return configuration;
  }


  protected void execute() throws Exception {
    configuration = null;

    Session session = getSession();
    bindMessageAssemblers(session, ASSEMBLERS);

    SecurityServiceConfigurationMsg configurationMsg =
        (SecurityServiceConfigurationMsg)sendRequest(GetSecurityServiceConfigurationMsg.createOutgoing(session),
            SecurityServiceConfigurationMsg.class);
    // Reached only when sendRequest returns, so a throwing call leaves configuration null from the
    // reset above.
    configuration = configurationMsg.getConfiguration();
  }
}
