package com.elrorio.inet.mft.management.client.gui.domain.monitor;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.BrowseAction;
import com.elrorio.inet.mft.management.client.gui.common.AccountPanelBase;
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

class DirectoryMonitorEditor extends AccountPanelBase {
    private static final long MILLIS_PER_SECOND;
    private static final long BYTES_PER_MEGABYTE;
    private static final long BYTES_PER_MEGABYTE_COPY;
    private static final long SPINNER_STEP;

    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel pathnameLabel;
    private final JTextField pathnameField;
    private final JButton browseButton;

    private final JLabel optionsLabel;
    private final IntegerSpinner timeoutSpinner;

    private final JCheckBox latencyCheckBox;
    private final IntegerSpinner latencySpinner;

    private final JCheckBox quotaCheckBox;
    private final IntegerSpinner quotaSpinner;

    private final JCheckBox ownerCheckBox;
    private final JComboBox ownerComboBox;

    private final JCheckBox addingCheckBox;
    private final JCheckBox changingCheckBox;
    private final JCheckBox deletingCheckBox;
    private final JCheckBox recursiveCheckBox;

    public DirectoryMonitorEditor(EventContext context, String domainName) {
        super(context, new JPanel());
        boolean bl2 = DirectoryMonitorsPanel.mirrorFlag;
        this.nameLabel = new MarkedLabel();
        this.nameField = new JTextField(30);
        this.pathnameLabel = new MarkedLabel();
        this.pathnameField = new JTextField(30);
        this.browseButton = new JButton((Action)this.createBrowseAction());
        this.optionsLabel = new JLabel();
        this.timeoutSpinner = new IntegerSpinner(1L, 3600L, 10L);
        this.latencyCheckBox = new JCheckBox();
        this.latencySpinner = new IntegerSpinner(1L, 3600L, 5L, 5L);
        this.quotaCheckBox = new JCheckBox();
        this.quotaSpinner = new IntegerSpinner(1L, 0x100000L, 10L, 100L);
        this.ownerCheckBox = new JCheckBox();
        this.ownerComboBox = new JComboBox<Object>(this.loadOwners(domainName));
        this.addingCheckBox = new JCheckBox();
        this.changingCheckBox = new JCheckBox();
        this.deletingCheckBox = new JCheckBox();
        this.recursiveCheckBox = new JCheckBox();
        this.initialize();
        this.applyDefaults();
        if (bl2) {
            AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
        }
    }
    
    public DirectoryMonitorEditor(EventContext context, String domainName, DirectoryMonitor monitor) {
        this(context, domainName);

        this.nameField.setText(monitor.getName());
        this.pathnameField.setText(monitor.getPathname());
        this.timeoutSpinner.setLongValue(monitor.getTimeout() / 1000L);

        Long latencyPeriod = monitor.getLatencyPeriod();
        if (latencyPeriod != null) {
            this.latencyCheckBox.setSelected(true);
            this.latencySpinner.setLongValue(latencyPeriod / 1000L);
        }


        DirectoryQuota quota = monitor.getQuota();
        if (quota != null) {
            this.quotaCheckBox.setSelected(true);
            this.quotaSpinner.setLongValue(quota.getValue() / 0x100000L);
        }

        String owner = monitor.getOwner();
        if (owner != null) {
            this.ownerComboBox.setSelectedItem(owner);
            int index = ((DefaultComboBoxModel)this.ownerComboBox.getModel()).getIndexOf(owner);
            this.ownerCheckBox.setSelected(index != -1);
        }

        this.addingCheckBox.setSelected(monitor.getMonitorAdding());
        this.changingCheckBox.setSelected(monitor.getMonitorChanging());
        this.deletingCheckBox.setSelected(monitor.getMonitorDeleting());
        this.recursiveCheckBox.setSelected(monitor.getMonitorRecursively());

        this.nameField.setEnabled(false);
    }

