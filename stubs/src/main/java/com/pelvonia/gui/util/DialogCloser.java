// Stand-in for the flow builder host program (its GUI library), which no part holds.
package com.pelvonia.gui.util;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * The OK and Cancel buttons of a dialog. OK closes the dialog when canClose() allows it, and
 * isOK() is then true; Cancel, the Escape key and the window's close box close it with isOK()
 * false. Closing hides the dialog, so that its caller can still read what was entered.
 */
public class DialogCloser extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JDialog _dialog;
	private final JButton _okButton = new JButton("OK");
	private final JButton _cancelButton = new JButton("Cancel");
	private boolean _ok;

	/**
	 * @param dialog the dialog to close
	 * @param showOK whether the OK button is shown
	 * @param showCancel whether the Cancel button is shown
	 */
	public DialogCloser(JDialog dialog, boolean showOK, boolean showCancel) {
		super(new FlowLayout(FlowLayout.RIGHT));
		_dialog = dialog;

		_okButton.addActionListener(e -> ok());
		_cancelButton.addActionListener(e -> cancel());
		if (showOK) {
			add(_okButton);
			dialog.getRootPane().setDefaultButton(_okButton);
		}
		if (showCancel) {
			add(_cancelButton);
		}

		dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
			.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "closeDialog");
		dialog.getRootPane().getActionMap().put("closeDialog", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
	}

	/** Whether the dialog may close with OK; a subclass checks the entries here. */
	protected boolean canClose() {
		return true;
	}

	public JButton getOKButton() {
		return _okButton;
	}

	/** Whether the dialog was closed with OK. */
	public boolean isOK() {
		return _ok;
	}

	private void ok() {
		if (!_okButton.isEnabled() || !canClose()) {
			return;
		}
		_ok = true;
		_dialog.setVisible(false);
	}

	private void cancel() {
		_ok = false;
		_dialog.setVisible(false);
	}
}
