package com.elrorio.inet.mft.management.client.gui.domain.monitor;

import com.elrorio.inet.mft.management.client.gui.common.AbstractWizardPanel;
import com.elrorio.inet.mft.management.client.gui.common.FileBrowseAction;
import com.elrorio.inet.mft.management.client.gui.requests.GetDomainAccountsRequest;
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

/**
 * <h3>UI to set up directory monitor</h3>
 *
 * @see com.elrorio.inet.mft.monitor.DirectoryMonitor
 * @see com.elrorio.inet.mft.management.client.gui.common.AbstractWizardPanel
 */
class DirectoryMonitorEditPanel extends AbstractWizardPanel {

	private static final long MILLIS_PER_SECOND = 1000L;
	private static final long BYTES_PER_MEGABYTE = 1024L * 1024;                // 1 MB
	private static final long BYTES_PER_MEGABYTE_UNIT = 1024L * 1024;           // 1 MB
	private static final long DEFAULT_QUOTA_STEP = 100;                                 // 100 MB

	private final JLabel nameLabel = new MarkedLabel();
	private final JTextField nameField = new JTextField(30);
	private final JLabel pathLabel = new MarkedLabel();
	private final JTextField pathField = new JTextField(30);
	private final JButton browseButton = new JButton(createBrowseAction());
	private final JLabel noteLabel = new JLabel();
	private final IntegerSpinner timeoutSpinner = new IntegerSpinner(1L, 60 * 60L, 10L);
	private final JCheckBox latencyCheckBox = new JCheckBox();
	private final IntegerSpinner latencySpinner = new IntegerSpinner(1L, 60 * 60L, 5L, 5L);
	private final JCheckBox quotaCheckBox = new JCheckBox();
	private final IntegerSpinner quotaSpinner = new IntegerSpinner(1L, BYTES_PER_MEGABYTE_UNIT, 10L, DEFAULT_QUOTA_STEP);
	private final JCheckBox ownerCheckBox = new JCheckBox();
	private final JComboBox ownerComboBox;
	private final JCheckBox addingCheckBox;
	private final JCheckBox changingCheckBox;
	private final JCheckBox deletingCheckBox;
	private final JCheckBox recursiveCheckBox;

	public DirectoryMonitorEditPanel(EventContext context, String domain) {
		super(context, new JPanel());
		boolean testMode = DirectoryMonitorsPanel.testMode;
		this.ownerComboBox = new JComboBox(this.loadOwners(domain));
		this.addingCheckBox = new JCheckBox();
		this.changingCheckBox = new JCheckBox();
		this.deletingCheckBox = new JCheckBox();
		this.recursiveCheckBox = new JCheckBox();
		this.applyLabels();
		this.layoutComponents();
		this.applyDefaults();
		if (testMode) {
			AbstractEvent.counter++;
		}
	}

	public DirectoryMonitorEditPanel(EventContext context, String domain, DirectoryMonitor monitor) {
		this(context, domain);

		this.nameField.setText(monitor.getName());
		this.pathField.setText(monitor.getPathname());
		this.timeoutSpinner.setLongValue(monitor.getTimeout() / MILLIS_PER_SECOND);

		Long latencyPeriod = monitor.getLatencyPeriod();
		if (latencyPeriod != null) {
			this.latencyCheckBox.setSelected(true);
			this.latencySpinner.setLongValue(latencyPeriod / MILLIS_PER_SECOND);
		}

		DirectoryQuota quota = monitor.getQuota();
		if (quota != null) {
			this.quotaCheckBox.setSelected(true);
			this.quotaSpinner.setLongValue(quota.getValue() / BYTES_PER_MEGABYTE_UNIT);
		}

		String owner = monitor.getOwner();
		if (owner != null) {
			this.ownerComboBox.setSelectedItem(owner);
			DefaultComboBoxModel model = (DefaultComboBoxModel) this.ownerComboBox.getModel();
			int index = model.getIndexOf(owner);
			this.ownerCheckBox.setSelected(index != -1);
		}

		this.addingCheckBox.setSelected(monitor.getMonitorAdding());
		this.changingCheckBox.setSelected(monitor.getMonitorChanging());
		this.deletingCheckBox.setSelected(monitor.getMonitorDeleting());
		this.recursiveCheckBox.setSelected(monitor.getMonitorRecursively());
		this.nameField.setEnabled(false);
	}

