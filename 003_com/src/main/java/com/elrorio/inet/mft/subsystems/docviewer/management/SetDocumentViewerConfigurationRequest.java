package com.elrorio.inet.mft.subsystems.docviewer.management;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.mft.management.ActionException;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.subsystems.docviewer.DocumentViewerConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

/** Utility class to set the DocumentViewerConfiguration on a connected, managed server. */
public final class SetDocumentViewerConfigurationRequest extends ActionException {

  private static final ManagerMsgAssembler[] ASSEMBLERS = new ManagerMsgAssembler[]{
          new SetDocumentViewerConfigurationMsg$Assembler()
  };

  private final DocumentViewerConfiguration configuration;

  /**
   * Constructor.
   *
   * @param evtContext context containing information about the managed server to be accessed
   * @param configuration the configuration to set
   */
  public SetDocumentViewerConfigurationRequest(EventContext evtContext, DocumentViewerConfiguration configuration) {

    super(evtContext);
    Assert.notNull(configuration);
    this.configuration = configuration;
  }

  /**
   * The configuration to be set on the managed server.
   * @return a {@link com.elrorio.inet.mft.subsystems.docviewer.DocumentViewerConfiguration}.
   */
  public DocumentViewerConfiguration getConfiguration() {

    return configuration;
  }

  @Override
  protected void execute() throws Exception {

    boolean active = SetDocumentViewerConfigurationMsg.active;
    Connection2 conn = getConnection();
    registerAssemblers(conn, ASSEMBLERS);
    send(SetDocumentViewerConfigurationMsg.createOutgoing(conn, configuration));
    if (AbstractEvent.active) {
      SetDocumentViewerConfigurationMsg.active = !active;
    }
  }

}
