package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.subsystems.gui.vfs.AccessPermissionsParser;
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
import java.awt.event.KeyEvent;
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

import net.miginfocom.swing.MigLayout;

public class AccountDetailsDialog {

    private final static Dimension DIALOG_SIZE = new Dimension(720, 590);
    final static AccessPermissionsParser fileHelper = new AccessPermissionsParser();
    final Resources resources = new Resources(strings[0]);

    private final JDialog dialog;
    private final JTextPane detailsPane;
    private final JButton okButton;
    private final JButton printButton;

    private AccountsPanelListener listener;
    private boolean detailed;
    private Account[] accounts;
    private Map attributes;
    public static boolean singleRecord;

    public AccountDetailsDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        detailsPane = new JTextPane();
        okButton = new JButton();
        printButton = new JButton();
        initialize();
    }

    private void initialize() {
        configureDialog();
        registerListeners();
        applyLabels();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private Container createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createDetailsPanel(), strings[2]);
        contentPane.add(createButtonPanel(), strings[3]);
        return contentPane;
    }

    private Component createDetailsPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        detailsPane.setContentType(strings[14]);
        detailsPane.setEditable(false);
        panel.add(new JScrollPane(detailsPane), strings[2]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[28], strings[27], ""));
        buttonPanel.add(okButton);
        buttonPanel.add(printButton, strings[29]);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    protected void notifyPrint() {
        listener.onCancelled(this);
    }

    protected void notifyConfirm() {
        listener.onAccepted(this);
    }

    protected void onPrintRequested() {
        notifyPrint();
    }

    private void registerListeners() {
        dialog.addWindowListener(new DialogCloseListener(this));
        okButton.addActionListener(new FirstButtonListener(this));
        printButton.addActionListener(new SecondButtonListener(this));
        setupKeyStroke();
    }

    private void setupKeyStroke() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[10], printButton.getAction());
    }

    private void applyLabels() {
        dialog.setTitle(resources.getString(strings[5]));
        printButton.setText(resources.getString(strings[4]));
        printButton.setMnemonic(resources.getChar(strings[7]));
        okButton.setText(resources.getString(strings[8]));
        okButton.setMnemonic(resources.getChar(strings[6]));
        UITools.makeSameWidth(printButton, okButton);
    }

    public void setDetailed(boolean detailed) {
        this.detailed = detailed;
    }

    public void setAccounts(Account[] accounts, Map attributes) {
        Assert.notNull(accounts);
        this.accounts = accounts.clone();
        Assert.notNull(attributes);
        this.attributes = attributes;
    }

    public void show(AccountsPanelListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        fillDetails();
        dialog.setVisible(true);
    }

    private void fillDetails() {
        sortAccounts();
        String content = detailed ? buildDetailedText() : buildSummaryText();
        String html = resources.getString(strings[15]).replace(strings[16], content);
        detailsPane.setText(html);
    }

    private void sortAccounts() {
        Arrays.sort(accounts, new AccountLoginComparator(null));
    }

    private String buildDetailedText() {
        StringBuilder content = new StringBuilder();

        for (Account account : accounts) {
            content.append(resources.getString(strings[26],
                    valueOrEmpty(account.getUsername()),
                    account.getLogin(),
                    formatEnabled(account.isEnabled()),
                    formatDate(account.getExpirationDate()),
                    valueOrEmpty(account.getEmailAddress()),
                    formatPhone(account.getPhone()),
                    joinNames(account.getGroups()),
                    formatQuota(account.getUploadsQuota()),
                    formatQuota(account.getDownloadsQuota()),
                    formatQuota(account.getTransfersQuota()),
                    formatSecured(account.isSecured()),
                    formatYesNo(account.isPasswordChangingAllowed()),
                    formatYesNo(account.isEmailFileTransferAllowed()),
                    formatSecured(account.isUsePhoneAuthentication()),
                    formatDate(account.getPasswordDate()),
                    formatIgnoreAging(account.isIgnorePasswordAgingRules()),
                    valueOrEmpty(account.getOwner()),
                    formatAdministration(account.getAdministration()),
                    formatDate(account.getLastLoginDate()),
                    formatRedirection(account.getLoginRedirection()),
                    joinStrings(account.getBindedKeys()),
                    formatDescriptors(account.getResources())));
            if (singleRecord) {
                break;
            }
        }

        return content.toString();
    }

    private String buildSummaryText() {
        StringBuilder content = new StringBuilder();

        for (Account account : accounts) {
            content.append(resources.getString(strings[9],
                    valueOrEmpty(account.getUsername()),
                    account.getLogin(),
                    formatEnabled(account.isEnabled()),
                    formatDate(account.getExpirationDate()),
                    valueOrEmpty(account.getEmailAddress()),
                    formatPhone(account.getPhone()),
                    joinNames(account.getGroups()),
                    formatDate(account.getLastLoginDate())));
            if (singleRecord) {
                break;
            }
        }

        return content.toString();
    }

    private String valueOrEmpty(String value) {
        return value != null ? value : "";
    }

    private String joinNames(Collection<String> names) {
        return StringTools.combine(strings[1], Algorithms.toArray(names, String.class));
    }

    private String formatPhone(Phone phone) {
        return phone != null ? resources.getString(strings[19], phone.getCode(), phone.getNumber(), phone.getExtension()) : "";
    }

    private String formatDate(Date date) {
        return date != null ? resources.getString(strings[25], date) : resources.getString(strings[24]);
    }

    private String formatEnabled(boolean enabled) {
        return enabled ? resources.getString(strings[30]) : resources.getString(strings[11]);
    }

    private String formatYesNo(boolean value) {
        return value ? resources.getString(strings[12]) : resources.getString(strings[11]);
    }

    private String formatSecured(boolean value) {
        return value ? resources.getString(strings[33]) : resources.getString(strings[11]);
    }

    private String formatIgnoreAging(boolean value) {
        return value ? resources.getString(strings[31]) : resources.getString(strings[32]);
    }

    private String formatQuota(Quota quota) {
        return quota != null ?
                resources.getString(strings[13], quota.getBytes() / (1024 * 1024), quota.getResetPeriod() / (1000 * 60 * 60 * 24)) : "";
    }

    private String formatRedirection(LoginRedirection redirection) {
        return redirection instanceof DirectoryRedirection ? resources.getString(strings[18]) : resources.getString(strings[17]);
    }

    private String formatAdministration(DomainAdministration administration) {
        if (administration == null) {
            return "";
        }
        int maxOwned = administration.getMaxOwnedCount() != null ? administration.getMaxOwnedCount() : 0;
        return resources.getString(strings[20],
                maxOwned,
                formatYesNo(administration.isManageNonOwned()),
                formatYesNo(administration.isAllowGroupAssignment()),
                formatYesNo(administration.isAllowResourceMapping()),
                formatYesNo(administration.isAllowSetPhoneAuth()),
                formatEnabled(administration.isShareQuotas()),
                administration.getRestrictDir() != null ? resources.getString(strings[21], administration.getRestrictDir()) : "",
                formatYesNo(administration.isAllowManagePublicContact()));
    }

    private String joinStrings(String[] array) {
        return array != null ? StringTools.combine("", array) : "";
    }

    private String formatDescriptors(VirtualFileDescriptor[] descriptors) {
        StringBuilder content = new StringBuilder();
        FileDescriptionVisitor visitor = new FileDescriptionVisitor(this, null);

        for (VirtualFileDescriptor descriptor : descriptors) {
            content.append(visitor.describe(descriptor));
            if (singleRecord) {
                break;
            }
        }

        return resources.getString(strings[23]).replace(strings[22], content.toString());
    }

    public void close() {
        dialog.dispose();
    }

    public Printable createPrintable() {
        return new PrintableComponent(detailsPane);
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 50);
        }
        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decodeString(char[] chars) {
        for (int counter = 0, capacity = chars.length; counter < capacity; counter++) {
            chars[counter] ^= (counter % 5 == 0 ? 31 :
                    counter % 5 == 1 ? 3 :
                    counter % 5 == 2 ? 37 :
                    counter % 5 == 3 ? 55 : 50);
        }
        return new String(chars).intern();
    }

    private static final String[] strings;

    static {
        strings = new String[]{
                decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars(""))
        };
    }

}