	public DirectoryMonitor buildMonitor() {
		Assert.isValidState(this.isCorrect(), messages[4]);
		return new DirectoryMonitor(
				this.nameField.getText(),
				this.pathField.getText(),
				this.timeoutSpinner.getLongValue() * MILLIS_PER_SECOND,
				this.addingCheckBox.isSelected(),
				this.changingCheckBox.isSelected(),
				this.deletingCheckBox.isSelected(),
				this.recursiveCheckBox.isSelected(),
				this.quotaCheckBox.isSelected() ? new DirectoryQuota(this.quotaSpinner.getLongValue() * BYTES_PER_MEGABYTE) : null,
				this.latencyCheckBox.isSelected() ? new Long(this.latencySpinner.getLongValue() * MILLIS_PER_SECOND) : null,
				this.ownerCheckBox.isSelected() ? this.ownerComboBox.getSelectedItem().toString() : null
		);
	}

	public boolean isCorrect() {
		try {
			ComponentVerifier.notEmpty(this.nameField, messages[1]);
			ComponentVerifier.notEmpty(this.pathField, messages[2]);
			return true;
		} catch (VerificationException ex) {
			new Notification(this.context, messages[0], ex.getMessage()).show();
			ex.getComponent().requestFocus();
			return false;
		}
	}

	private Action createBrowseAction() {
		return new FileBrowseAction(new StringResource(this.context, messages[5]).toString(), '\0', this.createFileChooser(), this.pathField);
	}

	private JFileChooser createFileChooser() {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(new StringResource(this.context, messages[3]).toString());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return chooser;
	}

	/*-----------------------------------[ Initialization ]------------------------------------*/

	private void applyLabels() {
		this.nameLabel.setText(new StringResource(this.context, messages[16]).toString());
		this.pathLabel.setText(new StringResource(this.context, messages[13]).toString());
		this.noteLabel.setText(new StringResource(this.context, messages[22]).toString());
		this.addingCheckBox.setText(new StringResource(this.context, messages[20]).toString());
		this.changingCheckBox.setText(new StringResource(this.context, messages[14]).toString());
		this.deletingCheckBox.setText(new StringResource(this.context, messages[23]).toString());
		this.recursiveCheckBox.setText(new StringResource(this.context, messages[18]).toString());
		this.quotaCheckBox.setText(new StringResource(this.context, messages[15]).toString());
		this.latencyCheckBox.setText(new StringResource(this.context, messages[12]).toString());
		this.ownerCheckBox.setText(new StringResource(this.context, messages[17]).toString());
		messagePanel.setMessage(new StringResource(this.context, messages[19]).toString(), new StringResource(this.context, messages[21]).toString());
	}

	private void layoutComponents() {
		new EnablingController(this.latencyCheckBox, new JComponent[]{this.latencySpinner});
		new EnablingController(this.quotaCheckBox, new JComponent[]{this.quotaSpinner});
		new EnablingController(this.ownerCheckBox, new JComponent[]{this.ownerComboBox});
		if (this.ownerComboBox.getModel().getSize() == 0) {
			this.ownerCheckBox.setEnabled(false);
			this.ownerComboBox.setEnabled(false);
		}

		this.contentPanel.setLayout(new MigLayout("", messages[11], messages[9]));
		this.contentPanel.add(this.nameLabel);
		this.contentPanel.add(this.nameField, messages[7]);
		this.contentPanel.add(this.pathLabel);
		this.contentPanel.add(this.pathField, messages[10]);
		this.contentPanel.add(this.browseButton, messages[8]);
		this.contentPanel.add(this.noteLabel);
		this.contentPanel.add(this.timeoutSpinner, messages[8]);
		this.contentPanel.add(this.latencyCheckBox);
		this.contentPanel.add(this.latencySpinner, messages[8]);
		this.contentPanel.add(this.ownerCheckBox);
		this.contentPanel.add(this.ownerComboBox, messages[8]);
		this.contentPanel.add(this.quotaCheckBox);
		this.contentPanel.add(this.quotaSpinner, messages[8]);
		this.contentPanel.add(this.addingCheckBox, messages[6]);
		this.contentPanel.add(this.changingCheckBox, messages[6]);
		this.contentPanel.add(this.deletingCheckBox, messages[6]);
		this.contentPanel.add(this.recursiveCheckBox, messages[6]);
	}

