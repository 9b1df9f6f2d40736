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

class DirectoryMonitorEditor extends ContextPanel2 {

    private static final long SECOND_MS = 1000L;
    private static final long BYTES_PER_MB = 1024L * 1024L;
    private static final long QUOTA_UNIT = BYTES_PER_MB;
    private static final long SPINNER_STEP = 100L;

    private final JLabel nameLabel = new MarkedLabel();
    private final JTextField nameField = new JTextField(30);
    private final JLabel pathLabel = new MarkedLabel();
    private final JTextField pathField = new JTextField(30);
    private final JButton browseButton = new JButton(createBrowseAction());
    private final JLabel infoLabel = new JLabel();
    private final IntegerSpinner timeoutSpinner = new IntegerSpinner(1L, 3600L, 10L);
    private final JCheckBox latencyCheckBox = new JCheckBox();
    private final IntegerSpinner latencySpinner = new IntegerSpinner(1L, 3600L, 5L, 5L);
    private final JCheckBox quotaCheckBox = new JCheckBox();
    private final IntegerSpinner quotaSpinner = new IntegerSpinner(1L, BYTES_PER_MB, 10L, SPINNER_STEP);
    private final JCheckBox ownerCheckBox = new JCheckBox();
    private final JComboBox ownerCombo;
    private final JCheckBox addingCheckBox;
    private final JCheckBox changingCheckBox;
    private final JCheckBox deletingCheckBox;
    private final JCheckBox recursiveCheckBox;

