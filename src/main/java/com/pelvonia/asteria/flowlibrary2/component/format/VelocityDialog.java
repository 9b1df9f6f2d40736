/*
 * Modal editor that holds a VelocityPanel above an OK/cancel closer. Closing is refused with an
 * error message when the panel is set to use an external file but no path is given. The OK
 * button's enabled state doubles as the editable flag, and disposing the dialog always releases
 * the panel first.
 */
package com.pelvonia.asteria.flowlibrary2.component.format;

import com.pelvonia.asteria.flowbuilder2.component.Component;
import com.pelvonia.asteria.flowbuilder2.dialog.MessageDialog;
import com.pelvonia.asteria.flowbuilder2.flow.Flow;
import com.pelvonia.gui.util.DialogCloser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Velocityテンプレートを編集するダイアログクラス。
 * 
 */
class VelocityDialog extends JDialog {
	private DialogCloser _closer;
	private VelocityPanel _panel;

	public VelocityDialog(JFrame owner, Flow flow, Component component) {
		// Modal, with its title taken from the component metadata resource "1".
		super(owner, component.getMetaData().getResource("1"), true);
		_panel = new VelocityPanel(flow, component);
		_closer = new DialogCloser(this, true, true) {
			protected boolean canClose() {
				// 外部ファイルにする設定で、
				// テンプレートファイルの指定がない場合に確認。
				String filepath = _panel.getFilePath();
				// An inline template never needs a path. Only the external-file setting requires
				// one.
				if (!_panel.isInline() &&
					(filepath == null || filepath.length() == 0)) {
					String msg = component.getMetaData().getResource("102");
					MessageDialog.showError(msg);
					return false;
				}

				return true;
			}
		};

		getContentPane().add(_panel);
		getContentPane().add(_closer, BorderLayout.SOUTH);

		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				// Runs on windowOpened, after pack has sized the panel, so the proportional
				// divider position of 0.6 applies to real dimensions.
				_panel.setDividerLocation(0.6);
			}
		});

		setPreferredSize(new Dimension(800, 600));
		pack();
		setLocationRelativeTo(owner);
	}


	/**
	 * Editability is stored only as the OK button's enabled state, and isEditable reads it back.
	 */
	public void setEditable(boolean b) {
		_closer.getOKButton().setEnabled(b);
	}

	public boolean isEditable() {
		return _closer.getOKButton().isEnabled();
	}

	/**
	 * Releases the panel before the window itself is disposed.
	 */
	public void displse() {
		_panel.release();
		super.dispose();
	}

	public void dispose() {
		// Routing dispose through displse means every dispose call also releases the panel.
		displse();
	}

	public boolean isOK() {
		return _closer.isOK();
	}

	public VelocityPanel getPanel() {
		return _panel;
	}
}
