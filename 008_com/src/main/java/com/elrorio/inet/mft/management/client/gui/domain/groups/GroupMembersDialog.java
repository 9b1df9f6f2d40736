package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class GroupMembersDialog
{
	private static final Dimension DEFAULT_SIZE = new Dimension(400, 370);
	private final Resources resources = new Resources(encodedStrings[2]);
	private final JDialog dialog;
	private final JLabel messageLabel = new JLabel();
	private final GroupMembersPanel membersPanel;
	private final JButton addButton;
	private final JButton removeButton;
	private MembersDialogListener listener;
	public static boolean loopOnce;
	private static final String[] encodedStrings = {decodeString(encodeChars("")), decodeString(encodeChars("")),
			decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
			decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
			decodeString(encodeChars("")), decodeString(encodeChars("")),
			decodeString(encodeChars("")), decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars(""))};

	public GroupMembersDialog(Component parentComponent, EventContext context)
	{
		this.membersPanel = new GroupMembersPanel(context);
		this.dialog = UITools.createDialog(parentComponent);

		addButton = new JButton();
		removeButton = new JButton();
		initialize();

	}

	public void open(MembersDialogListener listener)
	{
		Assert.notNull(listener);
		this.listener = listener;
		this.dialog.setVisible(true);
	}

	public void close()
	{
		this.dialog.dispose();
	}

	public JDialog getDialog()
	{
		return this.dialog;
	}

	public void setGroupTitle(String groupName)
	{

		dialog.setTitle(resources.getString(encodedStrings[14], groupName));

	}

	public Collection<Account> getSelectedMembers()
	{
		return membersPanel.getAvailableAccounts();
	}

	public void setCandidates(List<Account> accounts)
	{
		membersPanel.setAvailableAccounts(accounts);
	}

	public Collection<Account> getSelectedCandidates()
	{
		return membersPanel.getAssignedAccounts();
	}

	public void setMembers(List<Account> accounts)
	{
		membersPanel.setAssignedAccounts(accounts);
	}

	public void requestAdd()
	{
		listener.addSelectedMembers(this);
	}

	public void requestRemove()
	{
		listener.cancel(this);
	}

	public void onRemoveClicked()
	{
		requestRemove();
	}



	private void initialize()
	{

		attachListeners();


		dialog.setContentPane(createContentPane());
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		dialog.setModal(true);
		dialog.setSize(DEFAULT_SIZE);
		dialog.setLocationRelativeTo(dialog.getParent());

		setupKeyStrokes();

		applyLabels();

	}

	private JComponent createContentPane()
	{

		JPanel panel = new JPanel(new BorderLayout(0, 0));

		panel.add(createHeaderPanel(),encodedStrings[3]);
		panel.add(createMembersPanel(), encodedStrings[4]);
		panel.add(createButtonPanel(),encodedStrings[5]);
		return panel;

	}

	private JPanel createHeaderPanel()
	{
		JPanel panel;
		panel = new JPanel(new FlowLayout(0, 12, 12));

		panel.setBackground(Color.WHITE);

		panel.add(this.messageLabel);
		panel.setBorder(new ButtomEtchedBorder());
		return panel;

	}

	private JPanel createMembersPanel()
	{
		JPanel panel = new JPanel(new BorderLayout(0, 0));

		panel.add(this.membersPanel, encodedStrings[4]);

		panel.setBorder(UITools.createDataBorder());
		return panel;
	}

	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new MigLayout(encodedStrings[6],encodedStrings[7],""));

		panel.add(addButton, encodedStrings[8]);
		panel.add(removeButton);

		panel.setBorder(UITools.createRecommendedBorder());

		return panel;

	}

	private void attachListeners()
	{
		this.dialog.addWindowListener(new DialogWindowListener(this));

		this.addButton.addActionListener(new AddButtonListener(this));
		this.removeButton.addActionListener(new RemoveButtonListener(this));
	}

	private void setupKeyStrokes()
	{
	final int ENTER_KEY = 10;
	final int ESCAPE_KEY = 27;
	final int OK = 0;
	final int CANCEL = 1;

		UITools.setupStroke((JComponent) this.dialog.getContentPane(), ENTER_KEY ,encodedStrings[OK], this.addButton.getAction());

		UITools.setupStroke((JComponent) this.dialog.getContentPane(), ESCAPE_KEY , encodedStrings[CANCEL], this.removeButton.getAction());

	}

	private void applyLabels()
	{
		this.messageLabel.setText(resources.getString(encodedStrings[12]));

		this.addButton.setText(this.resources.getString(encodedStrings[11]));
		this.addButton.setMnemonic(this.resources.getChar(encodedStrings[10]));
		this.removeButton.setText(this.resources.getString(encodedStrings[9]));
		this.removeButton.setMnemonic(this.resources.getChar(encodedStrings[13]));
		UITools.makeSameWidth(this.addButton, this.removeButton);
	}

	// Reverses the XOR applied to the stored string constants.
	private static String decodeString(char[] chars)
	{
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0 :
					key = 7;
					break;
				case 1 :
					key = 30;
					break;
				case 2 :
					key = 74;
					break;
				case 3 :
					key = 88;
					break;
				default :
					key = 120;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] encodeChars(String string)
	{
		char[] arrc = string.toCharArray();
		if (arrc.length < 2) {
			arrc[0] = (char) (arrc[0] ^ 120);
		}
		return arrc;
	}
}
