package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

/**
 * Implemented by callers of the trigger presenter so they can be notified of the user's actions.
 */
public interface TriggerCompletionListener {

    /**
     * Callback invoked when the user completes a selection in the dialogs associated to the trigger presenter.
     *
     * @param presenter the caller
     * @param triggerName the trigger type
     */
    public void onCompleted(TriggerPresenter presenter, String triggerName);

    /**
     * Callback invoked when the user cancels a selection in the dialogs associated to the trigger presenter.
     *
     * @param presenter the caller
     */
    public void onCancelled(TriggerPresenter presenter);
}
