package com.elrorio.inet.mft.subsystems.docviewer.management;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.AbstractManagementRequest;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.subsystems.docviewer.DocumentViewerConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

public final class SetDocumentViewerConfigurationRequest extends AbstractManagementRequest {

  private final DocumentViewerConfiguration configuration;

  private static final ManagerMsgAssembler[] ASSEMBLERS = new ManagerMsgAssembler[] {
      new SetDocumentViewerConfigurationMsg$Assembler()
  };

  public SetDocumentViewerConfigurationRequest(EventContext context, DocumentViewerConfiguration configuration) {
    super(context);
    Assert.notNull(configuration);
    this.configuration = configuration;
  }

  public DocumentViewerConfiguration getConfiguration() {
    return configuration;
  }

  @Override
  protected void execute() throws Exception {
    boolean toggle = SetDocumentViewerConfigurationMsg.messageToggle;
    Session session = getSession();
    registerAssemblers(session, ASSEMBLERS);

    send(SetDocumentViewerConfigurationMsg.createOutgoing(session, configuration));
    if(AbstractEvent.swapPending) {
      SetDocumentViewerConfigurationMsg.messageToggle = !toggle;
    }
  }
}
