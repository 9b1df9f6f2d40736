package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.AccountAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxConcurrentConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxFileDownloadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxFileUploadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxIPConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxSessionDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxSessionUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxTransfersServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.BoxController;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.miginfocom.swing.MigLayout;

/**
 * Provides an interface for customizing domain services.
 */
public final class DomainServicesPanel extends DescriptorTab {

    private MaxConcurrentConnectionsServiceDescriptor maxConcurrentConnectionsDescriptor;
    private MaxIPConnectionsServiceDescriptor maxIPConnectionsDescriptor;
    private MaxSessionDownloadsServiceDescriptor maxSessionDownloadsDescriptor;
    private MaxSessionUploadsServiceDescriptor maxSessionUploadsDescriptor;
    private MaxFileDownloadSizeServiceDescriptor maxFileDownloadSizeDescriptor;
    private MaxFileUploadSizeServiceDescriptor maxFileUploadSizeDescriptor;
    private MaxUploadsServiceDescriptor maxUploadsDescriptor;
    private MaxDownloadsServiceDescriptor maxDownloadsDescriptor;
    private MaxTransfersServiceDescriptor maxTransfersDescriptor;
    private AccountAuthorizationServiceDescriptor accountAuthorizationDescriptor;
    private IPAuthorizationServiceDescriptor ipAuthorizationDescriptor;

    private final JCheckBox concurrentConnectionsBox;
    private final IntegerSpinner concurrentConnectionsSpinner;
    private final JCheckBox ipConnectionsBox;
    private final IntegerSpinner ipConnectionsSpinner;

    private final JCheckBox sessionDownloadsBox;
    private final IntegerSpinner sessionDownloadsSpinner;
    private final JCheckBox sessionUploadsBox;
    private final IntegerSpinner sessionUploadsSpinner;
    private final JCheckBox fileDownloadSizeBox;
    private final IntegerSpinner fileDownloadSizeSpinner;
    private final JLabel fileDownloadSizeUnitLabel;
    private final JCheckBox fileUploadSizeBox;
    private final IntegerSpinner fileUploadSizeSpinner;
    private final JLabel fileUploadSizeUnitLabel;
    private final JCheckBox uploadsBox;
    private final IntegerSpinner uploadsSizeSpinner;
    private final JLabel uploadsResetPrefixLabel;
    private final IntegerSpinner uploadsResetPeriodSpinner;
    private final JLabel uploadsResetSuffixLabel;
    private final JCheckBox downloadsBox;
    private final IntegerSpinner downloadsSizeSpinner;
    private final JLabel downloadsResetPrefixLabel;
    private final IntegerSpinner downloadsResetPeriodSpinner;
    private final JLabel downloadsResetSuffixLabel;
    private final JCheckBox transfersBox;
    private final IntegerSpinner transfersSizeSpinner;
    private final JLabel transfersResetPrefixLabel;
    private final IntegerSpinner transfersResetPeriodSpinner;
    private final JLabel transfersResetSuffixLabel;
    private final JCheckBox accountAuthBox;
    private final IntegerSpinner accountAuthAttemptsSpinner;
    private final JLabel accountAuthAttemptsLabel;
    private final IntegerSpinner accountAuthTimeoutSpinner;
    private final JLabel accountAuthTimeoutLabel;
    private final IntegerSpinner accountAuthRestoringSpinner;
    private final JLabel accountAuthRestoringLabel;
    private final JCheckBox ipAuthBox;
    private final IntegerSpinner ipAuthAttemptsSpinner;
    private final JLabel ipAuthAttemptsLabel;
    private final IntegerSpinner ipAuthTimeoutSpinner;
    private final JLabel ipAuthTimeoutLabel;
    private final IntegerSpinner ipAuthRestoringSpinner;
    private final JLabel ipAuthRestoringLabel;

    private final Action selectAllAction;
    private final Action clearAction;