    public DirectoryMonitor buildMonitor() {
        Assert.isValidState(this.isCorrect(), strings[0]);

        return new DirectoryMonitor(
                this.nameField.getText(),
                this.pathnameField.getText(),
                this.timeoutSpinner.getLongValue() * MILLIS_PER_SECOND,
                this.addingCheckBox.isSelected(),
                this.changingCheckBox.isSelected(),
                this.deletingCheckBox.isSelected(),
                this.recursiveCheckBox.isSelected(),
                this.quotaCheckBox.isSelected()
                        ? new DirectoryQuota(this.quotaSpinner.getLongValue() * BYTES_PER_MEGABYTE_COPY)
                        : null,
                this.latencyCheckBox.isSelected()
                        ? new Long(this.latencySpinner.getLongValue() * MILLIS_PER_SECOND)
                        : null,
                this.ownerCheckBox.isSelected()
                        ? this.ownerComboBox.getSelectedItem().toString()
                        : null);
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(this.nameField, strings[21]);
            ComponentVerifier.notEmpty(this.pathnameField, strings[23]);
            return true;
        } catch (VerificationException ex) {
            new Notification(this.context, strings[22], ex.getMessage()).show();
            ex.getComponent().requestFocus();
            return false;
        }
    }

    private Action createBrowseAction() {
        return new BrowseAction(
                new StringResource(this.context, strings[20]).toString(),
                '\0',
                createFileChooser(),
                this.pathnameField);
    }

    private JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser();

        fileChooser.setDialogTitle(new StringResource(this.context, strings[7]).toString());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        return fileChooser;
    }

    private void applyLabels() {
        this.nameLabel.setText(
                new StringResource(this.context, strings[10]).toString());
        this.pathnameLabel.setText(
                new StringResource(this.context, strings[13]).toString());
        this.optionsLabel.setText(
                new StringResource(this.context, strings[19]).toString());
        this.addingCheckBox.setText(
                new StringResource(this.context, strings[16]).toString());
        this.changingCheckBox.setText(
                new StringResource(this.context, strings[11]).toString());
        this.deletingCheckBox.setText(
                new StringResource(this.context, strings[14]).toString());
        this.recursiveCheckBox.setText(
                new StringResource(this.context, strings[17]).toString());
        this.quotaCheckBox.setText(
                new StringResource(this.context, strings[8]).toString());
        this.latencyCheckBox.setText(
                new StringResource(this.context, strings[15]).toString());
        this.ownerCheckBox.setText(
                new StringResource(this.context, strings[12]).toString());
        this.tabs.setTitle(
                new StringResource(this.context, strings[18]).toString(),
                new StringResource(this.context, strings[9]).toString());
    }

    private void initialize() {
        this.layoutComponents();
        this.disableOwnerIfNone();

        this.bindControllers();
        this.applyLabels();
    }

    private void bindControllers() {
        new EnablingController(this.latencyCheckBox, new JComponent[] {
                this.latencySpinner });
        new EnablingController(this.quotaCheckBox, new JComponent[] {
                this.quotaSpinner });
        new EnablingController(this.ownerCheckBox, new JComponent[] {
                this.ownerComboBox });

        Registry.getClipboardMenuController().bind(this.nameField);
        Registry.getClipboardMenuController().bind(this.pathnameField);
    }

    private void disableOwnerIfNone() {
        if( this.ownerComboBox.getModel().getSize() == 0 ) {
            this.ownerCheckBox.setEnabled(false);
            this.ownerComboBox.setEnabled(false);
        }
    }

    private void layoutComponents() {
        this.panel.setLayout(new MigLayout("", strings[4], strings[3]));

        this.panel.add(this.nameLabel);
        this.panel.add(this.nameField, strings[6]);

        this.panel.add(this.pathnameLabel);
        this.panel.add(this.pathnameField, strings[2]);
        this.panel.add(this.browseButton, strings[1]);

        this.panel.add(this.optionsLabel);
        this.panel.add(this.timeoutSpinner, strings[1]);

        this.panel.add(this.latencyCheckBox);
        this.panel.add(this.latencySpinner, strings[1]);

        this.panel.add(this.ownerCheckBox);
        this.panel.add(this.ownerComboBox, strings[1]);

        this.panel.add(this.quotaCheckBox);
        this.panel.add(this.quotaSpinner, strings[1]);

        this.panel.add(this.addingCheckBox, strings[5]);
        this.panel.add(this.changingCheckBox, strings[5]);
        this.panel.add(this.deletingCheckBox, strings[5]);
        this.panel.add(this.recursiveCheckBox, strings[5]);
    }

    private void applyDefaults() {
        this.timeoutSpinner.setIntValue(600);

        this.addingCheckBox.setSelected(true);
        this.changingCheckBox.setSelected(true);
        this.deletingCheckBox.setSelected(true);
    }

    private String[] loadOwners(String domainName) {
        boolean b = DirectoryMonitorsPanel.mirrorFlag;
        SortedSet accounts = new TreeSet();

        GetDomainAccountsRequest listRequest = new GetDomainAccountsRequest(context, domainName);
        Account[] loadedAccounts = listRequest.fire().getAccounts();

        int i = 0;
        while (true) {
            if (i >= loadedAccounts.length)
                break;
            accounts.add(loadedAccounts[i].getLogin());
            ++i;
            if (b)
                break;
        }
        
        return (String[]) accounts.toArray(new String[accounts.size()]);
    }

    
    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 43;
        }
        return chars;
    }

    // XORs each character with a key that cycles every five positions
    private static String decodeString(char[] enc) {
        int i = 0;
        int n = enc.length;
        char[] chs = enc;
        for (int j = 0; (n = chs.length) > j; j++) {
            char c = chs[j];
            int xor;
            switch (j % 5) {
                case 0:
                    xor = 7;
                    break;
                case 1:
                    xor = 47;
                    break;
                case 2:
                    xor = 44;
                    break;
                case 3:
                    xor = 26;
                    break;
                default:
                    xor = 43;
                    break;
            }
            c = (char) (c ^ xor);
            chs[i] = c;
            ++i;
        }
        String res = new String(chs);
        return res.intern();
    }

    private static final String[] strings;
    static {
        strings = new String[] { decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")) };

        MILLIS_PER_SECOND = 1000;
        SPINNER_STEP = 100;
        BYTES_PER_MEGABYTE = 1048576;
        BYTES_PER_MEGABYTE_COPY = 1048576;
    }
}
