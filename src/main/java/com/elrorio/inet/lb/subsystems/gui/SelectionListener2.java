package com.elrorio.inet.lb.subsystems.gui;

/**
 * Listener for the actions of a {@link SelectionDialog2}.
 */
public interface SelectionListener2
{

	/**
	 * Called when an item must be added.
	 *
	 * @param dialog owning dialog
	 */
	public void onItemAdded(SelectionDialog2 dialog);


	/**
	 * Called when an item must be removed.
	 *
	 * @param dialog owning dialog
	 */
	public void onItemRemoved(SelectionDialog2 dialog);

}
