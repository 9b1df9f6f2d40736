package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;

// Written from its caller: PanelBindingRegistry, which maps an action class that has no panel of its own
// to this one: the parameters of any action class, edited through ActionPropertiesPanel.
class ActionParameterPanel extends ActionPropertiesPanel {

    public ActionParameterPanel(EventContext context, Class actionClass, boolean editable) {
        super(context, actionClass, editable);
    }
}