	private void applyDefaults() {
		this.timeoutSpinner.setIntValue(600);
		this.addingCheckBox.setSelected(true);
		this.changingCheckBox.setSelected(true);
		this.deletingCheckBox.setSelected(true);
	}

	private String[] loadOwners(String domain) {
		boolean testMode = DirectoryMonitorsPanel.testMode;
		SortedSet set = new TreeSet();

		GetDomainAccountsRequest request = new GetDomainAccountsRequest(this.context, domain);
		Account[] accounts = request.fire().getAccounts();
		int i = 0;
		while (i < accounts.length) {
			set.add(accounts[i].getLogin());
			++i;
			if (!testMode) {
				continue;
			}
			break;
		}
		return (String[]) set.toArray(new String[set.size()]);
	}

	private static final String[] messages = new String[]{
			DirectoryMonitorEditPanel.xorDecode(toXorChars("")), DirectoryMonitorEditPanel.xorDecode(toXorChars("")), DirectoryMonitorEditPanel.xorDecode(toXorChars("")), DirectoryMonitorEditPanel.xorDecode(toXorChars("")), DirectoryMonitorEditPanel.xorDecode(toXorChars("")), DirectoryMonitorEditPanel.xorDecode(toXorChars("")), DirectoryMonitorEditPanel.xorDecode(toXorChars("")), DirectoryMonitorEditPanel.xorDecode(toXorChars("")), DirectoryMonitorEditPanel.xorDecode(toXorChars("")), DirectoryMonitorEditPanel.xorDecode(toXorChars("")),
			DirectoryMonitorEditPanel.xorDecode(toXorChars("")), DirectoryMonitorEditPanel.xorDecode(toXorChars("")), DirectoryMonitorEditPanel.xorDecode(toXorChars("")), DirectoryMonitorEditPanel.xorDecode(toXorChars("")), DirectoryMonitorEditPanel.xorDecode(toXorChars("")), DirectoryMonitorEditPanel.xorDecode(toXorChars("")), DirectoryMonitorEditPanel.xorDecode(toXorChars("")), DirectoryMonitorEditPanel.xorDecode(toXorChars("")), DirectoryMonitorEditPanel.xorDecode(toXorChars("")), DirectoryMonitorEditPanel.xorDecode(toXorChars("")),
			DirectoryMonitorEditPanel.xorDecode(toXorChars("")), DirectoryMonitorEditPanel.xorDecode(toXorChars("")), DirectoryMonitorEditPanel.xorDecode(toXorChars("")), DirectoryMonitorEditPanel.xorDecode(toXorChars(""))
	};

	private static char[] toXorChars(String input) {
		char[] chars = input.toCharArray();
		if (chars.length < 2) {
			int index = 0;
			chars[index] = (char) (chars[index] ^ 0x55);
		}
		return chars;
	}

	private static String xorDecode(char[] array) {
		int i = 0;
		int length = array.length;
		char[] charArray = array;
		while (length > i) {
			char[] array2 = charArray;
			int index = i;
			char c = array2[index];
			int mod = i % 5;
			byte key;
			switch (mod) {
				case 0:
					key = 56;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 43;
					break;
				default:
					key = 85;
					break;
			}

			array2[index] = (char) (c ^ key);
			++i;
			length = length;
			charArray = charArray;
		}

		return new String(charArray).intern();
	}
}
