package com.elrorio.inet.mft.subsystems.docviewer.management;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.mft.management.ActionException;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.subsystems.docviewer.DocumentViewerConfiguration;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

/**
 * Client code utility to retrieve the DocumentViewerConfiguration
 * from a connected managed server.
 *
 */
public class GetDocumentViewerConfigurationRequest extends ActionException {

  private static final ManagerMsgAssembler[] ASSEMBLERS = new ManagerMsgAssembler[]{
          new GetDocumentViewerConfigurationMsg$Assembler(),
          new DocumentViewerConfigurationMsg$Assembler()
  };

  /**
   * Constructor.
   *
   * @param evtContext context of the managed server to be accessed
   */
  public GetDocumentViewerConfigurationRequest(EventContext evtContext) {
    super(evtContext);
  }

  private DocumentViewerConfiguration configuration;

  /**
   * Configuration retrieved from a managed server.
   * @return a {@link com.elrorio.inet.mft.subsystems.docviewer.DocumentViewerConfiguration}
   */
  public DocumentViewerConfiguration getConfiguration() {
    return configuration;
  }

  @Override
  protected void execute() throws Exception {
    boolean active = SetDocumentViewerConfigurationMsg.active;
    configuration = null;
    Connection2 conn = getConnection();
    registerAssemblers(conn, ASSEMBLERS);
    DocumentViewerConfigurationMsg configurationMsg = (DocumentViewerConfigurationMsg) sendAndWait(GetDocumentViewerConfigurationMsg.createOutgoing(conn), DocumentViewerConfigurationMsg.class);
    configuration = configurationMsg.getConfiguration();
    if (active) {
      AbstractEvent.active = !AbstractEvent.active;
    }
  }

}
