/*
 * Reads the manager's own configuration with a single request and reply on the current session.
 * execute clears the stored value, binds the request and reply assemblers, sends the request and
 * keeps the configuration taken from the reply. getConfiguration returns null before the first
 * execute and after one that throws.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.GetManagerConfigurationMsg;
import com.elrorio.inet.mft.management.messages.ManagerConfigurationMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventContext;

/**
 * Get Manager configuration request.
 *
 * @see ManagerConfigurationMsg
 */
public final class GetManagerConfigurationRequest extends ManagerRequest {

  private static final ManagerMsgAssembler[] ASSEMBLERS =
      {new GetManagerConfigurationMsg.Assembler(), new ManagerConfigurationMsg.Assembler()};
  private ManagerConfiguration configuration;

  /**
   * New instance.
   *
   * @param context event context
   */
  public GetManagerConfigurationRequest(EventContext context) {
    super(context);
  }

  /**
   * @return the Manager configuration
   */
  public ManagerConfiguration getConfiguration() {
    return configuration;
  }


  protected void execute() throws Exception {
    configuration = null;

    Session session = getSession();
    bindMessageAssemblers(session, ASSEMBLERS);

    // The cast depends on sendRequest returning an instance of the class given as its second
    // argument.
    ManagerConfigurationMsg configurationMsg =
        (ManagerConfigurationMsg)sendRequest(GetManagerConfigurationMsg.createOutgoing(session),
            ManagerConfigurationMsg.class);
    configuration = configurationMsg.getConfiguration();
  }
}
