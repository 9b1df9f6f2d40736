package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.mft.workflow.Action;

class DisableAccountItem$ActionPropertyHelpProvider implements ActionPropertyHelpDialog$HelpProvider {

    private final String signature;
    private final String description;
    private final String example;

//~ Constructors ////////////////////////////////////////////////////////////////////////////////////////////////////

    DisableAccountItem$ActionPropertyHelpProvider(Action action, String property) {
        this.signature = property;
        this.description = action.getPropertyDescription(signature);
        this.example = action.getPropertyExample(signature);
    }

//~ Methods /////////////////////////////////////////////////////////////////////////////////////////////////////////

    /** @inheritDoc */
    public String getSignature() {
        return signature;
    }

    /** @inheritDoc */
    public String getDescription() {
        return description;
    }

    /** @inheritDoc */
    public String getExample() {
        return example;
    }
}
