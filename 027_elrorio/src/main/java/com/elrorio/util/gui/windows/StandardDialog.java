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
import java.awt.event.KeyEvent;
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

	protected static final String CANCEL_ACTION = decode(prepare(""));
	protected static final String OK_ACTION = decode(prepare(""));

	protected static final String CANCEL_ACTION_MNEMONIC = decode(prepare(""));
	protected static final String OK_ACTION_MNEMONIC = decode(prepare(""));

	protected EventContext context;
	protected JComponent content;
	protected Action okAction;
	protected Action cancelAction;

	protected boolean composed;
	protected boolean packed;
	protected boolean canceled;

	public static int counter;

	private static final String[] STRINGS = {
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare(""))
	};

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
		this.composed = false;
		this.packed = true;
		this.canceled = true;
		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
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
		okAction.putValue(STRINGS[1], new Integer(new StringResource(context, OK_ACTION_MNEMONIC).toString().charAt(0)));
		content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), STRINGS[7]);
		content.getActionMap().put(STRINGS[7], okAction);
	}

	protected void onOKAction() {
		JComponent content = getContent();
		if (!(content instanceof Verifiable) || ((Verifiable) content).isCorrect()) {
			setCanceled(false);
			setVisible(false);
		}
	}

	protected void initCancelAction() {
		int current = counter;
		cancelAction = new AbstractAction(new StringResource(context, CANCEL_ACTION).toString()) {
			public void actionPerformed(ActionEvent e) {
				onCancelAction();
			}
		};
		cancelAction.putValue(STRINGS[1], new Integer(new StringResource(context, CANCEL_ACTION_MNEMONIC).toString().charAt(0)));
		content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), STRINGS[0]);
		content.getActionMap().put(STRINGS[0], cancelAction);
		if (AbstractEvent.controlFlag) {
			current++;
			counter = current;
		}
	}

	protected void onCancelAction() {
		canceled = true;
		setVisible(false);
	}

	protected void initWindowListener() {
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				content.requestFocus();
			}
		});
	}

	protected JPanel composeContentPane() {
		JPanel contentPane = new JPanel(new BorderLayout(0, 12));
		contentPane.add(content, STRINGS[6]);
		contentPane.add(createButtonBar(), STRINGS[5]);
		contentPane.setBorder(UITools.createRecommendedBorder());
		return contentPane;
	}

	protected JPanel createButtonBar() {
		JPanel buttonBar = new JPanel(new MigLayout(STRINGS[4], STRINGS[3], ""));
		JButton okButton = new JButton(okAction);
		JButton cancelButton = new JButton(cancelAction);
		UITools.makeSameWidth(okButton, cancelButton);
		buttonBar.add(okButton, STRINGS[2]);
		buttonBar.add(cancelButton);
		return buttonBar;
	}

	public void setVisible(boolean visible) {
		if (visible && !composed) {
			setContentPane(composeContentPane());
			if (packed) {
				pack();
			}
			setLocationRelativeTo(getOwner());
			composed = true;
		}
		super.setVisible(visible);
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

	private static char[] prepare(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 9;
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
					key = 76;
					break;
				case 1:
					key = 123;
					break;
				case 2:
					key = 78;
					break;
				case 3:
					key = 25;
					break;
				default:
					key = 9;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
