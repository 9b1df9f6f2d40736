package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

/**
 * Implemented by subscribers to callbacks on user actions on the trigger editor.
 *
 */
public interface TriggerEditorListener {

    /**
     * @param controller trigger editor presentation controller.
     */
    public void onTriggerAdded(MessageDialog3 controller);

    /**
     * @param controller trigger editor presentation controller.
     */
    public void onTriggerChanged(MessageDialog3 controller);
}