    public DomainServicesPanel(EventContext context, DomainDescriptor descriptor) {
        super(context, descriptor.getName());

        maxConcurrentConnectionsDescriptor = (MaxConcurrentConnectionsServiceDescriptor) descriptor.findServiceDescriptor(MaxConcurrentConnectionsServiceDescriptor.class);
        concurrentConnectionsBox = new JCheckBox();
        concurrentConnectionsSpinner = new IntegerSpinner(0L, 1000L, 1L, 100L);
        new EnablingController(concurrentConnectionsBox, concurrentConnectionsSpinner);

        maxIPConnectionsDescriptor = (MaxIPConnectionsServiceDescriptor) descriptor.findServiceDescriptor(MaxIPConnectionsServiceDescriptor.class);
        ipConnectionsBox = new JCheckBox();
        ipConnectionsSpinner = new IntegerSpinner(0L, 1000L, 1L, 100L);
        new EnablingController(ipConnectionsBox, ipConnectionsSpinner);

        maxSessionDownloadsDescriptor = (MaxSessionDownloadsServiceDescriptor) descriptor.findServiceDescriptor(MaxSessionDownloadsServiceDescriptor.class);
        sessionDownloadsBox = new JCheckBox();
        sessionDownloadsSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
        new EnablingController(sessionDownloadsBox, sessionDownloadsSpinner);

        maxSessionUploadsDescriptor = (MaxSessionUploadsServiceDescriptor) descriptor.findServiceDescriptor(MaxSessionUploadsServiceDescriptor.class);
        sessionUploadsBox = new JCheckBox();
        sessionUploadsSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
        new EnablingController(sessionUploadsBox, sessionUploadsSpinner);

        maxFileDownloadSizeDescriptor = (MaxFileDownloadSizeServiceDescriptor) descriptor.findServiceDescriptor(MaxFileDownloadSizeServiceDescriptor.class);
        fileDownloadSizeBox = new JCheckBox();
        fileDownloadSizeSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
        fileDownloadSizeUnitLabel = new JLabel();
        new EnablingController(fileDownloadSizeBox, fileDownloadSizeSpinner);

        maxFileUploadSizeDescriptor = (MaxFileUploadSizeServiceDescriptor) descriptor.findServiceDescriptor(MaxFileUploadSizeServiceDescriptor.class);
        fileUploadSizeBox = new JCheckBox();
        fileUploadSizeSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
        fileUploadSizeUnitLabel = new JLabel();
        new EnablingController(fileUploadSizeBox, fileUploadSizeSpinner);

        maxUploadsDescriptor = (MaxUploadsServiceDescriptor) descriptor.findServiceDescriptor(MaxUploadsServiceDescriptor.class);
        uploadsBox = new JCheckBox();
        uploadsSizeSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        uploadsResetPrefixLabel = new JLabel();
        uploadsResetPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        uploadsResetSuffixLabel = new JLabel();
        new EnablingController(uploadsBox, uploadsSizeSpinner, uploadsResetPeriodSpinner);

        maxDownloadsDescriptor = (MaxDownloadsServiceDescriptor) descriptor.findServiceDescriptor(MaxDownloadsServiceDescriptor.class);
        downloadsBox = new JCheckBox();
        downloadsSizeSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        downloadsResetPrefixLabel = new JLabel();
        downloadsResetPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        downloadsResetSuffixLabel = new JLabel();
        new EnablingController(downloadsBox, downloadsSizeSpinner, downloadsResetPeriodSpinner);

        maxTransfersDescriptor = (MaxTransfersServiceDescriptor) descriptor.findServiceDescriptor(MaxTransfersServiceDescriptor.class);
        transfersBox = new JCheckBox();
        transfersSizeSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        transfersResetPrefixLabel = new JLabel();
        transfersResetPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        transfersResetSuffixLabel = new JLabel();
        new EnablingController(transfersBox, transfersSizeSpinner, transfersResetPeriodSpinner);
        new BoxController(new JCheckBox[] { uploadsBox, downloadsBox },
                new JCheckBox[] { transfersBox });

        accountAuthorizationDescriptor = (AccountAuthorizationServiceDescriptor) descriptor.findServiceDescriptor(AccountAuthorizationServiceDescriptor.class);
        accountAuthBox = new JCheckBox();
        accountAuthAttemptsSpinner = new IntegerSpinner(1L, MAX_POSSIBLE_AUTH_ATTEMPTS, 1L,
                DEFAULT_AUTH_ATTEMPTS);
        accountAuthAttemptsLabel = new JLabel();
        accountAuthTimeoutSpinner = new IntegerSpinner(1L, MAX_POSSIBLE_AUTH_TIMEOUT, 1L,
                DEFAULT_AUTH_TIMEOUT);
        accountAuthTimeoutLabel = new JLabel();
        accountAuthRestoringSpinner = new IntegerSpinner(0L, MAX_POSSIBLE_AUTH_RESTORING, 1L,
                DEFAULT_AUTH_RESTORING);
        accountAuthRestoringLabel = new JLabel();
        new EnablingController(accountAuthBox,
                accountAuthAttemptsSpinner, accountAuthTimeoutSpinner, accountAuthRestoringSpinner);

        ipAuthorizationDescriptor = (IPAuthorizationServiceDescriptor) descriptor.findServiceDescriptor(IPAuthorizationServiceDescriptor.class);
        ipAuthBox = new JCheckBox();
        ipAuthAttemptsSpinner = new IntegerSpinner(1L, MAX_POSSIBLE_AUTH_ATTEMPTS, 1L,
                DEFAULT_AUTH_ATTEMPTS);
        ipAuthAttemptsLabel = new JLabel();
        ipAuthTimeoutSpinner = new IntegerSpinner(1L, MAX_POSSIBLE_AUTH_TIMEOUT, 1L,
                DEFAULT_AUTH_TIMEOUT);
        ipAuthTimeoutLabel = new JLabel();
        ipAuthRestoringSpinner = new IntegerSpinner(0L, MAX_POSSIBLE_AUTH_RESTORING, 1L,
                DEFAULT_AUTH_RESTORING);
        ipAuthRestoringLabel = new JLabel();
        new EnablingController(ipAuthBox,
                ipAuthAttemptsSpinner, ipAuthTimeoutSpinner, ipAuthRestoringSpinner);

        selectAllAction = new ServiceDeployAction(this.context, this);
        clearAction = new RefreshAction2(this.context, this);

        applyLabelTexts();
        tabs.addTab(toString(), createSettingsPanel());
        add(createButtonPanel(), texts[6]);
        writeSettings();
    }

