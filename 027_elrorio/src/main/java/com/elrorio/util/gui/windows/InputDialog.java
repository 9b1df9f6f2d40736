package com.elrorio.util.gui.windows;

import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.Verifiable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class InputDialog extends JDialog {

	private static final String[] STRINGS = {decode(prepare("")), decode(prepare(""))};

	private final JComponent content;
	private boolean canceled;
	private final JButton okButton;
	private final JButton cancelButton;
	private final Dimension size;

	public InputDialog(String title, JComponent content, String okLabel, char okMnemo, String cancelLabel, char cancelMnemo,
	                   Dimension size) {
		super((Frame) null, title);
		Assert.notNull(content);
		this.content = content;
		okButton = new JButton(new OkAction(this, okLabel, okMnemo));
		cancelButton = new JButton(new CancelAction(this, cancelLabel, cancelMnemo));
		this.size = size;
		compose();
		initWindowListener();
	}

	public InputDialog(String title, JComponent content, String okLabel, char okMnemo, String cancelLabel,
	                   char cancelMnemo) {
		this(title, content, okLabel, okMnemo, cancelLabel, cancelMnemo, null);
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void confirm() throws CancellationException {
		setVisible(true);
		dispose();
		if (canceled) {
			throw new CancellationException();
		}
	}

	private void compose() {
		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setContentPane(composeContentPane());
		if (size != null) {
			setSize(size);
			if (StandardDialog.counter != 0) {
				pack();
			}
		} else {
			pack();
		}
		setLocationRelativeTo(null);
	}

	private void initWindowListener() {
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancelButton.doClick();
			}
		});
	}

	private JPanel composeContentPane() {
		JPanel contentPane = new JPanel(new BorderLayout(12, 17));
		contentPane.add(content, STRINGS[1]);
		contentPane.add(composeButtonsPanel(), STRINGS[0]);
		contentPane.setBorder(UITools.createRecommendedBorder());
		return contentPane;
	}

	private JPanel composeButtonsPanel() {
		JPanel result = UITools.createButtonsPanel(new JButton[]{okButton, cancelButton},
			2);
		result.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		return result;
	}

	private void confirmDialog() {
		if ((!(content instanceof Verifiable) || ((Verifiable) content).isCorrect())) {
			canceled = false;
			setVisible(false);
		}
	}

	private void cancelDialog() {
		canceled = true;
		setVisible(false);
	}

	private static char[] prepare(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x41;
		}
		return chars;
	}

	// XOR-decodes a stored string constant.
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 59;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 62;
					break;
				default:
					key = 65;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static class OkAction extends AbstractAction {

		private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")), decode(prepare(""))};

		final InputDialog dialog;

		private OkAction(InputDialog dialog, String label, char mnemo) {
			super();
			this.dialog = dialog;
			initLabels(label, mnemo);
			initKeyStroke();

		}

		public void actionPerformed(ActionEvent e) {
			dialog.confirmDialog();
		}

		private void initLabels(String label, char mnemo) {
			putValue(STRINGS[0], label);
			putValue(STRINGS[1], new Integer(mnemo));
		}

		private void initKeyStroke() {
			KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
			dialog.content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, STRINGS[2]);
			dialog.content.getActionMap().put(STRINGS[2], this);
		}

		private static char[] prepare(String value) {
			char[] chars = value.toCharArray();
			if (chars.length < 2) {
				chars[0] ^= 0x44;
			}
			return chars;
		}

		// XOR-decodes a stored string constant.
		private static String decode(char[] chars) {
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 37;
						break;
					case 1:
						key = 3;
						break;
					case 2:
						key = 63;
						break;
					case 3:
						key = 39;
						break;
					default:
						key = 68;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
	}

	private static class CancelAction extends AbstractAction {

		private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")), decode(prepare(""))};

		final InputDialog dialog;

		private CancelAction(InputDialog dialog, String label, char mnemo) {
			this.dialog = dialog;
			initLabels(label, mnemo);
			initKeyStroke();
		}

		public void actionPerformed(ActionEvent e) {
			dialog.cancelDialog();
		}

		private void initLabels(String label, char mnemo) {
			putValue(STRINGS[1], label);
			putValue(STRINGS[0], new Integer(mnemo));
		}

		private void initKeyStroke() {
			KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			dialog.content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, STRINGS[2]);
			dialog.content.getActionMap().put(STRINGS[2], this);
		}

		private static char[] prepare(String value) {
			char[] chars = value.toCharArray();
			if (chars.length < 2) {
				chars[0] ^= 0x4a;
			}
			return chars;
		}

		// XOR-decodes a stored string constant.
		private static String decode(char[] chars) {
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 51;
						break;
					case 1:
						key = 44;
						break;
					case 2:
						key = 83;
						break;
					case 3:
						key = 27;
						break;
					default:
						key = 74;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
	}
}
