package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import com.elrorio.inet.mft.subsystems.gui.ActionRegistry;

public interface SettingsStep {
    /**
     * Called when the steps chain starts the execution of this step
     * @param listener The Step chain
     * @param dialogParent The registry passed to the chain when it was started
     */
    void start(SettingsStepListener listener, ActionRegistry dialogParent);

    /**
     * Called when the user confirms execution of all steps
     */
    void commit();

    /**
     * Called once every step has committed
     */
    void rollback();

    /**
     * Called when the user cancels execution of this step and of all others
     */
    void finish();
}