    public ServiceDescriptor[] buildServiceDescriptors() {
        List<ServiceDescriptor> descriptors = new ArrayList<ServiceDescriptor>();

        if (concurrentConnectionsBox.isSelected()) {
            descriptors.add(new MaxConcurrentConnectionsServiceDescriptor(concurrentConnectionsSpinner.getIntValue()));
        }

        if (ipConnectionsBox.isSelected()) {
            descriptors.add(new MaxIPConnectionsServiceDescriptor(ipConnectionsSpinner.getIntValue()));
        }

        if (sessionDownloadsBox.isSelected()) {
            descriptors.add(new MaxSessionDownloadsServiceDescriptor(sessionDownloadsSpinner.getIntValue()));
        }

        if (sessionUploadsBox.isSelected()) {
            descriptors.add(new MaxSessionUploadsServiceDescriptor(sessionUploadsSpinner.getIntValue()));
        }

        if (fileDownloadSizeBox.isSelected()) {
            descriptors.add(new MaxFileDownloadSizeServiceDescriptor(fileDownloadSizeSpinner.getLongValue()
                    * MEGABYTE));
        }

        if (fileUploadSizeBox.isSelected()) {
            descriptors.add(new MaxFileUploadSizeServiceDescriptor(fileUploadSizeSpinner.getLongValue()
                    * MEGABYTE));
        }

        if (uploadsBox.isSelected()) {
            descriptors.add(new MaxUploadsServiceDescriptor(uploadsSizeSpinner.getLongValue() * MEGABYTE,
                    uploadsResetPeriodSpinner.getLongValue() * MILLISECONDS_IN_DAY));
        }

        if (downloadsBox.isSelected()) {
            descriptors.add(new MaxDownloadsServiceDescriptor(downloadsSizeSpinner.getLongValue() * MEGABYTE,
                    downloadsResetPeriodSpinner.getLongValue() * MILLISECONDS_IN_DAY));
        }

        if (transfersBox.isSelected()) {
            descriptors.add(new MaxTransfersServiceDescriptor(transfersSizeSpinner.getLongValue() * MEGABYTE,
                    transfersResetPeriodSpinner.getLongValue() * MILLISECONDS_IN_DAY));
        }

        if (accountAuthBox.isSelected()) {
            descriptors.add(new AccountAuthorizationServiceDescriptor(
                    accountAuthAttemptsSpinner.getIntValue(),
                    accountAuthTimeoutSpinner.getLongValue() * MILLISECONDS_IN_MINUTE,
                    accountAuthRestoringSpinner.getLongValue() * MILLISECONDS_IN_MINUTE));
        }

        if (ipAuthBox.isSelected()) {
            descriptors.add(new IPAuthorizationServiceDescriptor(
                    ipAuthAttemptsSpinner.getIntValue(),
                    ipAuthTimeoutSpinner.getLongValue() * MILLISECONDS_IN_MINUTE,
                    ipAuthRestoringSpinner.getLongValue() * MILLISECONDS_IN_MINUTE));
        }

        return descriptors.toArray(new ServiceDescriptor[descriptors.size()]);
    }