    private static final String[] resources = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
    };

    public DirectoryMonitorEditor(EventContext context, String sessionName) {
        super(context, new JPanel());
        ownerCombo = new JComboBox(loadAccountNames(sessionName));
        addingCheckBox = new JCheckBox();
        changingCheckBox = new JCheckBox();
        deletingCheckBox = new JCheckBox();
        recursiveCheckBox = new JCheckBox();
        applyTexts();
        layoutComponents();
        setDefaults();
        if (MonitorPanel.flag) {
            AbstractEvent.counter++;
        }
    }

    public DirectoryMonitorEditor(EventContext context, String sessionName, DirectoryMonitor monitor) {
        this(context, sessionName);
        nameField.setText(monitor.getName());
        pathField.setText(monitor.getPathname());
        timeoutSpinner.setLongValue(monitor.getTimeout() / SECOND_MS);
        Long latencyPeriod = monitor.getLatencyPeriod();
        if (latencyPeriod != null) {
            latencyCheckBox.setSelected(true);
            latencySpinner.setLongValue(latencyPeriod / SECOND_MS);
        }

        DirectoryQuota quota = monitor.getQuota();
        if (quota != null) {
            quotaCheckBox.setSelected(true);
            quotaSpinner.setLongValue(quota.getValue() / QUOTA_UNIT);
        }

        String owner = monitor.getOwner();
        if (owner != null) {
            ownerCombo.setSelectedItem(owner);
            int index = ((DefaultComboBoxModel)ownerCombo.getModel()).getIndexOf(owner);
            ownerCheckBox.setSelected(index != -1);
        }

        addingCheckBox.setSelected(monitor.getMonitorAdding());
        changingCheckBox.setSelected(monitor.getMonitorChanging());
        deletingCheckBox.setSelected(monitor.getMonitorDeleting());
        recursiveCheckBox.setSelected(monitor.getMonitorRecursively());
        nameField.setEnabled(false);
    }

    public DirectoryMonitor buildMonitor() {
        Assert.isValidState(isCorrect(), resources[20]);
        DirectoryQuota quota = quotaCheckBox.isSelected() ? new DirectoryQuota(quotaSpinner.getLongValue() * QUOTA_UNIT) : null;
        Long latencyPeriod = latencyCheckBox.isSelected() ? new Long(latencySpinner.getLongValue() * SECOND_MS) : null;
        String owner = ownerCheckBox.isSelected() ? ownerCombo.getSelectedItem().toString() : null;
        return new DirectoryMonitor(nameField.getText(),
                null,
                pathField.getText(),
                timeoutSpinner.getLongValue() * SECOND_MS,
                addingCheckBox.isSelected(),
                changingCheckBox.isSelected(),
                deletingCheckBox.isSelected(),
                recursiveCheckBox.isSelected(),
                quota,
                latencyPeriod,
                owner,
                null);
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, resources[23]);
            ComponentVerifier.notEmpty(pathField, resources[22]);
            return true;
        } catch (VerificationException e) {
            new Notification(context, resources[21], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    private Action createBrowseAction() {
        return new BrowseFileAction(new StringResource(context, resources[1]).toString(),
                '\0',
                createFileChooser(),
                pathField);
    }

    private JFileChooser createFileChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(new StringResource(context, resources[0]).toString());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return chooser;
    }

    private void applyTexts() {
        nameLabel.setText(new StringResource(context, resources[5]).toString());
        pathLabel.setText(new StringResource(context, resources[9]).toString());
        infoLabel.setText(new StringResource(context, resources[10]).toString());
        addingCheckBox.setText(new StringResource(context, resources[6]).toString());
        changingCheckBox.setText(new StringResource(context, resources[11]).toString());
        deletingCheckBox.setText(new StringResource(context, resources[3]).toString());
        recursiveCheckBox.setText(new StringResource(context, resources[4]).toString());
        quotaCheckBox.setText(new StringResource(context, resources[7]).toString());
        latencyCheckBox.setText(new StringResource(context, resources[13]).toString());
        ownerCheckBox.setText(new StringResource(context, resources[2]).toString());
        header.setHeader(new StringResource(context, resources[12]).toString(),
                new StringResource(context, resources[8]).toString());
    }

    private void layoutComponents() {
        new EnablingController(latencyCheckBox, latencySpinner);
        new EnablingController(quotaCheckBox, quotaSpinner);
        new EnablingController(ownerCheckBox, ownerCombo);
        if (ownerCombo.getModel().getSize() == 0) {
            ownerCheckBox.setEnabled(false);
            ownerCombo.setEnabled(false);
        }

        contentPanel.setLayout(new MigLayout("", resources[16], resources[14]));
        contentPanel.add(nameLabel);
        contentPanel.add(nameField, resources[17]);
        contentPanel.add(pathLabel);
        contentPanel.add(pathField, resources[19]);
        contentPanel.add(browseButton, resources[18]);
        contentPanel.add(infoLabel);

        contentPanel.add(timeoutSpinner, resources[18]);
        contentPanel.add(latencyCheckBox);
        contentPanel.add(latencySpinner, resources[18]);
        contentPanel.add(ownerCheckBox);
        contentPanel.add(ownerCombo, resources[18]);
        contentPanel.add(quotaCheckBox);
        contentPanel.add(quotaSpinner, resources[18]);

        contentPanel.add(addingCheckBox, resources[15]);
        contentPanel.add(changingCheckBox, resources[15]);
        contentPanel.add(deletingCheckBox, resources[15]);
        contentPanel.add(recursiveCheckBox, resources[15]);
    }

    private void setDefaults() {
        timeoutSpinner.setIntValue(600);
        addingCheckBox.setSelected(true);
        changingCheckBox.setSelected(true);
        deletingCheckBox.setSelected(true);
    }

    private String[] loadAccountNames(String sessionName) {
        SortedSet names = new TreeSet();
        Account[] accounts = new AccountsLoadEvent(context, sessionName)
                .dispatch()
                .getAccounts();

        for (int i = 0; i < accounts.length; i++) {
            Account account = accounts[i];
            names.add(account.getLogin());
            if (MonitorPanel.flag)
                break;
        }
        return (String[])names.toArray(new String[names.size()]);
    }

    private static char[] toXorChars(String xorString) {
        char[] chars = xorString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(40 ^ chars[0]);
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            chars[i] = (char)(chars[i] ^ ((i % 5 == 0) ? 89 : (i % 5 == 1) ? 111 : (i % 5 == 2) ? 39 : (i % 5 == 3) ? 42 : 40));
        }
        return new String(chars).intern();
    }
}
