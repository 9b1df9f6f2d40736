package com.elrorio.inet.mft.management.client.gui.domain.monitor;

import com.elrorio.inet.mft.management.client.gui.common.FileChooserAction;
import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
import com.elrorio.inet.mft.management.client.gui.requests.AccountListService;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;

import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class DirectoryMonitorEditor extends WizardStepPanel
{
	private static final long MILLIS_PER_SECOND = 1000L;
	private static final long BYTES_PER_MEGABYTE = 1048576L;
	private static final long QUOTA_STEP = 100L;

	private final JLabel nameLabel;
	private final JTextField nameField;
	private final JLabel pathLabel;
	private final JTextField pathField;
	private final JButton browseButton;
	private final JLabel timeoutLabel;
	private final IntegerSpinner timeoutSpinner;
	private final JCheckBox latencyCheckBox;
	private final IntegerSpinner latencySpinner;
	private final JCheckBox quotaCheckBox;
	private final IntegerSpinner quotaSpinner;
	private final JCheckBox ownerCheckBox;
	private final JComboBox ownerCombo;
	private final JCheckBox addingCheckBox;
	private final JCheckBox changingCheckBox;
	private final JCheckBox deletingCheckBox;
	private final JCheckBox recursiveCheckBox;

	public DirectoryMonitorEditor(EventContext context, final String domainName)
	{
		super(context, new JPanel());
		boolean skip = DirectoryMonitorTab.skipLoopFlag;
		nameLabel = new MarkedLabel();
		nameField = new JTextField(30);
		pathLabel = new MarkedLabel();
		pathField = new JTextField(30);
		browseButton = new JButton(createBrowseAction());
		timeoutLabel = new JLabel();
		timeoutSpinner = new IntegerSpinner(1L, 3600L, 10L);
		latencyCheckBox = new JCheckBox();
		latencySpinner = new IntegerSpinner(1L, 3600L, 5L, 5L);
		quotaCheckBox = new JCheckBox();
		quotaSpinner = new IntegerSpinner(1L, 1048576L, 10L, 100L);
		ownerCheckBox = new JCheckBox();
		ownerCombo = new JComboBox(loadOwners(domainName));
		addingCheckBox = new JCheckBox();
		changingCheckBox = new JCheckBox();
		deletingCheckBox = new JCheckBox();
		recursiveCheckBox = new JCheckBox();
		initTexts();
		layoutComponents();
		setDefaults();
		if (skip)
		{
			AbstractEvent.guardFlag = !AbstractEvent.guardFlag;
		}
	}

	public DirectoryMonitorEditor(EventContext context, String domainName, DirectoryMonitor monitor)
	{
		this(context, domainName);
		nameField.setText(monitor.getName());
		pathField.setText(monitor.getPathname());
		timeoutSpinner.setLongValue(monitor.getTimeout() / 1000L);
		Long latencyPeriod = monitor.getLatencyPeriod();
		if (latencyPeriod != null)
		{
			latencyCheckBox.setSelected(true);
			latencySpinner.setLongValue(latencyPeriod / 1000L);
		}
		DirectoryQuota quota = monitor.getQuota();
		if (quota != null)
		{
			quotaCheckBox.setSelected(true);
			quotaSpinner.setLongValue(quota.getValue() / 1048576L);
		}
		String owner = monitor.getOwner();
		if (owner != null)
		{
			ownerCombo.setSelectedItem(owner);
			int index = ((DefaultComboBoxModel) ownerCombo.getModel()).getIndexOf(owner);
			ownerCheckBox.setSelected(index != -1);
		}
		addingCheckBox.setSelected(monitor.getMonitorAdding());
		changingCheckBox.setSelected(monitor.getMonitorChanging());
		deletingCheckBox.setSelected(monitor.getMonitorDeleting());
		recursiveCheckBox.setSelected(monitor.getMonitorRecursively());
		nameField.setEnabled(false);
	}

	public DirectoryMonitor getMonitor()
	{
		Assert.isValidState(isCorrect(), messages[0]);
		return new DirectoryMonitor(nameField.getText(), pathField.getText(), timeoutSpinner.getLongValue()
			* 1000L, addingCheckBox.isSelected(), changingCheckBox.isSelected(), deletingCheckBox.isSelected(),
			recursiveCheckBox.isSelected(), quotaCheckBox.isSelected() ?
				new DirectoryQuota(quotaSpinner.getLongValue() * 1048576L) : null, latencyCheckBox.isSelected() ?
				new Long(latencySpinner.getLongValue() * 1000L) : null, ownerCheckBox.isSelected() ?
				ownerCombo.getSelectedItem().toString() : null);
	}

	public boolean isCorrect()
	{
		try
		{
			ComponentVerifier.notEmpty(nameField, messages[2]);
			ComponentVerifier.notEmpty(pathField, messages[1]);
			return true;
		}
		catch (VerificationException ex)
		{
			new Notification(context, messages[3], ex.getMessage()).show();
			ex.getComponent().requestFocus();
		}
		return false;
	}

	private Action createBrowseAction()
	{
		return new FileChooserAction(new StringResource(
			context,
			messages[10]).toString(), '\0', createFileChooser(), pathField);
	}

	private JFileChooser createFileChooser()
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(new StringResource(context, messages[23]).toString());
		chooser.setFileSelectionMode(1);
		return chooser;
	}

	private void initTexts()
	{
		nameLabel.setText(new StringResource(context, messages[20]).toString());
		pathLabel.setText(new StringResource(context, messages[15]).toString());
		timeoutLabel.setText(new StringResource(context, messages[16]).toString());
		addingCheckBox.setText(new StringResource(context, messages[19]).toString());
		changingCheckBox.setText(new StringResource(context, messages[11]).toString());
		deletingCheckBox.setText(new StringResource(context, messages[12]).toString());
		recursiveCheckBox.setText(new StringResource(context, messages[17]).toString());
		quotaCheckBox.setText(new StringResource(context, messages[13]).toString());
		latencyCheckBox.setText(new StringResource(context, messages[21]).toString());
		ownerCheckBox.setText(new StringResource(context, messages[18]).toString());
		RemoveMonitorAction.setTexts(new StringResource(context, messages[14]).toString(), new StringResource(context,
			messages[22]).toString());
	}

	private void layoutComponents()
	{
		new EnablingController(latencyCheckBox, new JComponent[] {latencySpinner});
		new EnablingController(quotaCheckBox, new JComponent[] {quotaSpinner});
		new EnablingController(ownerCheckBox, new JComponent[] {ownerCombo});
		if (ownerCombo.getModel().getSize() == 0)
		{
			ownerCheckBox.setEnabled(false);
			ownerCombo.setEnabled(false);
		}
		contentPanel.setLayout(new MigLayout("", messages[4], messages[9]));
		contentPanel.add(nameLabel);
		contentPanel.add(nameField, messages[6]);
		contentPanel.add(pathLabel);
		contentPanel.add(pathField, messages[8]);
		contentPanel.add(browseButton, messages[7]);
		contentPanel.add(timeoutLabel);
		contentPanel.add(timeoutSpinner, messages[7]);
		contentPanel.add(latencyCheckBox);
		contentPanel.add(latencySpinner, messages[7]);
		contentPanel.add(ownerCheckBox);
		contentPanel.add(ownerCombo, messages[7]);
		contentPanel.add(quotaCheckBox);
		contentPanel.add(quotaSpinner, messages[7]);
		contentPanel.add(addingCheckBox, messages[5]);
		contentPanel.add(changingCheckBox, messages[5]);
		contentPanel.add(deletingCheckBox, messages[5]);
		contentPanel.add(recursiveCheckBox, messages[5]);
	}

	private void setDefaults()
	{
		timeoutSpinner.setIntValue(600);
		addingCheckBox.setSelected(true);
		changingCheckBox.setSelected(true);
		deletingCheckBox.setSelected(true);
	}

	private String[] loadOwners(String domainName)
	{
		boolean skip = DirectoryMonitorTab.skipLoopFlag;
		SortedSet set = new TreeSet();
		for (Account account : new AccountListService(context, domainName).execute().getAccounts())
		{
			set.add(account.getLogin());
			if (skip)
				break;
		}

		return (String[]) set.toArray(new String[set.size()]);
	}

	// Decodes an encoded string constant with a five-key XOR cycle
	private static String xorDecode(char enc[])
	{
		int j = 0;
		for (int len = enc.length; j < len; j++)
		{
			int key;
			switch (j % 5)
			{
				case 0:
					key = 75;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 114;
					break;
				default:
					key = 90;
					break;
			}
			enc[j] = (char) (enc[j] ^ key);
		}

		return new String(enc).intern();
	}

	private static char[] toXorChars(String str)
	{
		char chars[] = str.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x5a;
		}
		return chars;
	}

	private static final String messages[] = {
		xorDecode(toXorChars("")), xorDecode(toXorChars("")),
		xorDecode(toXorChars("")), xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")), xorDecode(toXorChars("")),
		xorDecode(toXorChars("")), xorDecode(toXorChars("")),
		xorDecode(toXorChars("")), xorDecode(toXorChars("")),
		xorDecode(toXorChars("")), xorDecode(toXorChars("")),
		xorDecode(toXorChars("")), xorDecode(toXorChars(""))
	};

}