    public void readSettings() {
        maxConcurrentConnectionsDescriptor = concurrentConnectionsBox.isSelected() ?
                new MaxConcurrentConnectionsServiceDescriptor(concurrentConnectionsSpinner.getIntValue()) : null;

        maxIPConnectionsDescriptor = ipConnectionsBox.isSelected() ?
                new MaxIPConnectionsServiceDescriptor(ipConnectionsSpinner.getIntValue()) : null;

        maxSessionDownloadsDescriptor = sessionDownloadsBox.isSelected() ?
                new MaxSessionDownloadsServiceDescriptor(sessionDownloadsSpinner.getIntValue()) : null;

        maxSessionUploadsDescriptor = sessionUploadsBox.isSelected() ?
                new MaxSessionUploadsServiceDescriptor(sessionUploadsSpinner.getIntValue()) : null;

        maxFileDownloadSizeDescriptor = fileDownloadSizeBox.isSelected() ?
                new MaxFileDownloadSizeServiceDescriptor(fileDownloadSizeSpinner.getLongValue() * MEGABYTE) : null;

        maxFileUploadSizeDescriptor = fileUploadSizeBox.isSelected() ?
                new MaxFileUploadSizeServiceDescriptor(fileUploadSizeSpinner.getLongValue() * MEGABYTE) : null;

        maxUploadsDescriptor = uploadsBox.isSelected() ?
                new MaxUploadsServiceDescriptor(uploadsSizeSpinner.getLongValue() * MEGABYTE,
                        uploadsResetPeriodSpinner.getLongValue() * MILLISECONDS_IN_DAY) : null;

        maxDownloadsDescriptor = downloadsBox.isSelected() ?
                new MaxDownloadsServiceDescriptor(downloadsSizeSpinner.getLongValue() * MEGABYTE,
                        downloadsResetPeriodSpinner.getLongValue() * MILLISECONDS_IN_DAY) : null;

        maxTransfersDescriptor = transfersBox.isSelected() ?
                new MaxTransfersServiceDescriptor(transfersSizeSpinner.getLongValue() * MEGABYTE,
                        transfersResetPeriodSpinner.getLongValue() * MILLISECONDS_IN_DAY) : null;

        accountAuthorizationDescriptor = accountAuthBox.isSelected() ?
                new AccountAuthorizationServiceDescriptor(
                        accountAuthAttemptsSpinner.getIntValue(),
                        accountAuthTimeoutSpinner.getLongValue() * MILLISECONDS_IN_MINUTE,
                        accountAuthRestoringSpinner.getLongValue() * MILLISECONDS_IN_MINUTE) : null;

        ipAuthorizationDescriptor = ipAuthBox.isSelected() ?
                new IPAuthorizationServiceDescriptor(
                        ipAuthAttemptsSpinner.getIntValue(),
                        ipAuthTimeoutSpinner.getLongValue() * MILLISECONDS_IN_MINUTE,
                        ipAuthRestoringSpinner.getLongValue() * MILLISECONDS_IN_MINUTE) : null;
    }

