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
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Panel that allows configuring DirectoryMonitor object.
 */
class DirectoryMonitorPanel extends AbstractWizardPanel {
    private final JLabel nameLabel = new MarkedLabel(), 
                         pathLabel = new MarkedLabel(), 
                         timeoutLabel = new JLabel();
    private final JTextField nameField = new JTextField(30), 
                             pathField = new JTextField(30);
    private final JButton browseButton = new JButton(createBrowseAction());
    private final IntegerSpinner timeoutSpinner = new IntegerSpinner(1L, 3600L, 10L);
    private final JCheckBox latencyCheck = new JCheckBox(), 
                            quotaCheck = new JCheckBox(), 
                            ownerCheck = new JCheckBox();
    private final IntegerSpinner latencySpinner = new IntegerSpinner(1L, 3600L, 5L, 5L);
    private final IntegerSpinner quotaSpinner = new IntegerSpinner(1L, 1048576L, 10L, 100L);
    private final JComboBox ownerCombo;
    private final JCheckBox addingCheck = new JCheckBox(), 
                            changingCheck = new JCheckBox(), 
                            deletingCheck = new JCheckBox(), 
                            recursiveCheck = new JCheckBox();

    private static final long MILLIS_PER_SECOND = 1000;
    private static final long BYTES_PER_MEGABYTE = 1024 * 1024;
    private static final long MEGABYTE_QUOTA_UNIT = 1048576;
    private static final long SPINNER_LARGE_STEP = 100;

    private final static String[] labels;

    /**
     * Prepares panel of DirectoryMonitor configuration.
     */
    public DirectoryMonitorPanel(EventContext context, String credentialsName) {
        super(context, new JPanel());
        boolean singlePass = ConstantFlags.singlePass;
        this.ownerCombo = new JComboBox(loadOwners(credentialsName));

        applyLabels();
        layoutFields();
        setDefaults();

        if (singlePass) {
            AbstractEvent.singlePass = !AbstractEvent.singlePass;
        }
    }

    /**
     * Prepares panel fields for existing DirectoryMonitor.
     */
    public DirectoryMonitorPanel(EventContext context, String credentialsName, DirectoryMonitor monitor) {
        this(context, credentialsName);

        nameField.setText(monitor.getName());
        pathField.setText(monitor.getPathname());
        timeoutSpinner.setLongValue(monitor.getTimeout() / MILLIS_PER_SECOND);

        Long latencyPeriod = monitor.getLatencyPeriod();
        if (latencyPeriod != null) {
            latencyCheck.setSelected(true);
            latencySpinner.setLongValue(latencyPeriod / MILLIS_PER_SECOND);
        }
        DirectoryQuota quota = monitor.getQuota();
        if (quota != null) {
            quotaCheck.setSelected(true);
            quotaSpinner.setLongValue(quota.getValue() / MEGABYTE_QUOTA_UNIT);
        }

        String owner = monitor.getOwner();
        if (owner != null) {
            ownerCombo.setSelectedItem(owner);

            int itemIndex = ((DefaultComboBoxModel) ownerCombo.getModel()).getIndexOf(owner);
            ownerCheck.setSelected(itemIndex != -1);
        }

        addingCheck.setSelected(monitor.getMonitorAdding());
        changingCheck.setSelected(monitor.getMonitorChanging());
        deletingCheck.setSelected(monitor.getMonitorDeleting());
        recursiveCheck.setSelected(monitor.getMonitorRecursively());

        nameField.setEnabled(false);
    }

    /**
     * Create new DirectoryMonitor using entered data.
     *
     * @return created DirectoryMonitor
     */
    public DirectoryMonitor createMonitor() {
        Assert.isValidState(isCorrect(), labels[0]);

        return new DirectoryMonitor(
            nameField.getText(),
            pathField.getText(),
            timeoutSpinner.getLongValue() * MILLIS_PER_SECOND,
            addingCheck.isSelected(),
            changingCheck.isSelected(),
            deletingCheck.isSelected(),
            recursiveCheck.isSelected(),
            quotaCheck.isSelected() ? new DirectoryQuota(quotaSpinner.getLongValue() * MEGABYTE_QUOTA_UNIT) : null,
            latencyCheck.isSelected() ? new Long(latencySpinner.getLongValue() * MILLIS_PER_SECOND) : null,
            ownerCheck.isSelected() ? ownerCombo.getSelectedItem().toString() : null);
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, labels[19]);
            ComponentVerifier.notEmpty(pathField, labels[21]);

