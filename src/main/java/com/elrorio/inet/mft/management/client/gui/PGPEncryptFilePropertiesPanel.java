package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.workflow.actions.PGPEncryptFileAction;
import com.elrorio.util.event.EventContext;

public class PGPEncryptFilePropertiesPanel extends ActionPropertiesPanel {

    public PGPEncryptFilePropertiesPanel(EventContext context, boolean readOnly) {
        super(context, PGPEncryptFileAction.class, readOnly);
    }
}