    public void writeSettings() {
        concurrentConnectionsBox.setSelected(maxConcurrentConnectionsDescriptor != null);
        concurrentConnectionsSpinner.setIntValue(maxConcurrentConnectionsDescriptor != null ?
                maxConcurrentConnectionsDescriptor.getValue() : 100);

        ipConnectionsBox.setSelected(maxIPConnectionsDescriptor != null);
        ipConnectionsSpinner.setIntValue(maxIPConnectionsDescriptor != null ?
                maxIPConnectionsDescriptor.getValue() : 100);

        sessionDownloadsBox.setSelected(maxSessionDownloadsDescriptor != null);
        sessionDownloadsSpinner.setIntValue(maxSessionDownloadsDescriptor != null ?
                maxSessionDownloadsDescriptor.getValue() : 100);

        sessionUploadsBox.setSelected(maxSessionUploadsDescriptor != null);
        sessionUploadsSpinner.setIntValue(maxSessionUploadsDescriptor != null ?
                maxSessionUploadsDescriptor.getValue() : 100);

        fileDownloadSizeBox.setSelected(maxFileDownloadSizeDescriptor != null);
        fileDownloadSizeSpinner.setLongValue(maxFileDownloadSizeDescriptor != null ?
                maxFileDownloadSizeDescriptor.getValue() / MEGABYTE : 100L);

        fileUploadSizeBox.setSelected(maxFileUploadSizeDescriptor != null);
        fileUploadSizeSpinner.setLongValue(maxFileUploadSizeDescriptor != null ?
                maxFileUploadSizeDescriptor.getValue() / MEGABYTE : 100L);

        uploadsBox.setSelected(maxUploadsDescriptor != null);
        uploadsSizeSpinner.setLongValue(maxUploadsDescriptor != null ?
                maxUploadsDescriptor.getValue() / MEGABYTE : 1000L);
        uploadsResetPeriodSpinner.setLongValue(maxUploadsDescriptor != null ?
                maxUploadsDescriptor.getResetPeriod() / MILLISECONDS_IN_DAY : 1);
        downloadsBox.setSelected(maxDownloadsDescriptor != null);
        downloadsSizeSpinner.setLongValue(maxDownloadsDescriptor != null ?
                maxDownloadsDescriptor.getValue() / MEGABYTE : 1000L);
        downloadsResetPeriodSpinner.setLongValue(maxDownloadsDescriptor != null ?
                maxDownloadsDescriptor.getResetPeriod() / MILLISECONDS_IN_DAY : 1);
        transfersBox.setSelected(maxTransfersDescriptor != null);
        transfersSizeSpinner.setLongValue(maxTransfersDescriptor != null ?
                maxTransfersDescriptor.getValue() / MEGABYTE : 1000L);
        transfersResetPeriodSpinner.setLongValue(maxTransfersDescriptor != null ?
                maxTransfersDescriptor.getResetPeriod() / MILLISECONDS_IN_DAY : 1);

        accountAuthBox.setSelected(accountAuthorizationDescriptor != null);
        accountAuthAttemptsSpinner.setIntValue(accountAuthorizationDescriptor != null ?
                accountAuthorizationDescriptor.getMaxAttempts() : DEFAULT_AUTH_ATTEMPTS);
        accountAuthTimeoutSpinner.setLongValue(accountAuthorizationDescriptor != null ?
                accountAuthorizationDescriptor.getMaxTimeout() / MILLISECONDS_IN_MINUTE : DEFAULT_AUTH_TIMEOUT);
        accountAuthRestoringSpinner.setLongValue(accountAuthorizationDescriptor != null ?
                accountAuthorizationDescriptor.getRestoringTimeout() / MILLISECONDS_IN_MINUTE : DEFAULT_AUTH_RESTORING);

        ipAuthBox.setSelected(ipAuthorizationDescriptor != null);
        ipAuthAttemptsSpinner.setIntValue(ipAuthorizationDescriptor != null ?
                ipAuthorizationDescriptor.getMaxAttempts() : DEFAULT_AUTH_ATTEMPTS);
        ipAuthTimeoutSpinner.setLongValue(ipAuthorizationDescriptor != null ?
                ipAuthorizationDescriptor.getMaxTimeout() / MILLISECONDS_IN_MINUTE : DEFAULT_AUTH_TIMEOUT);
        ipAuthRestoringSpinner.setLongValue(ipAuthorizationDescriptor != null ?
                ipAuthorizationDescriptor.getRestoringTimeout() / MILLISECONDS_IN_MINUTE : DEFAULT_AUTH_RESTORING);
    }

