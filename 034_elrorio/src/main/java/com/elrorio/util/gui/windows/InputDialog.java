package com.elrorio.util.gui.windows;

import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.Verifiable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class InputDialog extends JDialog {

	private static final String[] strings = {
		decodeString(stringToChars("")), decodeString(stringToChars(""))
	};

	private final JComponent content;

	private final JButton okButton;

	private final JButton cancelButton;

	private final Dimension size;

	private boolean canceled;

	public InputDialog(String title, JComponent content, String okButtonLabel, char okButtonMnemonic, String cancelButtonLabel, char cancelButtonMnemonic, Dimension size) {
		super((Frame)null, title);
		Assert.notNull(content);
		this.content = content;
		okButton = new JButton(new OkAction(this, okButtonLabel, okButtonMnemonic));
		cancelButton = new JButton(new CancelAction(this, cancelButtonLabel, cancelButtonMnemonic));
		this.size = size;
		compose();
		initWindowListener();
	}

	public InputDialog(String title, JComponent content, String okButtonLabel, char okButtonMnemonic, String cancelButtonLabel, char cancelButtonMnemonic) {
		this(title, content, okButtonLabel, okButtonMnemonic, cancelButtonLabel, cancelButtonMnemonic, null);
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void confirm()
		throws com.elrorio.util.CancellationException
	{
		setVisible(true);
		dispose();
		if(canceled)
			throw new com.elrorio.util.CancellationException();
		else
			return;
	}

	private void compose() {
		setModal(true);
		setDefaultCloseOperation(2);
		setResizable(false);
		setContentPane(composeContentPane());
		if(size != null) {
			setSize(size);
			if(StandardDialog.flag != 0)
				pack();
		} else {
			pack();
		}
		setLocationRelativeTo(null);
	}

	private void initWindowListener() {
		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				cancelDialog();
			}
		});
	}

	private JPanel composeContentPane() {
		JPanel contentPane = new JPanel(new BorderLayout(12, 17));
		contentPane.add(content, strings[0]);
		contentPane.add(composeButtonsPanel(), strings[1]);
		contentPane.setBorder(UITools.createRecommendedBorder());
		return contentPane;
	}

	private JPanel composeButtonsPanel() {
		JButton buttons[] = {
			okButton, cancelButton
		};
		JPanel buttonsPanel = UITools.createButtonsPanel(buttons, 2);
		buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		return buttonsPanel;
	}

	private void confirmDialog() {
		if(!(content instanceof Verifiable) || ((Verifiable)content).isCorrect()) {
			canceled = false;
			setVisible(false);
		}
	}

	private void cancelDialog() {
		canceled = true;
		setVisible(false);
	}

	private static char[] stringToChars(String str)
	{
		char chars[] = str.toCharArray();
		if(chars.length < 2)
			chars[0] ^= 0x64;
		return chars;
	}

	// XOR-decodes a string constant with a five-key cycle
	private static String decodeString(char value[])
	{
		char chars[] = value;
		byte key = 100;
		int i = 0;
		for(int size = chars.length; i < size; i++)
		{
			switch(i % 5)
			{
			default:
				key = 100;
				break;

			case 0:
				key = 124;
				break;

			case 1:
				key = 119;
				break;

			case 2:
				key = 71;
				break;

			case 3:
				key = 117;
				break;
			}
			chars[i] ^= key;
		}

		return (new String(chars)).intern();
	}

	static void requestConfirm(InputDialog dialog) {
		dialog.confirmDialog();
	}

	static JComponent contentOf(InputDialog dialog) {
		return dialog.content;
	}

	static void requestCancel(InputDialog dialog) {
		dialog.cancelDialog();
	}

}
