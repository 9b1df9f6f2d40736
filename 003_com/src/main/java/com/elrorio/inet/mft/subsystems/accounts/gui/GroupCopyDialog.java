package com.elrorio.inet.mft.subsystems.accounts.gui;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class GroupCopyDialog implements GroupCopyView
{

	private static final Dimension SIZE = new Dimension(480, 200);

	private final Resources resources;

	private final JLabel     panelDescriptionLabel;
	private final JLabel     nameLabel;
	private final JTextField nameField;
	private final JButton    submitButton;
	private final JButton    cancelButton;

	private final JDialog dialog;

	private GroupCopyView.Listener listener;

	private boolean cancelled;
	private Group[] groups;

	public GroupCopyDialog(Component owner) {
		int counter = GroupCopyViewPresenter.checkCounter;
		resources = new Resources(STRINGS[19]);

		panelDescriptionLabel = new JLabel();
		
		nameLabel = new JLabel();
		nameField = new JTextField(20);
		
		submitButton = new JButton();
		cancelButton = new JButton();
		dialog = UITools.createDialog(owner);
		init();
		// updates the shared check state
		if (counter != 0) {
			AbstractEvent.checkFlag = !AbstractEvent.checkFlag;
		}
	}

	@Override
	public void setVisible(GroupCopyView.Listener listener) {
		Assert.notNull(listener);

		this.listener = listener;
		dialog.setVisible(true);
	}

	@Override
	public void setUnvisible() {
		dialog.setVisible(false);
		dialog.dispose();

		listener = null;
	}

	@Override
	public String getName() {
		return nameField.getText();
	}

	@Override
	public void setName(String name) {
		this.nameField.setText(name);
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean value) {
		this.cancelled = value;
	}

	@Override
	public Group[] getGroups() {
		return groups;
	}

	@Override
	public void setGroups(Group[] groups) {
		this.groups = groups;
	}

	@Override
	public void showBadNameError() {
		MessageDialog.showError(dialog, resources.getString(STRINGS[4]), resources.getString(STRINGS[3]));
		nameField.requestFocus();
	}

	@Override
	public void showNameExistsError(String name) {
		MessageDialog.showError(dialog, resources.getString(STRINGS[18]), resources.getString(STRINGS[17], name));
		nameField.requestFocus();
	}

	private void init() {
		dialog.setContentPane(createContentPane());

		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				GroupCopyDialog.this.windowClosing();
			}
		});

		dialog.setModal(true);
		dialog.setSize(SIZE);

		dialog.setLocationRelativeTo(null);

		setupStrokes();
		initI18n();
	}

	private void windowClosing() {
		cancelButtonActionPerformed();
	}

	private JComponent createContentPane() {
		JPanel panel = new JPanel(new BorderLayout(0, 0));

		panel.add(createDescriptionPanel(), STRINGS[8]);
		panel.add(createDataPanel(), STRINGS[7]);
		panel.add(createButtonBar(), STRINGS[9]);
		return panel;
	}

	private JPanel createDescriptionPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));

		panel.setBackground(Color.WHITE);
		panel.add(panelDescriptionLabel);
		panel.setBorder(new ButtomEtchedBorder());

		return panel;
	}

	private JPanel createDataPanel() {
		JPanel panel = new JPanel(new MigLayout(STRINGS[0], STRINGS[1], STRINGS[2]));

		panel.add(nameLabel);
		panel.add(nameField);

		panel.setBorder(UITools.createDataBorder());

		return panel;
	}

	private JPanel createButtonBar() {
		JPanel buttonBar = new JPanel(new MigLayout(STRINGS[0], STRINGS[5], ""));

		submitButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				submitButtonActionPerformed();
			}
		});
		buttonBar.add(submitButton, STRINGS[6]);

		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelButtonActionPerformed();
			}
		});
		buttonBar.add(cancelButton);

		buttonBar.setBorder(UITools.createRecommendedBorder());
		return buttonBar;
	}

	private void submitButtonActionPerformed() {
		listener.onSubmit(this);
	}

	private void cancelButtonActionPerformed() {
		listener.onCancel(this);
	}

	private void setupStrokes() {
		UITools.setupStroke(
			(JComponent) dialog.getContentPane(), 
			KeyEvent.VK_ENTER, 
			STRINGS[20], 
			submitButton.getAction()
		);
		UITools.setupStroke(
			(JComponent) dialog.getContentPane(), 
			KeyEvent.VK_ESCAPE,
			STRINGS[21], 
			cancelButton.getAction()
		);
	}

	private void initI18n() {
		dialog.setTitle(resources.getString(STRINGS[16]));
		
		panelDescriptionLabel.setText(resources.getString(STRINGS[15]));

		nameLabel.setText(resources.getString(STRINGS[10]));

		submitButton.setText(resources.getString(STRINGS[13]));
		submitButton.setMnemonic(resources.getChar(STRINGS[12]));

		cancelButton.setText(resources.getString(STRINGS[11]));
		cancelButton.setMnemonic(resources.getChar(STRINGS[14]));

		UITools.makeSameWidth(submitButton, cancelButton);
	}

	private final static String[] STRINGS = {
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars(""))),
		(decodeString(decodeChars("")))
	};

	// first decoding step: flips the only char of one-char strings
	private static char[] decodeChars(String s) {
		char chars[] = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x35;
		}
		return chars;
	}

	// second decoding step: XORs each char with a five-char key
	private static String decodeString(char cs[]) {
		int i = 0;
		for (int length = cs.length; length > i; i++)
			cs[i] ^= switch (i % 5) {
				case 0 -> 'N';
				case 1 -> ';';
				case 2 -> '+';
				case 3 -> '\u001e';
				default -> '5';
			};
		return new String(cs).intern();
	}

}