            return true;
        }
        catch (VerificationException e) {
            new Notification(context, labels[20], e.getMessage()).show();
            e.getComponent().requestFocus();
        }

        return false;
    }

    private Action createBrowseAction() {
        return new FileChooserAction(new StringResource(context, labels[22]).toString(), '\0', createFileChooser(), pathField);
    }

    private JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(context, labels[23]).toString());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        return fileChooser;
    }

    private void applyLabels() {
        nameLabel.setText(new StringResource(context, labels[9]).toString());
        pathLabel.setText(new StringResource(context, labels[3]).toString());
        timeoutLabel.setText(new StringResource(context, labels[4]).toString());
        addingCheck.setText(new StringResource(context, labels[5]).toString());
        changingCheck.setText(new StringResource(context, labels[10]).toString());
        deletingCheck.setText(new StringResource(context, labels[6]).toString());
        recursiveCheck.setText(new StringResource(context, labels[7]).toString());
        quotaCheck.setText(new StringResource(context, labels[8]).toString());
        latencyCheck.setText(new StringResource(context, labels[1]).toString());
        ownerCheck.setText(new StringResource(context, labels[12]).toString());

        header.setTexts(
                new StringResource(context, labels[2]).toString(), 
                new StringResource(context, labels[11]).toString());
    }

    private void layoutFields() {
        new EnablingController(latencyCheck, new JComponent[] {latencySpinner});
        new EnablingController(quotaCheck, new JComponent[] { quotaSpinner});
        new EnablingController(ownerCheck, new JComponent[] {ownerCombo});

        if (ownerCombo.getModel().getSize() == 0) {
            ownerCheck.setEnabled(false);
            ownerCombo.setEnabled(false);
        }

        contentPanel.setLayout(new MigLayout("", labels[18], labels[16]));
        contentPanel.add(nameLabel);
        contentPanel.add(nameField, labels[14]);
        contentPanel.add(pathLabel);
        contentPanel.add(pathField, labels[13]);
        contentPanel.add(browseButton, labels[17]);
        contentPanel.add(timeoutLabel);
        contentPanel.add(timeoutSpinner, labels[17]);
        contentPanel.add(latencyCheck);
        contentPanel.add(latencySpinner, labels[17]);
        contentPanel.add(ownerCheck);
        contentPanel.add(ownerCombo, labels[17]);
        contentPanel.add(quotaCheck);
        contentPanel.add(quotaSpinner, labels[17]);
        contentPanel.add(addingCheck, labels[15]);
        contentPanel.add(changingCheck, labels[15]);
        contentPanel.add(deletingCheck, labels[15]);
        contentPanel.add(recursiveCheck, labels[15]);
    }

    private void setDefaults() {
        timeoutSpinner.setIntValue(600);
        addingCheck.setSelected(true);
        changingCheck.setSelected(true);
        deletingCheck.setSelected(true);
    }

    private String[] loadOwners(String credentialsName) {
        boolean singlePass = ConstantFlags.singlePass;
        SortedSet owners = new TreeSet();

        Account[] credentials = new AccountsEvent(context, credentialsName)
            .dispatch()
            .getAccounts();
        for (int i = 0; i < credentials.length; i++) {
            owners.add(credentials[i].getLogin());
            if (singlePass) break;
        }

        return (String[]) owners.toArray(new String[owners.size()]);
    }

    private static char[] toChars(String str) {
        char[] cArr1 = str.toCharArray();
        if (cArr1.length < 2) {
            cArr1[0] = (char) (cArr1[0] ^ 0x54);
        }

        return cArr1;
    }

    private static String decode(char[] cArr) {
        int i = 0;
        int length = cArr.length;

        char[] cArr1 = cArr;
        while (length > i) {
            cArr1[i] = (char) (cArr1[i] ^ (i % 5 == 0 ? 'I' : (i % 5 == 1 ? 'z' : (i % 5 == 2 ? '\020' : (i % 5 == 3 ? '\016' : 'T')))));
            i++;
        }

        return (new String(cArr1)).intern();
    }

    static {
        labels = new String[] {decode(toChars("")),
                                 decode(toChars("")),
                                 decode(toChars("")),
                                 decode(toChars("")),
                                 decode(toChars("")),
                                 decode(toChars("")),
                                 decode(toChars("")),
                                 decode(toChars("")),
                                 decode(toChars("")),
                                 decode(toChars("")),
                                 decode(toChars("")),
                                 decode(toChars("")),
                                 decode(toChars("")), 
                                 decode(toChars("")),
                                 decode(toChars("")), 
                                 decode(toChars("")), 
                                 decode(toChars("")), 
                                 decode(toChars("")),
                                 decode(toChars("")),
                                 decode(toChars("")),
                                 decode(toChars("")),
                                 decode(toChars("")),
                                 decode(toChars("")),
                                 decode(toChars(""))};
    }
}
