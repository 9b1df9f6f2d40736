package com.elrorio.inet.mft.management.client.gui.domain.security;

import com.elrorio.inet.mft.management.client.gui.common.DomainPanel;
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
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.BoxController;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.miginfocom.swing.MigLayout;

public final class ServiceLimitsPanel extends DomainPanel {

    private static final String concurrentConnectionsText = decodeXor(xorChars(""));
    private static final String ipConnectionsText = decodeXor(xorChars(""));
    private static final String fileUploadSizeText = decodeXor(xorChars(""));
    private static final String fileDownloadSizeText = decodeXor(xorChars(""));
    private static final String sessionUploadsText = decodeXor(xorChars(""));
    private static final String sessionDownloadsText = decodeXor(xorChars(""));
    private static final String uploadsText = decodeXor(xorChars(""));
    private static final String downloadsText = decodeXor(xorChars(""));
    private static final String transfersText = decodeXor(xorChars(""));
    private static final String volumeLabelText = decodeXor(xorChars(""));
    private static final String periodLabelText = decodeXor(xorChars(""));
    private static final String accountAuthText = decodeXor(xorChars(""));
    private static final String ipAuthText = decodeXor(xorChars(""));
    private static final String authAttemptsText = decodeXor(xorChars(""));
    private static final String authTimeoutText = decodeXor(xorChars(""));
    private static final Icon icon = new ImageIcon(ServiceLimitsPanel.class.getResource(decodeXor(xorChars(""))), "");
    private static final int MEGABYTE = 1024 * 1024;

    private MaxConcurrentConnectionsServiceDescriptor concurrentConnectionsDescriptor;
    private MaxIPConnectionsServiceDescriptor ipConnectionsDescriptor;
    private MaxSessionDownloadsServiceDescriptor sessionDownloadsDescriptor;
    private MaxSessionUploadsServiceDescriptor sessionUploadsDescriptor;
    private MaxFileDownloadSizeServiceDescriptor fileDownloadSizeDescriptor;
    private MaxFileUploadSizeServiceDescriptor fileUploadSizeDescriptor;
    private MaxUploadsServiceDescriptor uploadsDescriptor;
    private MaxDownloadsServiceDescriptor downloadsDescriptor;
    private MaxTransfersServiceDescriptor transfersDescriptor;
    private AccountAuthorizationServiceDescriptor accountAuthDescriptor;
    private IPAuthorizationServiceDescriptor ipAuthDescriptor;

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
    private final IntegerSpinner uploadsVolumeSpinner;
    private final JLabel uploadsVolumeLabel;
    private final IntegerSpinner uploadsPeriodSpinner;
    private final JLabel uploadsPeriodLabel;
    private final JCheckBox downloadsBox;
    private final IntegerSpinner downloadsVolumeSpinner;
    private final JLabel downloadsVolumeLabel;
    private final IntegerSpinner downloadsPeriodSpinner;
    private final JLabel downloadsPeriodLabel;
    private final JCheckBox transfersBox;
    private final IntegerSpinner transfersVolumeSpinner;
    private final JLabel transfersVolumeLabel;
    private final IntegerSpinner transfersPeriodSpinner;
    private final JLabel transfersPeriodLabel;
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

    private final Action applyAction;
    private final Action resetAction;

    public static int eventCounter;