    public void showMenu(Component component, int x, int y) {
        final JPopupMenu menu = new JPopupMenu();
        final JMenuItem selectMenuItem = new JMenuItem(selectAllAction);
        selectMenuItem.setFont(selectMenuItem.getFont().deriveFont(Font.PLAIN));
        menu.add(selectMenuItem);
        final JMenuItem clearMenuItem = new JMenuItem(clearAction);
        clearMenuItem.setFont(clearMenuItem.getFont().deriveFont(Font.PLAIN));
        menu.add(clearMenuItem);
        menu.show(component, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    public String toString() {
        return texts[0];
    }

    private void applyLabelTexts() {
        concurrentConnectionsBox.setText(new StringResource(context, concurrentConnectionsText).toString());
        ipConnectionsBox.setText(new StringResource(context, ipConnectionsText).toString());

        sessionDownloadsBox.setText(new StringResource(context, sessionDownloadsText).toString());
        sessionUploadsBox.setText(new StringResource(context, sessionUploadsText).toString());

        fileDownloadSizeBox.setText(new StringResource(context, fileDownloadSizeText).toString());
        fileDownloadSizeUnitLabel.setText(new StringResource(context, texts[7]).toString());

        fileUploadSizeBox.setText(new StringResource(context, fileUploadSizeText).toString());
        fileUploadSizeUnitLabel.setText(new StringResource(context, texts[7]).toString());

        uploadsBox.setText(new StringResource(context, uploadsText).toString());
        uploadsResetPrefixLabel.setText(new StringResource(context, resetPeriodPrefixText).toString());
        uploadsResetSuffixLabel.setText(new StringResource(context, resetPeriodSuffixText).toString());

        downloadsBox.setText(new StringResource(context, downloadsText).toString());
        downloadsResetPrefixLabel.setText(new StringResource(context, resetPeriodPrefixText).toString());
        downloadsResetSuffixLabel.setText(new StringResource(context, resetPeriodSuffixText).toString());

        transfersBox.setText(new StringResource(context, transfersText).toString());
        transfersResetPrefixLabel.setText(new StringResource(context, resetPeriodPrefixText).toString());
        transfersResetSuffixLabel.setText(new StringResource(context, resetPeriodSuffixText).toString());

        accountAuthBox.setText(new StringResource(context, accountAuthText).toString());
        accountAuthAttemptsLabel.setText(new StringResource(context, attemptsText).toString());
        accountAuthTimeoutLabel.setText(new StringResource(context, texts[8]).toString());
        accountAuthRestoringLabel.setText(new StringResource(context, restoringText).toString());

        ipAuthBox.setText(new StringResource(context, ipAuthText).toString());
        ipAuthAttemptsLabel.setText(new StringResource(context, attemptsText).toString());
        ipAuthTimeoutLabel.setText(new StringResource(context, texts[8]).toString());
        ipAuthRestoringLabel.setText(new StringResource(context, restoringText).toString());
    }

    private JPanel createSettingsPanel() {
        final JPanel settingsPanel = new JPanel(new MigLayout("", texts[3], texts[2]));

        settingsPanel.add(concurrentConnectionsBox);
        settingsPanel.add(concurrentConnectionsSpinner, texts[4]);
        settingsPanel.add(ipConnectionsBox);
        settingsPanel.add(ipConnectionsSpinner, texts[4]);

        settingsPanel.add(sessionDownloadsBox);
        settingsPanel.add(sessionDownloadsSpinner, texts[4]);
        settingsPanel.add(sessionUploadsBox);
        settingsPanel.add(sessionUploadsSpinner, texts[4]);
        settingsPanel.add(fileDownloadSizeBox);
        settingsPanel.add(fileDownloadSizeSpinner);
        settingsPanel.add(fileDownloadSizeUnitLabel, texts[4]);
        settingsPanel.add(fileUploadSizeBox);
        settingsPanel.add(fileUploadSizeSpinner);
        settingsPanel.add(fileUploadSizeUnitLabel, texts[4]);
        settingsPanel.add(uploadsBox);
        settingsPanel.add(uploadsSizeSpinner, texts[5]);
        settingsPanel.add(uploadsResetPrefixLabel);
        settingsPanel.add(uploadsResetPeriodSpinner);
        settingsPanel.add(uploadsResetSuffixLabel, texts[4]);
        settingsPanel.add(downloadsBox);
        settingsPanel.add(downloadsSizeSpinner, texts[5]);
        settingsPanel.add(downloadsResetPrefixLabel);
        settingsPanel.add(downloadsResetPeriodSpinner);
        settingsPanel.add(downloadsResetSuffixLabel, texts[4]);
        settingsPanel.add(transfersBox);
        settingsPanel.add(transfersSizeSpinner, texts[5]);
        settingsPanel.add(transfersResetPrefixLabel);
        settingsPanel.add(transfersResetPeriodSpinner);
        settingsPanel.add(transfersResetSuffixLabel, texts[4]);
        settingsPanel.add(accountAuthBox);
        settingsPanel.add(accountAuthAttemptsSpinner, texts[1]);
        settingsPanel.add(accountAuthAttemptsLabel);
        settingsPanel.add(accountAuthTimeoutSpinner);
        settingsPanel.add(accountAuthTimeoutLabel);
        settingsPanel.add(accountAuthRestoringSpinner);
        settingsPanel.add(accountAuthRestoringLabel, texts[4]);
        settingsPanel.add(ipAuthBox);
        settingsPanel.add(ipAuthAttemptsSpinner, texts[1]);
        settingsPanel.add(ipAuthAttemptsLabel);
        settingsPanel.add(ipAuthTimeoutSpinner);
        settingsPanel.add(ipAuthTimeoutLabel);
        settingsPanel.add(ipAuthRestoringSpinner);
        settingsPanel.add(ipAuthRestoringLabel, texts[4]);

        return settingsPanel;
    }

    private JPanel createButtonPanel() {
        JButton selectAllButton = new JButton(selectAllAction);
        JButton clearButton = new JButton(clearAction);
        JPanel buttonPanel = UITools.createButtonsPanel(new JButton[]{selectAllButton,
                clearButton}, 2);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));

        return buttonPanel;
    }

