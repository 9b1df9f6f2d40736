package com.elrorio.util.gui.windows;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.Verifiable;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class StandardDialog extends JDialog {

	private static final String[] strings;

	protected static final String OK_ACTION_MNEMONIC;

	protected static final String OK_ACTION;

	protected static final String CANCEL_ACTION_MNEMONIC;

	protected static final String CANCEL_ACTION;

	protected EventContext context;

	protected JComponent content;

	protected Action okAction;

	protected Action cancelAction;

	protected boolean composed;

	protected boolean packed;

	protected boolean canceled;

	public static int flag;

	public StandardDialog(Frame owner, String title, JComponent content, EventContext context) {
		super(owner, title);
		Assert.notNull(context);
		this.context = context;
		init(content);
	}

	public boolean isPacked() {
		return packed;
	}

	public void setPacked(boolean packed) {
		this.packed = packed;
	}

	public boolean confirm() {
		setVisible(true);
		dispose();
		return !isCanceled();
	}

	protected void init(JComponent content) {
		Assert.notNull(content);
		this.content = content;
		initActions();
		initWindowListener();
		composed = false;
		packed = true;
		canceled = true;
		setModal(true);
		setDefaultCloseOperation(2);
		setResizable(false);
	}

	protected void initActions() {
		initOkAction();
		initCancelAction();
	}

	protected void initOkAction() {
		okAction = new AbstractAction(new StringResource(context, OK_ACTION).toString()) {

			public void actionPerformed(ActionEvent e) {
				onOKAction();
			}
		};
		okAction.putValue(strings[6], new Integer(new StringResource(context, OK_ACTION_MNEMONIC).toString().charAt(0)));
		content.getInputMap(2).put(KeyStroke.getKeyStroke(10, 0), strings[5]);
		content.getActionMap().put(strings[5], okAction);
	}

	protected void onOKAction() {
		JComponent content = getContent();
		if(!(content instanceof Verifiable) || ((Verifiable)content).isCorrect()) {
			setCanceled(false);
			setVisible(false);
		}
	}

	protected void initCancelAction() {
		int i = flag;
		cancelAction = new AbstractAction(new StringResource(context, CANCEL_ACTION).toString()) {

			public void actionPerformed(ActionEvent e) {
				onCancelAction();
			}
		};
		cancelAction.putValue(strings[6], new Integer(new StringResource(context, CANCEL_ACTION_MNEMONIC).toString().charAt(0)));
		content.getInputMap(2).put(KeyStroke.getKeyStroke(27, 0), strings[7]);
		content.getActionMap().put(strings[7], cancelAction);
		if(AbstractEvent.swapPending)
		{
			i++;
			flag = i;
		}
	}

	protected void onCancelAction() {
		canceled = true;
		setVisible(false);
	}

	protected void initWindowListener() {
		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent event) {
				onCancelAction();
			}

		});
	}

	protected JPanel composeContentPane() {
		JPanel contentPane = new JPanel(new BorderLayout(0, 12));
		contentPane.add(content, strings[4]);
		contentPane.add(createButtonBar(), strings[3]);
		contentPane.setBorder(UITools.createRecommendedBorder());
		return contentPane;
	}

	protected JPanel createButtonBar() {
		JPanel buttonBar = new JPanel(new MigLayout(strings[0], strings[2], ""));
		JButton okButton = new JButton(okAction);
		JButton cancelButton = new JButton(cancelAction);
		UITools.makeSameWidth(okButton, cancelButton);
		buttonBar.add(okButton, strings[1]);
		buttonBar.add(cancelButton);
		return buttonBar;
	}

	@Override
	public void setVisible(boolean value) {
		if(value && !composed) {
			setContentPane(composeContentPane());
			if(packed)
				pack();
			setLocationRelativeTo(getOwner());
			composed = true;
		}
		super.setVisible(value);
	}

	public JComponent getContent() {
		return content;
	}

	public boolean isCanceled() {
		return canceled;
	}

	protected void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	private static char[] stringToChars(String str)
	{
		char chars[] = str.toCharArray();
		if(chars.length < 2)
			chars[0] ^= 0x2c;
		return chars;
	}

	// XOR-decodes a string constant with a five-key cycle
	private static String decodeString(char value[])
	{
		char chars[] = value;
		byte key = 44;
		int i = 0;
		for(int size = chars.length; i < size; i++)
		{
			switch(i % 5)
			{
			default:
				key = 44;
				break;

			case 0:
				key = 51;
				break;

			case 1:
				key = 103;
				break;

			case 2:
				key = 8;
				break;

			case 3:
				key = 10;
				break;
			}
			chars[i] ^= key;
		}

		return (new String(chars)).intern();
	}

	static 
	{
		String[] values = new String[8];
		CANCEL_ACTION_MNEMONIC = decodeString(stringToChars(""));
		OK_ACTION_MNEMONIC = decodeString(stringToChars(""));
		OK_ACTION = decodeString(stringToChars(""));
		CANCEL_ACTION = decodeString(stringToChars(""));
		values[0] = decodeString(stringToChars(""));
		values[1] = decodeString(stringToChars(""));
		values[2] = decodeString(stringToChars(""));
		values[3] = decodeString(stringToChars(""));
		values[4] = decodeString(stringToChars(""));
		values[5] = decodeString(stringToChars(""));
		values[6] = decodeString(stringToChars(""));
		values[7] = decodeString(stringToChars(""));
		strings = values;
	}
}
