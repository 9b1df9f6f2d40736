package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.windows.MessageDialog;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

@SuppressWarnings({"WeakerAccess"})
public class VerificationException extends Exception {

	private final JComponent component;

	public VerificationException(JComponent component) {
		Assert.notNull(component);
		this.component = component;
	}

	public VerificationException(JComponent component, String message) {
		super(message);
		this.component = component;
	}

	public JComponent getComponent() {
		return component;
	}

	public void showError(String title) {
		MessageDialog.showError(SwingUtilities.getWindowAncestor(component), title, getMessage());
		component.requestFocusInWindow();
	}

	public void setFocusToComponent() {
		component.requestFocus();
	}
}
