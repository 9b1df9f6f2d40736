package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.gui.containers.PrintableComponent;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.print.Printable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import com.elrorio.inet.mft.subsystems.gui.vfs.VfsFileListHelper;

import net.miginfocom.swing.MigLayout;

public class ConfigFlags {

    final Resources resources = new Resources(strings[21]);

    private final JDialog dialog;
    private final JTextPane textPane;
    private final JButton cancelButton;
    private final JButton confirmButton;
    private static final Dimension DIALOG_SIZE = new Dimension(720, 590);
    private DialogHandler handler;
    private boolean detailed;
    private Account[] accounts;
    private Map quotas;
    public static boolean breakFlag;

    // Encoded resource keys and layout constraints, decoded once at class initialisation.
    private static final String[] strings = {xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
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
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    static final VfsFileListHelper helper = new VfsFileListHelper();

    public ConfigFlags(Component parent) {
        dialog = UITools.createDialog(parent);
        textPane = new JTextPane();
        cancelButton = new JButton();
        confirmButton = new JButton();
        init();
    }

    private void init() {
        configureWindow();
        bindListeners();
        applyLabels();
    }

    private void configureWindow() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private Container createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createTextPanel(), strings[23]);
        panel.add(createButtonPanel(), strings[27]);
        return panel;
    }

    private Component createTextPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        textPane.setContentType(strings[22]);
        textPane.setEditable(false);
        panel.add(new JScrollPane(textPane), strings[23]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[10], strings[9], ""));
        panel.add(cancelButton);
        panel.add(confirmButton, strings[8]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    protected void confirm() {
        handler.confirm(this);
    }

    protected void cancel() {
        handler.cancel(this);
    }

    protected void close() {
        confirm();
    }

    private void bindListeners() {
        dialog.addWindowListener(new WindowCloseListener(this));
        cancelButton.addActionListener(new CancelListener(this));
        confirmButton.addActionListener(new ConfirmListener(this));
        bindStroke();
    }

    private void bindStroke() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), 27, strings[7],
                confirmButton.getAction());
    }

    private void applyLabels() {
        dialog.setTitle(resources.getString(strings[5]));
        confirmButton.setText(resources.getString(strings[6]));
        confirmButton.setMnemonic(resources.getChar(strings[4]));
        cancelButton.setText(resources.getString(strings[2]));
        cancelButton.setMnemonic(resources.getChar(strings[3]));
        UITools.makeSameWidth(confirmButton, cancelButton);
    }

    public void setDetailed(boolean detailed) {
        this.detailed = detailed;
    }

    public void setAccounts(Account[] accounts, Map quotas) {
        Assert.notNull(accounts);
        this.accounts = accounts.clone();
        Assert.notNull(quotas);
        this.quotas = quotas;
    }

    public void show(DialogHandler handler) {
        Assert.notNull(handler);
        this.handler = handler;
        populate();
        dialog.setVisible(true);
    }

    private void populate() {
        sortAccounts();
        String accountStrings = detailed ? detailedText() : summaryText();
        String params = resources.getString(strings[0]).replace(strings[1], accountStrings);
        textPane.setText(params);
    }

    private void sortAccounts() {
        Arrays.sort(accounts, new AccountComparator());
    }

    private String detailedText() {
        boolean stop = breakFlag;
        StringBuilder result = new StringBuilder();
        int items = this.accounts.length;

        for (int index = 0; index < items; ++index) {
            Account account = this.accounts[index];
            result.append(resources.getString(strings[15], this.orEmpty(account.getUsername()), account.getLogin(), this.formatEnabled(account.isEnabled()), this.formatDate(account.getExpirationDate()), this.orEmpty(account.getEmailAddress()), this.formatPhone(account.getPhone()), this.joinGroups(account.getGroups()), this.formatQuota(account.getUploadsQuota()), this.formatQuota(account.getDownloadsQuota()), this.formatQuota(account.getTransfersQuota()), this.formatToggle(account.isSecured()), this.formatFlag(account.getPasswordChangingAllowed()), this.formatFlag(account.isEmailFileTransferAllowed()), this.formatToggle(account.isUsePhoneAuthentication()), this.formatDate(account.getPasswordDate()), this.formatIgnoreAging(account.isIgnorePasswordAgingRules()), this.orEmpty(account.getOwner()), this.formatAdministration(account.getAdministration()), this.formatDate(account.getLastLoginDate()), this.formatRedirection(account.getLoginRedirection()), this.joinStrings(account.getBindedKeys()), this.formatResources(account.getResources())));
            if (stop) {
                break;
            }
        }

        return result.toString();
    }

    private String summaryText() {
        boolean stop = breakFlag;
        StringBuilder result = new StringBuilder();
        int items = accounts.length;
        int index = 0;

        while (index < items) {
            Account account = accounts[index];
            result.append(resources.getString(strings[26], this.orEmpty(account.getUsername()), account.getLogin(), this.formatEnabled(account.isEnabled()), this.formatDate(account.getExpirationDate()), this.orEmpty(account.getEmailAddress()), this.formatPhone(account.getPhone()), this.joinGroups(account.getGroups()), this.formatDate(account.getLastLoginDate())));
            ++index;
            if (stop) {
                break;
            }
        }

        return result.toString();
    }

    private String orEmpty(String value) {
        return value != null ? value : "";
    }

    private String joinGroups(Collection<String> value) {
        return StringTools.combine(strings[18], Algorithms.toArray(value, String.class));
    }

    private String formatPhone(Phone value) {
        return value != null ? resources.getString(strings[28], value.getCode(), value.getNumber(), value.getExtension()) : "";
    }

    private String formatDate(Date value) {
        return value != null ? resources.getString(strings[25], value) : resources.getString(strings[24]);
    }

    private String formatEnabled(boolean value) {
        return value ? resources.getString(strings[33]) : resources.getString(strings[13]);
    }

    private String formatFlag(boolean value) {
        return value ? resources.getString(strings[17]) : resources.getString(strings[13]);
    }

    private String formatToggle(boolean value) {
        return value ? resources.getString(strings[14]) : resources.getString(strings[13]);
    }

    private String formatIgnoreAging(boolean value) {
        return value ? resources.getString(strings[20]) : resources.getString(strings[19]);
    }

    private String formatQuota(Quota value) {
        return value != null ? resources.getString(strings[16], value.getBytes() / 1048576L, value.getResetPeriod() / 86400000L) : "";
    }

    private String formatRedirection(LoginRedirection value) {
        return value instanceof DirectoryRedirection ? resources.getString(strings[29]) : resources.getString(strings[30]);
    }

    private String formatAdministration(DomainAdministration value) {
        if (value == null) {
            return "";
        } else {
            int maxOwnedCount = value.getMaxOwnedCount() != null ? value.getMaxOwnedCount() : 0;
            return resources.getString(strings[32], maxOwnedCount, this.formatFlag(value.isManageNonOwned()), this.formatFlag(value.isAllowGroupAssignment()), this.formatFlag(value.isAllowResourceMapping()), this.formatFlag(value.isAllowSetPhoneAuth()), this.formatEnabled(value.isShareQuotas()), value.getRestrictDir() != null ? resources.getString(strings[31], value.getRestrictDir()) : "", formatFlag(value.isAllowManagePublicContact()));
        }
    }

    private String joinStrings(String[] value) {
        return value != null ? StringTools.combine("", value) : "";
    }

    private String formatResources(VirtualFileDescriptor[] value) {
        boolean stop = breakFlag;
        StringBuilder result = new StringBuilder();
        DescriptorStringVisitor visitor = new DescriptorStringVisitor(this);
        VirtualFileDescriptor[] descriptors = value;
        int count = value.length;
        int index = 0;

        while (index < count) {
            VirtualFileDescriptor descriptor = descriptors[index];
            result.append(visitor.describe(descriptor));
            ++index;
            if (stop) {
                break;
            }
        }

        return resources.getString(strings[11]).replace(strings[12], result.toString());
    }

    public void dispose() {
        dialog.dispose();
    }

    public Printable printable() {
        return new PrintableComponent(textPane);
    }

    // Single-character strings get an extra XOR before the rolling key is applied.
    private static char[] toXorChars(final String s) {
        final char[] cs = s.toCharArray();
        if (cs.length < 2) {
            final int n = 0;
            cs[n] ^= 'P';
        }
        return cs;
    }

    // Applies a five-character rolling XOR key in place and interns the result.
    private static String xorDecode(final char[] cs) {
        for (int length = cs.length, i = 0; i < length; ++i) {
            final char[] array = cs;
            final int n = i;
            final char c = array[n];
            char c2 = '\0';
            switch (i % 5) {
                case 0: {
                    c2 = '-';
                    break;
                }
                case 1: {
                    c2 = 'c';
                    break;
                }
                case 2: {
                    c2 = '\u0013';
                    break;
                }
                case 3: {
                    c2 = 'O';
                    break;
                }
                default: {
                    c2 = 'P';
                    break;
                }
            }
            array[n] = (char)(c ^ c2);
        }
        return new String(cs).intern();
    }
}
