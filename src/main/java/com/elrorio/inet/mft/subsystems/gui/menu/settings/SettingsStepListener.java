package com.elrorio.inet.mft.subsystems.gui.menu.settings;

public interface SettingsStepListener {
    /**
     * Called when a step is started
     * @param step The step starting
     */
    void onStepStarted(SettingsStep step);

    void onStepSkipped(SettingsStep step);

    /**
     * Called when a step commits its execution
     * @param step The step committing execution
     */
    void onStepCommitted(SettingsStep step);

    void onStepCancelled(SettingsStep step);

    /**
     * Called when a step has completed its rollback phase
     * @param step The step that completed it
     */
    void onStepFailed(SettingsStep step);

    /**
     * Called when the whole step sequence is terminated
     * @param step The step causing termination
     */
    void onStepFinished(SettingsStep step);

    /**
     * Called when a step has completed its finish phase
     * @param step The step that completed it
     */
    void onStepReverted(SettingsStep step);
}