    public ServiceLimitsPanel(EventContext context, DomainDescriptor domainDescriptor) {
        super(context, domainDescriptor.getName());
        int localEventCounter = eventCounter;

        concurrentConnectionsDescriptor = (MaxConcurrentConnectionsServiceDescriptor) domainDescriptor.findServiceDescriptor(MaxConcurrentConnectionsServiceDescriptor.class);
        concurrentConnectionsBox = new JCheckBox();
        concurrentConnectionsSpinner = new IntegerSpinner(0L, 1000L, 1L, 100L);
        new EnablingController(concurrentConnectionsBox, new JComponent[]{concurrentConnectionsSpinner});

        ipConnectionsDescriptor = (MaxIPConnectionsServiceDescriptor) domainDescriptor.findServiceDescriptor(MaxIPConnectionsServiceDescriptor.class);
        ipConnectionsBox = new JCheckBox();
        ipConnectionsSpinner = new IntegerSpinner(0L, 1000L, 1L, 100L);
        new EnablingController(ipConnectionsBox, new JComponent[]{ipConnectionsSpinner});

        sessionDownloadsDescriptor = (MaxSessionDownloadsServiceDescriptor) domainDescriptor.findServiceDescriptor(MaxSessionDownloadsServiceDescriptor.class);
        sessionDownloadsBox = new JCheckBox();
        sessionDownloadsSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
        new EnablingController(sessionDownloadsBox, new JComponent[]{sessionDownloadsSpinner});

        sessionUploadsDescriptor = (MaxSessionUploadsServiceDescriptor) domainDescriptor.findServiceDescriptor(MaxSessionUploadsServiceDescriptor.class);
        sessionUploadsBox = new JCheckBox();
        sessionUploadsSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
        new EnablingController(sessionUploadsBox, new JComponent[]{sessionUploadsSpinner});

        fileDownloadSizeDescriptor = (MaxFileDownloadSizeServiceDescriptor) domainDescriptor.findServiceDescriptor(MaxFileDownloadSizeServiceDescriptor.class);
        fileDownloadSizeBox = new JCheckBox();
        fileDownloadSizeSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
        fileDownloadSizeUnitLabel = new JLabel();
        new EnablingController(fileDownloadSizeBox, new JComponent[]{fileDownloadSizeSpinner});

        fileUploadSizeDescriptor = (MaxFileUploadSizeServiceDescriptor) domainDescriptor.findServiceDescriptor(MaxFileUploadSizeServiceDescriptor.class);
        fileUploadSizeBox = new JCheckBox();
        fileUploadSizeSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
        fileUploadSizeUnitLabel = new JLabel();
        new EnablingController(fileUploadSizeBox, new JComponent[]{fileUploadSizeSpinner});

        uploadsDescriptor = (MaxUploadsServiceDescriptor) domainDescriptor.findServiceDescriptor(MaxUploadsServiceDescriptor.class);
        uploadsBox = new JCheckBox();
        uploadsVolumeSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        uploadsVolumeLabel = new JLabel();
        uploadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        uploadsPeriodLabel = new JLabel();
        new EnablingController(uploadsBox, new JComponent[]{uploadsVolumeSpinner, uploadsPeriodSpinner});

        downloadsDescriptor = (MaxDownloadsServiceDescriptor) domainDescriptor.findServiceDescriptor(MaxDownloadsServiceDescriptor.class);
        downloadsBox = new JCheckBox();
        downloadsVolumeSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        downloadsVolumeLabel = new JLabel();
        downloadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        downloadsPeriodLabel = new JLabel();
        new EnablingController(downloadsBox, new JComponent[]{downloadsVolumeSpinner, downloadsPeriodSpinner});

        transfersDescriptor = (MaxTransfersServiceDescriptor) domainDescriptor.findServiceDescriptor(MaxTransfersServiceDescriptor.class);
        transfersBox = new JCheckBox();
        transfersVolumeSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        transfersVolumeLabel = new JLabel();
        transfersPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        transfersPeriodLabel = new JLabel();
        new EnablingController(transfersBox, new JComponent[]{transfersVolumeSpinner, transfersPeriodSpinner});

        new BoxController(new JCheckBox[]{uploadsBox, downloadsBox}, new JCheckBox[]{transfersBox});

        accountAuthDescriptor = (AccountAuthorizationServiceDescriptor) domainDescriptor.findServiceDescriptor(AccountAuthorizationServiceDescriptor.class);
        accountAuthBox = new JCheckBox();
        accountAuthAttemptsSpinner = new IntegerSpinner(1L, 100L, 1L, 3L);
        accountAuthAttemptsLabel = new JLabel();
        accountAuthTimeoutSpinner = new IntegerSpinner(1L, 1000L, 1L, 3L);
        accountAuthTimeoutLabel = new JLabel();
        accountAuthRestoringSpinner = new IntegerSpinner(0L, 1000L, 1L, 0L);
        accountAuthRestoringLabel = new JLabel();
        new EnablingController(accountAuthBox, new JComponent[]{accountAuthAttemptsSpinner, accountAuthTimeoutSpinner, accountAuthRestoringSpinner});

        ipAuthDescriptor = (IPAuthorizationServiceDescriptor) domainDescriptor.findServiceDescriptor(IPAuthorizationServiceDescriptor.class);
        ipAuthBox = new JCheckBox();
        ipAuthAttemptsSpinner = new IntegerSpinner(1L, 100L, 1L, 3L);
        ipAuthAttemptsLabel = new JLabel();
        ipAuthTimeoutSpinner = new IntegerSpinner(1L, 1000L, 1L, 3L);
        ipAuthTimeoutLabel = new JLabel();
        ipAuthRestoringSpinner = new IntegerSpinner(0L, 1000L, 1L, 0L);
        ipAuthRestoringLabel = new JLabel();
        new EnablingController(ipAuthBox, new JComponent[]{ipAuthAttemptsSpinner, ipAuthTimeoutSpinner, ipAuthRestoringSpinner});

        applyAction = new ApplyDescriptorsAction(this.context, this);
        resetAction = new CancelAction(this.context, this);

        applyLabelTexts();
        tabs.addTab(toString(), createSettingsPanel());
        updateUiFromDescriptors();
        if (localEventCounter != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public ServiceDescriptor[] getServiceDescriptors() {
        return new ServiceDescriptor[]{
            concurrentConnectionsDescriptor,
            ipConnectionsDescriptor,
            sessionDownloadsDescriptor,
            sessionUploadsDescriptor,
            fileDownloadSizeDescriptor,
            fileUploadSizeDescriptor,
            uploadsDescriptor,
            downloadsDescriptor,
            transfersDescriptor,
            accountAuthDescriptor,
            ipAuthDescriptor};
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
            descriptors.add(new MaxFileDownloadSizeServiceDescriptor(fileDownloadSizeSpinner.getLongValue() * MEGABYTE));
        }
        if (fileUploadSizeBox.isSelected()) {
            descriptors.add(new MaxFileUploadSizeServiceDescriptor(fileUploadSizeSpinner.getLongValue() * MEGABYTE));
        }
        if (uploadsBox.isSelected()) {
            descriptors.add(new MaxUploadsServiceDescriptor(
                    uploadsVolumeSpinner.getLongValue() * MEGABYTE,
                    uploadsPeriodSpinner.getLongValue() * 86400000L));
        }
        if (downloadsBox.isSelected()) {
            descriptors.add(new MaxDownloadsServiceDescriptor(
                    downloadsVolumeSpinner.getLongValue() * MEGABYTE,
                    downloadsPeriodSpinner.getLongValue() * 86400000L));
        }
        if (transfersBox.isSelected()) {
            descriptors.add(new MaxTransfersServiceDescriptor(
                    transfersVolumeSpinner.getLongValue() * MEGABYTE,
                    transfersPeriodSpinner.getLongValue() * 86400000L));
        }
        if (accountAuthBox.isSelected()) {
            descriptors.add(new AccountAuthorizationServiceDescriptor(
                    accountAuthAttemptsSpinner.getIntValue(),
                    accountAuthTimeoutSpinner.getLongValue() * 60000L,
                    accountAuthRestoringSpinner.getLongValue() * 60000L));
        }
        if (ipAuthBox.isSelected()) {
            descriptors.add(new IPAuthorizationServiceDescriptor(
                    ipAuthAttemptsSpinner.getIntValue(),
                    ipAuthTimeoutSpinner.getLongValue() * 60000L,
                    ipAuthRestoringSpinner.getLongValue() * 60000L));
        }
        return descriptors.toArray(new ServiceDescriptor[descriptors.size()]);
    }

    public void updateDescriptorsFromUi() {
        concurrentConnectionsDescriptor = concurrentConnectionsBox.isSelected() ? new MaxConcurrentConnectionsServiceDescriptor(concurrentConnectionsSpinner.getIntValue()) : null;
        ipConnectionsDescriptor = ipConnectionsBox.isSelected() ? new MaxIPConnectionsServiceDescriptor(ipConnectionsSpinner.getIntValue()) : null;
        sessionDownloadsDescriptor = sessionDownloadsBox.isSelected() ? new MaxSessionDownloadsServiceDescriptor(sessionDownloadsSpinner.getIntValue()) : null;
        sessionUploadsDescriptor = sessionUploadsBox.isSelected() ? new MaxSessionUploadsServiceDescriptor(sessionUploadsSpinner.getIntValue()) : null;

        fileDownloadSizeDescriptor = fileDownloadSizeBox.isSelected() ? new MaxFileDownloadSizeServiceDescriptor(fileDownloadSizeSpinner.getLongValue() * MEGABYTE) : null;
        fileUploadSizeDescriptor = fileUploadSizeBox.isSelected() ? new MaxFileUploadSizeServiceDescriptor(fileUploadSizeSpinner.getLongValue() * MEGABYTE) : null;
        uploadsDescriptor = uploadsBox.isSelected() ?
                new MaxUploadsServiceDescriptor(uploadsVolumeSpinner.getLongValue() * MEGABYTE, uploadsPeriodSpinner.getLongValue() * 86400000L) : null;
        downloadsDescriptor = downloadsBox.isSelected() ?
                new MaxDownloadsServiceDescriptor(downloadsVolumeSpinner.getLongValue() * MEGABYTE, downloadsPeriodSpinner.getLongValue() * 86400000L) : null;
        transfersDescriptor = transfersBox.isSelected() ?
                new MaxTransfersServiceDescriptor(transfersVolumeSpinner.getLongValue() * MEGABYTE, transfersPeriodSpinner.getLongValue() * 86400000L) : null;
        accountAuthDescriptor = accountAuthBox.isSelected() ?
                new AccountAuthorizationServiceDescriptor(accountAuthAttemptsSpinner.getIntValue(), accountAuthTimeoutSpinner.getLongValue() * 60000L, accountAuthRestoringSpinner.getLongValue() * 60000L) : null;
        ipAuthDescriptor = ipAuthBox.isSelected() ?
                new IPAuthorizationServiceDescriptor(ipAuthAttemptsSpinner.getIntValue(), ipAuthTimeoutSpinner.getLongValue() * 60000L, ipAuthRestoringSpinner.getLongValue() * 60000L) : null;
    }

    public void updateUiFromDescriptors() {
        int localEventCounter = eventCounter;

        concurrentConnectionsBox.setSelected(concurrentConnectionsDescriptor != null);
        concurrentConnectionsSpinner.setIntValue((concurrentConnectionsDescriptor != null) ? concurrentConnectionsDescriptor.getValue() : 100);
        ipConnectionsBox.setSelected(ipConnectionsDescriptor != null);
        ipConnectionsSpinner.setIntValue((ipConnectionsDescriptor != null) ? ipConnectionsDescriptor.getValue() : 100);
        sessionDownloadsBox.setSelected(sessionDownloadsDescriptor != null);
        sessionDownloadsSpinner.setIntValue((sessionDownloadsDescriptor != null) ? sessionDownloadsDescriptor.getValue() : 100);
        sessionUploadsBox.setSelected(sessionUploadsDescriptor != null);
        sessionUploadsSpinner.setIntValue((sessionUploadsDescriptor != null) ? sessionUploadsDescriptor.getValue() : 100);
        fileDownloadSizeBox.setSelected(fileDownloadSizeDescriptor != null);
        fileDownloadSizeSpinner.setLongValue((fileDownloadSizeDescriptor != null) ? (fileDownloadSizeDescriptor.getValue() / MEGABYTE) : 100L);
        fileUploadSizeBox.setSelected(fileUploadSizeDescriptor != null);
        fileUploadSizeSpinner.setLongValue((fileUploadSizeDescriptor != null) ? (fileUploadSizeDescriptor.getValue() / MEGABYTE) : 100L);
        uploadsBox.setSelected(uploadsDescriptor != null);
        uploadsVolumeSpinner.setLongValue((uploadsDescriptor != null) ? (uploadsDescriptor.getValue() / MEGABYTE) : 1000L);
        uploadsPeriodSpinner.setLongValue((uploadsDescriptor != null) ? (uploadsDescriptor.getResetPeriod() / 86400000L) : 1L);
        downloadsBox.setSelected(downloadsDescriptor != null);
        downloadsVolumeSpinner.setLongValue((downloadsDescriptor != null) ? (downloadsDescriptor.getValue() / MEGABYTE) : 1000L);
        downloadsPeriodSpinner.setLongValue((downloadsDescriptor != null) ? (downloadsDescriptor.getResetPeriod() / 86400000L) : 1L);
        transfersBox.setSelected(transfersDescriptor != null);
        transfersVolumeSpinner.setLongValue((transfersDescriptor != null) ? (transfersDescriptor.getValue() / MEGABYTE) : 1000L);
        transfersPeriodSpinner.setLongValue((transfersDescriptor != null) ? (transfersDescriptor.getResetPeriod() / 86400000L) : 1L);
        accountAuthBox.setSelected(accountAuthDescriptor != null);
        accountAuthAttemptsSpinner.setIntValue((accountAuthDescriptor != null) ? accountAuthDescriptor.getMaxAttempts() : 3);
        accountAuthTimeoutSpinner.setLongValue((accountAuthDescriptor != null) ? (accountAuthDescriptor.getMaxTimeout() / 60000L) : 3L);
        accountAuthRestoringSpinner.setLongValue((accountAuthDescriptor != null) ? (accountAuthDescriptor.getRestoringTimeout() / 60000L) : 0L);
        ipAuthBox.setSelected(ipAuthDescriptor != null);
        ipAuthAttemptsSpinner.setIntValue((ipAuthDescriptor != null) ? ipAuthDescriptor.getMaxAttempts() : 3);
        ipAuthTimeoutSpinner.setLongValue((ipAuthDescriptor != null) ? (ipAuthDescriptor.getMaxTimeout() / 60000L) : 3L);
        ipAuthRestoringSpinner.setLongValue((ipAuthDescriptor != null) ? (ipAuthDescriptor.getRestoringTimeout() / 60000L) : 0L);
        if (AbstractEvent.flag) eventCounter = ++localEventCounter;
    }

    public void showMenu(Component invoker, int x, int y) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem applyMenuItem = new JMenuItem(applyAction);
        applyMenuItem.setFont(applyMenuItem.getFont().deriveFont(Font.PLAIN));
        menu.add(applyMenuItem);
        JMenuItem resetMenuItem = new JMenuItem(resetAction);
        resetMenuItem.setFont(resetMenuItem.getFont().deriveFont(Font.PLAIN));
        menu.add(resetMenuItem);
        menu.show(invoker, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return strings[0];
    }

    private void applyLabelTexts() {
        concurrentConnectionsBox.setText(new StringResource(context, concurrentConnectionsText).toString());
        ipConnectionsBox.setText(new StringResource(context, ipConnectionsText).toString());
        sessionDownloadsBox.setText(new StringResource(context, sessionDownloadsText).toString());
        sessionUploadsBox.setText(new StringResource(context, sessionUploadsText).toString());
        fileDownloadSizeBox.setText(new StringResource(context, fileDownloadSizeText).toString());
        fileDownloadSizeUnitLabel.setText(new StringResource(context, strings[2]).toString());
        fileUploadSizeBox.setText(new StringResource(context, fileUploadSizeText).toString());
        fileUploadSizeUnitLabel.setText(new StringResource(context, strings[2]).toString());
        uploadsBox.setText(new StringResource(context, uploadsText).toString());
        uploadsVolumeLabel.setText(new StringResource(context, volumeLabelText).toString());
        uploadsPeriodLabel.setText(new StringResource(context, periodLabelText).toString());
        downloadsBox.setText(new StringResource(context, downloadsText).toString());
        downloadsVolumeLabel.setText(new StringResource(context, volumeLabelText).toString());
        downloadsPeriodLabel.setText(new StringResource(context, periodLabelText).toString());
        transfersBox.setText(new StringResource(context, transfersText).toString());
        transfersVolumeLabel.setText(new StringResource(context, volumeLabelText).toString());
        transfersPeriodLabel.setText(new StringResource(context, periodLabelText).toString());
        accountAuthBox.setText(new StringResource(context, accountAuthText).toString());
        accountAuthAttemptsLabel.setText(new StringResource(context, authAttemptsText).toString());
        accountAuthTimeoutLabel.setText(new StringResource(context, strings[1]).toString());
        accountAuthRestoringLabel.setText(new StringResource(context, authTimeoutText).toString());
        ipAuthBox.setText(new StringResource(context, ipAuthText).toString());
        ipAuthAttemptsLabel.setText(new StringResource(context, authAttemptsText).toString());
        ipAuthTimeoutLabel.setText(new StringResource(context, strings[1]).toString());
        ipAuthRestoringLabel.setText(new StringResource(context, authTimeoutText).toString());
    }

    private JPanel createSettingsPanel() {
        JPanel settingsPanel = new JPanel(new MigLayout(strings[4], strings[10], strings[9]));
        settingsPanel.add(concurrentConnectionsBox);
        settingsPanel.add(concurrentConnectionsSpinner, strings[12]);
        settingsPanel.add(ipConnectionsBox);
        settingsPanel.add(ipConnectionsSpinner, strings[12]);
        settingsPanel.add(sessionDownloadsBox);
        settingsPanel.add(sessionDownloadsSpinner, strings[12]);
        settingsPanel.add(sessionUploadsBox);
        settingsPanel.add(sessionUploadsSpinner, strings[12]);
        settingsPanel.add(fileDownloadSizeBox);
        settingsPanel.add(fileDownloadSizeSpinner);
        settingsPanel.add(fileDownloadSizeUnitLabel, strings[12]);
        settingsPanel.add(fileUploadSizeBox);
        settingsPanel.add(fileUploadSizeSpinner);
        settingsPanel.add(fileUploadSizeUnitLabel, strings[12]);
        settingsPanel.add(uploadsBox);
        settingsPanel.add(uploadsVolumeSpinner, strings[7]);
        settingsPanel.add(uploadsVolumeLabel);
        settingsPanel.add(uploadsPeriodSpinner);
        settingsPanel.add(uploadsPeriodLabel, strings[12]);
        settingsPanel.add(downloadsBox);
        settingsPanel.add(downloadsVolumeSpinner, strings[7]);
        settingsPanel.add(downloadsVolumeLabel);
        settingsPanel.add(downloadsPeriodSpinner);
        settingsPanel.add(downloadsPeriodLabel, strings[12]);
        settingsPanel.add(transfersBox);
        settingsPanel.add(transfersVolumeSpinner, strings[7]);
        settingsPanel.add(transfersVolumeLabel);
        settingsPanel.add(transfersPeriodSpinner);
        settingsPanel.add(transfersPeriodLabel, strings[12]);
        settingsPanel.add(accountAuthBox);
        settingsPanel.add(accountAuthAttemptsSpinner, strings[8]);
        settingsPanel.add(accountAuthAttemptsLabel);
        settingsPanel.add(accountAuthTimeoutSpinner);
        settingsPanel.add(accountAuthTimeoutLabel);
        settingsPanel.add(accountAuthRestoringSpinner);
        settingsPanel.add(accountAuthRestoringLabel, strings[12]);
        settingsPanel.add(ipAuthBox);
        settingsPanel.add(ipAuthAttemptsSpinner, strings[8]);
        settingsPanel.add(ipAuthAttemptsLabel);
        settingsPanel.add(ipAuthTimeoutSpinner);
        settingsPanel.add(ipAuthTimeoutLabel);
        settingsPanel.add(ipAuthRestoringSpinner);
        settingsPanel.add(ipAuthRestoringLabel, strings[12]);
        settingsPanel.setBorder(UITools.createDataBorder());
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(settingsPanel, strings[11]);
        panel.add(createButtonPanel(), strings[6]);
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[4], strings[5], ""));
        JButton applyButton = new JButton(applyAction);
        JButton resetButton = new JButton(resetAction);
        UITools.makeSameWidth(applyButton, resetButton);
        buttonPanel.add(applyButton, strings[3]);
        buttonPanel.add(resetButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    // Decodes the obfuscated string constants of this class.
    private static char[] xorChars(String string) {
        char[] val = string.toCharArray();
        if (val.length < 2) {
            val[0] ^= 0x0F;
        }
        return val;
    }

    private static String decodeXor(char[] val) {
        for (int i = 0, len = val.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    val[i] ^= 0x55;
                    break;
                case 1:
                    val[i] ^= 0x3A;
                    break;
                case 2:
                    val[i] ^= 0x39;
                    break;
                case 3:
                    val[i] ^= 0x1E;
                    break;
                default:
                    val[i] ^= 0x0F;
                    break;
            }
        }
        return new String(val).intern();
    }

    private static final String[] strings;

    static {
        String[] xorString = new String[13];
        xorString[0] = decodeXor(xorChars(""));
        xorString[1] = decodeXor(xorChars(""));
        xorString[2] = decodeXor(xorChars(""));
        xorString[3] = decodeXor(xorChars(""));
        xorString[4] = decodeXor(xorChars(""));
        xorString[5] = decodeXor(xorChars(""));
        xorString[6] = decodeXor(xorChars(""));
        xorString[7] = decodeXor(xorChars(""));
        xorString[8] = decodeXor(xorChars(""));
        xorString[9] = decodeXor(xorChars(""));
        xorString[10] = decodeXor(xorChars(""));
        xorString[11] = decodeXor(xorChars(""));
        xorString[12] = decodeXor(xorChars(""));
        strings = xorString;
    }
}
