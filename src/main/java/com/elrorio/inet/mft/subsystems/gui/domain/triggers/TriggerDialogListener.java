package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

/**
 * Implemented by listeners of trigger selection.
 *
 */
public interface TriggerDialogListener {

    /**
     * Callback invoked when the user requests to show details for the current trigger.
     *
     * @param catalog the catalog where the selection was made.
     * @param trigger the currently selected trigger.
     */
    public void showDetails(TriggerSelectionDialog catalog, String trigger);

    /**
     * Callback invoked when the user confirms the current trigger selection.
     *
     * @param catalog the catalog where the selection was made.
     * @param trigger the currently selected trigger.
     */
    public void confirmSelection(TriggerSelectionDialog catalog, String trigger);

    /**
     * Callback invoked when the user cancels the current trigger selection.
     *
     * @param catalog the catalog where the selection was made.
     */
    public void cancel(TriggerSelectionDialog catalog);
}
