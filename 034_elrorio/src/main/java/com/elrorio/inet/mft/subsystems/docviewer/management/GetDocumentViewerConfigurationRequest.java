package com.elrorio.inet.mft.subsystems.docviewer.management;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.AbstractManagementRequest;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.subsystems.docviewer.DocumentViewerConfiguration;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

public class GetDocumentViewerConfigurationRequest extends AbstractManagementRequest {

  private DocumentViewerConfiguration configuration;

  private static final ManagerMsgAssembler[] ASSEMBLERS = new ManagerMsgAssembler[] {
      new GetDocumentViewerConfigurationMsg$Assembler(),
      new DocumentViewerConfigurationMsg$Assembler()
  };

  public GetDocumentViewerConfigurationRequest(EventContext context) {
    super(context);
  }

  public DocumentViewerConfiguration getConfiguration() {
    return configuration;
  }

  @Override
  protected void execute() throws Exception {
    boolean toggle = SetDocumentViewerConfigurationMsg.messageToggle;
    configuration = null;

    Session session = getSession();
    registerAssemblers(session, ASSEMBLERS);

    GetDocumentViewerConfigurationMsg request = GetDocumentViewerConfigurationMsg.createOutgoing(session);
    DocumentViewerConfigurationMsg response = (DocumentViewerConfigurationMsg) sendAndReceive(request, DocumentViewerConfigurationMsg.class);

    configuration = response.getConfiguration();
    if (toggle) {
      AbstractEvent.swapPending = !AbstractEvent.swapPending;
    }
  }
}
