// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.dialog;

import com.pelvonia.asteria.flowbuilder2.Application;

import javax.swing.JOptionPane;

/**
 * The flow builder's message boxes, over its main window.
 */
public class MessageDialog {
	private MessageDialog() {
	}

	/**
	 * Asks the question with the buttons of the option type (JOptionPane's: 0 yes/no, 1
	 * yes/no/cancel, 2 OK/cancel) and returns the button chosen (0 for yes or OK).
	 */
	public static int showConfirm(String message, int optionType) {
		return JOptionPane.showConfirmDialog(Application.getInstance().getMainFrame(), message, "Confirm",
				optionType, JOptionPane.QUESTION_MESSAGE);
	}

	public static void showError(String message) {
		JOptionPane.showMessageDialog(Application.getInstance().getMainFrame(), message, "Error",
				JOptionPane.ERROR_MESSAGE);
	}

	/** Shows the exception's message, or its name when it has none. */
	public static void showError(Throwable t) {
		String msg = t.getMessage();
		showError(msg == null ? t.toString() : msg);
	}
}
