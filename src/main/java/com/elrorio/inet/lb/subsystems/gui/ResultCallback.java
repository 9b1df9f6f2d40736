package com.elrorio.inet.lb.subsystems.gui;

/**
 * Callback that receives a {@link MessageDialog2}.
 *
 * @see MessageDialog2
 */
public interface ResultCallback
{

	/**
	 * Called with the dialog instance.
	 *
	 * @param dialog dialog instance
	 */
	public void onResult(MessageDialog2 dialog);

}