    /** First step of string constant decoding. */
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x71;
        }
        return chars;
    }

    /** Second step of string constant decoding: XOR with a five-value key. */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /** Default timeout: three minutes. */
    private static final long DEFAULT_AUTH_TIMEOUT = 3;

    /** Default failed attempt number. */
    private static final int DEFAULT_AUTH_ATTEMPTS = 3;

    /** Default restoring timeout: no timeout. */
    private static final long DEFAULT_AUTH_RESTORING = 0;

    /** The maximum attempts for authorization. */
    private static final int MAX_POSSIBLE_AUTH_ATTEMPTS = 100;

    private static final long MAX_POSSIBLE_AUTH_TIMEOUT = 1000;

    private static final long MAX_POSSIBLE_AUTH_RESTORING = 1000;

    private static final long MILLISECONDS_IN_DAY = 86400000L;

    private static final long MILLISECONDS_IN_MINUTE = 60000L;

    private static final String concurrentConnectionsText = decodeString(encodeChars(""));

    private static final String ipConnectionsText = decodeString(encodeChars(""));

    private static final String fileUploadSizeText = decodeString(encodeChars(""));

    private static final String fileDownloadSizeText = decodeString(encodeChars(""));

    private static final String sessionUploadsText = decodeString(encodeChars(""));

    private static final String sessionDownloadsText = decodeString(encodeChars(""));

    private static final String uploadsText = decodeString(encodeChars(""));

    private static final String downloadsText = decodeString(encodeChars(""));

    private static final String transfersText = decodeString(encodeChars(""));

    private static final String resetPeriodPrefixText = decodeString(encodeChars(""));

    private static final String resetPeriodSuffixText = decodeString(encodeChars(""));

    private static final String accountAuthText = decodeString(encodeChars(""));

    private static final String ipAuthText = decodeString(encodeChars(""));

    private static final String attemptsText = decodeString(encodeChars(""));

    private static final String restoringText = decodeString(encodeChars(""));

    private static final String[] texts = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
    };

    private static final Icon icon = new ImageIcon(DomainServicesPanel.class.getResource(decodeString(encodeChars(""))),
            "");

    private static final int MEGABYTE = 1024 * 1024;
}
