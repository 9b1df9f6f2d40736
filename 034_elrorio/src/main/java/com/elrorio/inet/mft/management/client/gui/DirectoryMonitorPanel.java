package com.elrorio.inet.mft.management.client.gui;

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
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class DirectoryMonitorPanel extends AbstractWizardPanel {

    private static final long MILLIS_PER_SECOND = 1000;
    private static final long BYTES_PER_MEGABYTE = 1048576;
    private static final long QUOTA_UNIT_BYTES = 1048576;
    private static final long QUOTA_STEP_KB = 100;

    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel pathLabel;
    private final JTextField pathField;
    private final JButton browseButton;
    private final JLabel optionsLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JCheckBox latencyCheck;
    private final IntegerSpinner latencySpinner;
    private final JCheckBox quotaCheck;
    private final IntegerSpinner quotaSpinner;
    private final JCheckBox ownerCheck;
    private final JComboBox ownerCombo;
    private final JCheckBox addingCheck;
    private final JCheckBox changingCheck;
    private final JCheckBox deletingCheck;
    private final JCheckBox recursiveCheck;

    public DirectoryMonitorPanel(EventContext context, String domain) {
        super(context, new JPanel());

        nameLabel = new MarkedLabel();
        nameField = new JTextField(30);
        pathLabel = new MarkedLabel();
        pathField = new JTextField(30);
        browseButton = new JButton(createBrowseAction());
        optionsLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(1L, 3600L, 10L);
        latencyCheck = new JCheckBox();
        latencySpinner = new IntegerSpinner(1L, 3600L, 5L, 5L);
        quotaCheck = new JCheckBox();
        quotaSpinner = new IntegerSpinner(1L, 1048576L, 10L, 100L);
        ownerCheck = new JCheckBox();
        ownerCombo = new JComboBox(loadOwnerNames(domain));
        addingCheck = new JCheckBox();
        changingCheck = new JCheckBox();
        deletingCheck = new JCheckBox();
        recursiveCheck = new JCheckBox();

        applyLabels();
        layoutComponents();
        applyDefaults();
        if (ConfigFlags.flag) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public DirectoryMonitorPanel(EventContext context, String domain, DirectoryMonitor monitor) {
        this(context, domain);

        nameField.setText(monitor.getName());
        pathField.setText(monitor.getPathname());

        timeoutSpinner.setLongValue(monitor.getTimeout() / MILLIS_PER_SECOND);

        Long latency = monitor.getLatencyPeriod();
        if (latency != null) {
            latencyCheck.setSelected(true);
            latencySpinner.setLongValue(latency / MILLIS_PER_SECOND);
        }

        DirectoryQuota quota = monitor.getQuota();
        if (quota != null) {
            quotaCheck.setSelected(true);
            quotaSpinner.setLongValue(quota.getValue() / QUOTA_UNIT_BYTES);
        }

        String owner = monitor.getOwner();
        if (owner != null) {
            ownerCombo.setSelectedItem(owner);
            DefaultComboBoxModel model = (DefaultComboBoxModel) ownerCombo.getModel();
            int index = model.getIndexOf(owner);
            boolean ownerExists = index != -1;
            ownerCheck.setSelected(ownerExists);
        }

        addingCheck.setSelected(monitor.getMonitorAdding());
        changingCheck.setSelected(monitor.getMonitorChanging());
        deletingCheck.setSelected(monitor.getMonitorDeleting());
        recursiveCheck.setSelected(monitor.getMonitorRecursively());

        nameField.setEnabled(false);
    }

    public DirectoryMonitor buildMonitor() {
        Assert.isValidState(isCorrect(), messages[20]);

        return new DirectoryMonitor(
                nameField.getText(),
                pathField.getText(),
                timeoutSpinner.getLongValue() * MILLIS_PER_SECOND,
                addingCheck.isSelected(),
                changingCheck.isSelected(),
                deletingCheck.isSelected(),
                recursiveCheck.isSelected(),
                (quotaCheck.isSelected()) ? new DirectoryQuota(quotaSpinner.getLongValue() * QUOTA_UNIT_BYTES) : null,
                (latencyCheck.isSelected()) ? new Long(latencySpinner.getLongValue() * MILLIS_PER_SECOND) : null,
                (ownerCheck.isSelected()) ? ownerCombo.getSelectedItem().toString() : null
        );
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, messages[22]);
            ComponentVerifier.notEmpty(pathField, messages[23]);
            return true;
        } catch (VerificationException ex) {
            new Notification(context, messages[21], ex.getMessage()).show();
            ex.getComponent().requestFocus();
            return false;
        }
    }

    private Action createBrowseAction() {
        JFileChooser chooser = createFileChooser();
        return new FileBrowseAction(
                new StringResource(context, messages[7]).toString(),
                '\0', chooser, pathField);
    }

    private JFileChooser createFileChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(new StringResource(context, messages[6]).toString());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return chooser;
    }

    private void applyLabels() {
        nameLabel.setText(new StringResource(context, messages[12]).toString());
        pathLabel.setText(new StringResource(context, messages[10]).toString());
        optionsLabel.setText(new StringResource(context, messages[19]).toString());
        addingCheck.setText(new StringResource(context, messages[9]).toString());
        changingCheck.setText(new StringResource(context, messages[18]).toString());
        deletingCheck.setText(new StringResource(context, messages[17]).toString());
        recursiveCheck.setText(new StringResource(context, messages[15]).toString());
        quotaCheck.setText(new StringResource(context, messages[8]).toString());
        latencyCheck.setText(new StringResource(context, messages[13]).toString());
        ownerCheck.setText(new StringResource(context, messages[16]).toString());
        String labelText = new StringResource(context, messages[14]).toString();
        String mnemonic = new StringResource(context, messages[11]).toString();
        header.setHeader(labelText, mnemonic);
    }

    private void layoutComponents() {
        new EnablingController(latencyCheck, latencySpinner);
        new EnablingController(quotaCheck, quotaSpinner);
        new EnablingController(ownerCheck, ownerCombo);

        if (ownerCombo.getModel().getSize() == 0) {
            ownerCheck.setEnabled(false);
            ownerCombo.setEnabled(false);
        }

        contentPanel.setLayout(new MigLayout("", messages[5], messages[4]));
        contentPanel.add(nameLabel);
        contentPanel.add(nameField, messages[3]);
        contentPanel.add(pathLabel);
        contentPanel.add(pathField, messages[0]);
        contentPanel.add(browseButton, messages[2]);
        contentPanel.add(optionsLabel);
        contentPanel.add(timeoutSpinner, messages[2]);
        contentPanel.add(latencyCheck);
        contentPanel.add(latencySpinner, messages[2]);
        contentPanel.add(ownerCheck);
        contentPanel.add(ownerCombo, messages[2]);
        contentPanel.add(quotaCheck);
        contentPanel.add(quotaSpinner, messages[2]);
        contentPanel.add(addingCheck, messages[1]);
        contentPanel.add(changingCheck, messages[1]);
        contentPanel.add(deletingCheck, messages[1]);
        contentPanel.add(recursiveCheck, messages[1]);
    }

    private void applyDefaults() {
        timeoutSpinner.setIntValue(600);
        addingCheck.setSelected(true);
        changingCheck.setSelected(true);
        deletingCheck.setSelected(true);
    }

    private String[] loadOwnerNames(String domain) {
        SortedSet names = new TreeSet();
        Account[] accounts = new AccountsEvent(context, domain).requestAccounts().getAccounts();
        int i = 0;
        while (i < accounts.length) {
            names.add(accounts[i].getLogin());
            i++;
            if (ConfigFlags.flag) break;
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    private static final String[] messages = new String[] {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String value) {
        char[] result = value.toCharArray();
        if (result.length < 2) {
            result[0] = (char)(result[0] ^ 0x54);
        }
        return result;
    }

    // XOR-decodes the characters with a key that repeats every five positions.
    private static String decodeString(char[] value) {
        int length = value.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 84;
                    break;
            }
            value[i] = (char)(value[i] ^ key);
        }
        return new String(value).intern();
    }
}
