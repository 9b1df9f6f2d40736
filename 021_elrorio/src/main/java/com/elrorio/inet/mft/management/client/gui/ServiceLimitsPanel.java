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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.miginfocom.swing.MigLayout;

public final class ServiceLimitsPanel extends DescriptorTab {
    public static boolean reentryFlag;

    private static final String maxConcurrentConnectionsKey = xorToString(toCharArrayXor(""));
    private static final String maxIPConnectionsKey = xorToString(toCharArrayXor(""));
    private static final String maxFileUploadSizeKey = xorToString(toCharArrayXor(""));
    private static final String maxFileDownloadSizeKey = xorToString(toCharArrayXor(""));
    private static final String maxSessionUploadsKey = xorToString(toCharArrayXor(""));
    private static final String maxSessionDownloadsKey = xorToString(toCharArrayXor(""));
    private static final String maxUploadsKey = xorToString(toCharArrayXor(""));
    private static final String maxDownloadsKey = xorToString(toCharArrayXor(""));
    private static final String maxTransfersKey = xorToString(toCharArrayXor(""));
    private static final String accountAuthorizationKey = xorToString(toCharArrayXor(""));
    private static final String maxAttemptsKey = xorToString(toCharArrayXor(""));
    private static final String restoringTimeoutKey = xorToString(toCharArrayXor(""));
    private static final String ipAuthorizationKey = xorToString(toCharArrayXor(""));
    private static final String daysKey = xorToString(toCharArrayXor(""));
    private static final String minutesKey = xorToString(toCharArrayXor(""));
    private static final String[] strings;
    private static final Icon icon;
    private static final int megabyte = 1024 * 1024;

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
    private final JCheckBox maxConcurrentConnectionsCheckBox;
    private final IntegerSpinner maxConcurrentConnectionsSpinner;
    private final JCheckBox maxIPConnectionsCheckBox;
    private final IntegerSpinner maxIPConnectionsSpinner;
    private final JCheckBox maxSessionDownloadsCheckBox;
    private final IntegerSpinner maxSessionDownloadsSpinner;
    private final JCheckBox maxSessionUploadsCheckBox;
    private final IntegerSpinner maxSessionUploadsSpinner;
    private final JCheckBox maxFileDownloadSizeCheckBox;
    private final IntegerSpinner maxFileDownloadSizeSpinner;
    private final JLabel maxFileDownloadSizeLabel;
    private final JCheckBox maxFileUploadSizeCheckBox;
    private final IntegerSpinner maxFileUploadSizeSpinner;
    private final JLabel maxFileUploadSizeLabel;
    private final JCheckBox maxUploadsCheckBox;
    private final IntegerSpinner maxUploadsSpinner;
    private final JLabel maxUploadsLabel;
    private final IntegerSpinner maxUploadsPeriodSpinner;
    private final JLabel maxUploadsPeriodLabel;
    private final JCheckBox maxDownloadsCheckBox;
    private final IntegerSpinner maxDownloadsSpinner;
    private final JLabel maxDownloadsLabel;
    private final IntegerSpinner maxDownloadsPeriodSpinner;
    private final JLabel maxDownloadsPeriodLabel;
    private final JCheckBox maxTransfersCheckBox;
    private final IntegerSpinner maxTransfersSpinner;
    private final JLabel maxTransfersLabel;
    private final IntegerSpinner maxTransfersPeriodSpinner;
    private final JLabel maxTransfersPeriodLabel;
    private final JCheckBox accountAuthorizationCheckBox;
    private final IntegerSpinner accountAuthorizationMaxAttemptsSpinner;
    private final JLabel accountAuthorizationMaxAttemptsLabel;
    private final IntegerSpinner accountAuthorizationTimeoutSpinner;
    private final JLabel accountAuthorizationTimeoutLabel;
    private final IntegerSpinner accountAuthorizationRestoringTimeoutSpinner;
    private final JLabel accountAuthorizationRestoringTimeoutLabel;
    private final JCheckBox ipAuthorizationCheckBox;
    private final IntegerSpinner ipAuthorizationMaxAttemptsSpinner;
    private final JLabel ipAuthorizationMaxAttemptsLabel;
    private final IntegerSpinner ipAuthorizationTimeoutSpinner;
    private final JLabel ipAuthorizationTimeoutLabel;
    private final IntegerSpinner ipAuthorizationRestoringTimeoutSpinner;
    private final JLabel ipAuthorizationRestoringTimeoutLabel;
    private final Action addAction;
    private final Action removeAction;

    public ServiceLimitsPanel(EventContext context, DomainDescriptor descriptor) {
        super(context, descriptor.getName());
        maxConcurrentConnectionsDescriptor = (MaxConcurrentConnectionsServiceDescriptor) descriptor.findServiceDescriptor(MaxConcurrentConnectionsServiceDescriptor.class);
        maxConcurrentConnectionsCheckBox = new JCheckBox();
        maxConcurrentConnectionsSpinner = new IntegerSpinner(0L, 1000L, 1L, 100L);
        new EnablingController(maxConcurrentConnectionsCheckBox, maxConcurrentConnectionsSpinner);
        maxIPConnectionsDescriptor = (MaxIPConnectionsServiceDescriptor) descriptor.findServiceDescriptor(MaxIPConnectionsServiceDescriptor.class);
        maxIPConnectionsCheckBox = new JCheckBox();
        maxIPConnectionsSpinner = new IntegerSpinner(0L, 1000L, 1L, 100L);
        new EnablingController(maxIPConnectionsCheckBox, maxIPConnectionsSpinner);
        maxSessionDownloadsDescriptor = (MaxSessionDownloadsServiceDescriptor) descriptor.findServiceDescriptor(MaxSessionDownloadsServiceDescriptor.class);
        maxSessionDownloadsCheckBox = new JCheckBox();
        maxSessionDownloadsSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
        new EnablingController(maxSessionDownloadsCheckBox, maxSessionDownloadsSpinner);
        maxSessionUploadsDescriptor = (MaxSessionUploadsServiceDescriptor) descriptor.findServiceDescriptor(MaxSessionUploadsServiceDescriptor.class);
        maxSessionUploadsCheckBox = new JCheckBox();
        maxSessionUploadsSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
        new EnablingController(maxSessionUploadsCheckBox, maxSessionUploadsSpinner);
        maxFileDownloadSizeDescriptor = (MaxFileDownloadSizeServiceDescriptor) descriptor.findServiceDescriptor(MaxFileDownloadSizeServiceDescriptor.class);
        maxFileDownloadSizeCheckBox = new JCheckBox();
        maxFileDownloadSizeSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
        maxFileDownloadSizeLabel = new JLabel();
        new EnablingController(maxFileDownloadSizeCheckBox, maxFileDownloadSizeSpinner);
        maxFileUploadSizeDescriptor = (MaxFileUploadSizeServiceDescriptor) descriptor.findServiceDescriptor(MaxFileUploadSizeServiceDescriptor.class);
        maxFileUploadSizeCheckBox = new JCheckBox();
        maxFileUploadSizeSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
        maxFileUploadSizeLabel = new JLabel();
        new EnablingController(maxFileUploadSizeCheckBox, maxFileUploadSizeSpinner);
        maxUploadsDescriptor = (MaxUploadsServiceDescriptor) descriptor.findServiceDescriptor(MaxUploadsServiceDescriptor.class);
        maxUploadsCheckBox = new JCheckBox();
        maxUploadsSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        maxUploadsLabel = new JLabel();
        maxUploadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        maxUploadsPeriodLabel = new JLabel();
        new EnablingController(maxUploadsCheckBox, maxUploadsSpinner, maxUploadsPeriodSpinner);
        maxDownloadsDescriptor = (MaxDownloadsServiceDescriptor) descriptor.findServiceDescriptor(MaxDownloadsServiceDescriptor.class);
        maxDownloadsCheckBox = new JCheckBox();
        maxDownloadsSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        maxDownloadsLabel = new JLabel();
        maxDownloadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        maxDownloadsPeriodLabel = new JLabel();
        new EnablingController(maxDownloadsCheckBox, maxDownloadsSpinner, maxDownloadsPeriodSpinner);
        maxTransfersDescriptor = (MaxTransfersServiceDescriptor) descriptor.findServiceDescriptor(MaxTransfersServiceDescriptor.class);
        maxTransfersCheckBox = new JCheckBox();
        maxTransfersSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        maxTransfersLabel = new JLabel();
        maxTransfersPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        maxTransfersPeriodLabel = new JLabel();
        new EnablingController(maxTransfersCheckBox, maxTransfersSpinner, maxTransfersPeriodSpinner);
        new BoxController(new JCheckBox[]{maxUploadsCheckBox, maxDownloadsCheckBox},
                new JCheckBox[]{maxTransfersCheckBox});
        accountAuthorizationDescriptor = (AccountAuthorizationServiceDescriptor) descriptor.findServiceDescriptor(AccountAuthorizationServiceDescriptor.class);
        accountAuthorizationCheckBox = new JCheckBox();
        accountAuthorizationMaxAttemptsSpinner = new IntegerSpinner(1L, 100L, 1L, 3L);
        accountAuthorizationMaxAttemptsLabel = new JLabel();
        accountAuthorizationTimeoutSpinner = new IntegerSpinner(1L, 1000L, 1L, 3L);
        accountAuthorizationTimeoutLabel = new JLabel();
        accountAuthorizationRestoringTimeoutSpinner = new IntegerSpinner(0L, 1000L, 1L, 0L);
        accountAuthorizationRestoringTimeoutLabel = new JLabel();
        new EnablingController(accountAuthorizationCheckBox,
                new JComponent[]{accountAuthorizationMaxAttemptsSpinner, accountAuthorizationTimeoutSpinner, accountAuthorizationRestoringTimeoutSpinner});
        ipAuthorizationDescriptor = (IPAuthorizationServiceDescriptor) descriptor.findServiceDescriptor(IPAuthorizationServiceDescriptor.class);
        ipAuthorizationCheckBox = new JCheckBox();
        ipAuthorizationMaxAttemptsSpinner = new IntegerSpinner(1L, 100L, 1L, 3L);
        ipAuthorizationMaxAttemptsLabel = new JLabel();
        ipAuthorizationTimeoutSpinner = new IntegerSpinner(1L, 1000L, 1L, 3L);
        ipAuthorizationTimeoutLabel = new JLabel();
        ipAuthorizationRestoringTimeoutSpinner = new IntegerSpinner(0L, 1000L, 1L, 0L);
        ipAuthorizationRestoringTimeoutLabel = new JLabel();
        new EnablingController(ipAuthorizationCheckBox,
                new JComponent[]{ipAuthorizationMaxAttemptsSpinner, ipAuthorizationTimeoutSpinner, ipAuthorizationRestoringTimeoutSpinner});
        addAction = new AddAction(this.context, this);
        removeAction = new RemoveAction(this.context, this);
        initTexts();
        tabs.addTab(toString(), createSettingsPanel());
        add(createButtonsPanel(), strings[7]);
        updateControls();
    }

    public ServiceDescriptor[] getServiceDescriptors() {
        List list = new ArrayList();
        if (maxConcurrentConnectionsCheckBox.isSelected())
            list.add(new MaxConcurrentConnectionsServiceDescriptor(maxConcurrentConnectionsSpinner.getIntValue()));
        if (maxIPConnectionsCheckBox.isSelected())
            list.add(new MaxIPConnectionsServiceDescriptor(maxIPConnectionsSpinner.getIntValue()));
        if (maxSessionDownloadsCheckBox.isSelected())
            list.add(new MaxSessionDownloadsServiceDescriptor(maxSessionDownloadsSpinner.getIntValue()));
        if (maxSessionUploadsCheckBox.isSelected())
            list.add(new MaxSessionUploadsServiceDescriptor(maxSessionUploadsSpinner.getIntValue()));
        if (maxFileDownloadSizeCheckBox.isSelected())
            list.add(new MaxFileDownloadSizeServiceDescriptor(maxFileDownloadSizeSpinner.getLongValue() * megabyte));
        if (maxFileUploadSizeCheckBox.isSelected())
            list.add(new MaxFileUploadSizeServiceDescriptor(maxFileUploadSizeSpinner.getLongValue() * megabyte));
        if (maxUploadsCheckBox.isSelected())
            list.add(new MaxUploadsServiceDescriptor(maxUploadsSpinner.getLongValue() * megabyte,
                    maxUploadsPeriodSpinner.getLongValue() * 60L * 60L * 24L * 1000L));
        if (maxDownloadsCheckBox.isSelected())
            list.add(new MaxDownloadsServiceDescriptor(maxDownloadsSpinner.getLongValue() * megabyte,
                    maxDownloadsPeriodSpinner.getLongValue() * 60L * 60L * 24L * 1000L));
        if (maxTransfersCheckBox.isSelected())
            list.add(new MaxTransfersServiceDescriptor(maxTransfersSpinner.getLongValue() * megabyte,
                    maxTransfersPeriodSpinner.getLongValue() * 60L * 60L * 24L * 1000L));
        if (accountAuthorizationCheckBox.isSelected())
            list.add(new AccountAuthorizationServiceDescriptor(accountAuthorizationMaxAttemptsSpinner.getIntValue(),
                    accountAuthorizationTimeoutSpinner.getLongValue() * 60L * 1000L,
                    accountAuthorizationRestoringTimeoutSpinner.getLongValue() * 60L * 1000L));
        if (ipAuthorizationCheckBox.isSelected())
            list.add(new IPAuthorizationServiceDescriptor(ipAuthorizationMaxAttemptsSpinner.getIntValue(),
                    ipAuthorizationTimeoutSpinner.getLongValue() * 60L * 1000L,
                    ipAuthorizationRestoringTimeoutSpinner.getLongValue() * 60L * 1000L));
        return (ServiceDescriptor[]) list.toArray(new ServiceDescriptor[list.size()]);
    }

    public void updateDescriptors() {
        maxConcurrentConnectionsDescriptor = maxConcurrentConnectionsCheckBox.isSelected()
                ? new MaxConcurrentConnectionsServiceDescriptor(maxConcurrentConnectionsSpinner.getIntValue())
                : null;
        maxIPConnectionsDescriptor = maxIPConnectionsCheckBox.isSelected()
                ? new MaxIPConnectionsServiceDescriptor(maxIPConnectionsSpinner.getIntValue())
                : null;
        maxSessionDownloadsDescriptor = maxSessionDownloadsCheckBox.isSelected()
                ? new MaxSessionDownloadsServiceDescriptor(maxSessionDownloadsSpinner.getIntValue())
                : null;
        maxSessionUploadsDescriptor = maxSessionUploadsCheckBox.isSelected()
                ? new MaxSessionUploadsServiceDescriptor(maxSessionUploadsSpinner.getIntValue())
                : null;
        maxFileDownloadSizeDescriptor = maxFileDownloadSizeCheckBox.isSelected()
                ? new MaxFileDownloadSizeServiceDescriptor(maxFileDownloadSizeSpinner.getLongValue() * megabyte)
                : null;
        maxFileUploadSizeDescriptor = maxFileUploadSizeCheckBox.isSelected()
                ? new MaxFileUploadSizeServiceDescriptor(maxFileUploadSizeSpinner.getLongValue() * megabyte)
                : null;
        maxUploadsDescriptor = maxUploadsCheckBox.isSelected()
                ? new MaxUploadsServiceDescriptor(maxUploadsSpinner.getLongValue() * megabyte,
                maxUploadsPeriodSpinner.getLongValue() * 60L * 60L * 24L * 1000L)
                : null;
        maxDownloadsDescriptor = maxDownloadsCheckBox.isSelected()
                ? new MaxDownloadsServiceDescriptor(maxDownloadsSpinner.getLongValue() * megabyte,
                maxDownloadsPeriodSpinner.getLongValue() * 60L * 60L * 24L * 1000L)
                : null;
        maxTransfersDescriptor = maxTransfersCheckBox.isSelected()
                ? new MaxTransfersServiceDescriptor(maxTransfersSpinner.getLongValue() * megabyte,
                maxTransfersPeriodSpinner.getLongValue() * 60L * 60L * 24L * 1000L)
                : null;
        accountAuthorizationDescriptor = accountAuthorizationCheckBox.isSelected()
                ? new AccountAuthorizationServiceDescriptor(accountAuthorizationMaxAttemptsSpinner.getIntValue(),
                accountAuthorizationTimeoutSpinner.getLongValue() * 60L * 1000L,
                accountAuthorizationRestoringTimeoutSpinner.getLongValue() * 60L * 1000L)
                : null;
        ipAuthorizationDescriptor = ipAuthorizationCheckBox.isSelected()
                ? new IPAuthorizationServiceDescriptor(ipAuthorizationMaxAttemptsSpinner.getIntValue(),
                ipAuthorizationTimeoutSpinner.getLongValue() * 60L * 1000L,
                ipAuthorizationRestoringTimeoutSpinner.getLongValue() * 60L * 1000L)
                : null;
    }

    public void updateControls() {
        maxConcurrentConnectionsCheckBox.setSelected(maxConcurrentConnectionsDescriptor != null);
        maxConcurrentConnectionsSpinner.setIntValue(
                maxConcurrentConnectionsDescriptor != null ? maxConcurrentConnectionsDescriptor.getValue() : 100);
        maxIPConnectionsCheckBox.setSelected(maxIPConnectionsDescriptor != null);
        maxIPConnectionsSpinner.setIntValue(
                maxIPConnectionsDescriptor != null ? maxIPConnectionsDescriptor.getValue() : 100);
        maxSessionDownloadsCheckBox.setSelected(maxSessionDownloadsDescriptor != null);
        maxSessionDownloadsSpinner.setIntValue(
                maxSessionDownloadsDescriptor != null ? maxSessionDownloadsDescriptor.getValue() : 100);
        maxSessionUploadsCheckBox.setSelected(maxSessionUploadsDescriptor != null);
        maxSessionUploadsSpinner.setIntValue(
                maxSessionUploadsDescriptor != null ? maxSessionUploadsDescriptor.getValue() : 100);
        maxFileDownloadSizeCheckBox.setSelected(maxFileDownloadSizeDescriptor != null);
        maxFileDownloadSizeSpinner.setLongValue(
                maxFileDownloadSizeDescriptor != null ? maxFileDownloadSizeDescriptor.getValue() / megabyte : 100);
        maxFileUploadSizeCheckBox.setSelected(maxFileUploadSizeDescriptor != null);
        maxFileUploadSizeSpinner.setLongValue(
                maxFileUploadSizeDescriptor != null ? maxFileUploadSizeDescriptor.getValue() / megabyte : 100);
        maxUploadsCheckBox.setSelected(maxUploadsDescriptor != null);
        maxUploadsSpinner.setLongValue(
                maxUploadsDescriptor != null ? maxUploadsDescriptor.getValue() / megabyte : 1000);
        maxUploadsPeriodSpinner.setLongValue(
                maxUploadsDescriptor != null ? maxUploadsDescriptor.getResetPeriod() / 60L / 60L / 24L / 1000L : 1);
        maxDownloadsCheckBox.setSelected(maxDownloadsDescriptor != null);
        maxDownloadsSpinner.setLongValue(
                maxDownloadsDescriptor != null ? maxDownloadsDescriptor.getValue() / megabyte : 1000);
        maxDownloadsPeriodSpinner.setLongValue(
                maxDownloadsDescriptor != null ? maxDownloadsDescriptor.getResetPeriod() / 60L / 60L / 24L / 1000L : 1);
        maxTransfersCheckBox.setSelected(maxTransfersDescriptor != null);
        maxTransfersSpinner.setLongValue(
                maxTransfersDescriptor != null ? maxTransfersDescriptor.getValue() / megabyte : 1000);
        maxTransfersPeriodSpinner.setLongValue(
                maxTransfersDescriptor != null ? maxTransfersDescriptor.getResetPeriod() / 60L / 60L / 24L / 1000L : 1);
        accountAuthorizationCheckBox.setSelected(accountAuthorizationDescriptor != null);
        accountAuthorizationMaxAttemptsSpinner.setIntValue(
                accountAuthorizationDescriptor != null ? accountAuthorizationDescriptor.getMaxAttempts() : 3);
        accountAuthorizationTimeoutSpinner.setLongValue(
                accountAuthorizationDescriptor != null ? accountAuthorizationDescriptor.getMaxTimeout() / 60L / 1000L : 3);
        accountAuthorizationRestoringTimeoutSpinner.setLongValue(
                accountAuthorizationDescriptor != null ? accountAuthorizationDescriptor.getRestoringTimeout() / 60L / 1000L : 0);
        ipAuthorizationCheckBox.setSelected(ipAuthorizationDescriptor != null);
        ipAuthorizationMaxAttemptsSpinner.setIntValue(
                ipAuthorizationDescriptor != null ? ipAuthorizationDescriptor.getMaxAttempts() : 3);
        ipAuthorizationTimeoutSpinner.setLongValue(
                ipAuthorizationDescriptor != null ? ipAuthorizationDescriptor.getMaxTimeout() / 60L / 1000L : 3);
        ipAuthorizationRestoringTimeoutSpinner.setLongValue(
                ipAuthorizationDescriptor != null ? ipAuthorizationDescriptor.getRestoringTimeout() / 60L / 1000L : 0);
    }

    public void showMenu(Component component, int x, int y) {
        JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem items = new JMenuItem(addAction);
        items.setFont(items.getFont().deriveFont(Font.PLAIN));
        popupMenu.add(items);
        items = new JMenuItem(removeAction);
        items.setFont(items.getFont().deriveFont(Font.PLAIN));
        popupMenu.add(items);
        popupMenu.show(component, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return strings[8];
    }

    private void initTexts() {
        maxConcurrentConnectionsCheckBox.setText(new StringResource(context, maxConcurrentConnectionsKey).toString());
        maxIPConnectionsCheckBox.setText(new StringResource(context, maxIPConnectionsKey).toString());
        maxSessionDownloadsCheckBox.setText(new StringResource(context, maxSessionDownloadsKey).toString());
        maxSessionUploadsCheckBox.setText(new StringResource(context, maxSessionUploadsKey).toString());
        maxFileDownloadSizeCheckBox.setText(new StringResource(context, maxFileDownloadSizeKey).toString());
        maxFileDownloadSizeLabel.setText(new StringResource(context, strings[0]).toString());
        maxFileUploadSizeCheckBox.setText(new StringResource(context, maxFileUploadSizeKey).toString());
        maxFileUploadSizeLabel.setText(new StringResource(context, strings[0]).toString());
        maxUploadsCheckBox.setText(new StringResource(context, maxUploadsKey).toString());
        maxUploadsLabel.setText(new StringResource(context, daysKey).toString());
        maxUploadsPeriodLabel.setText(new StringResource(context, minutesKey).toString());
        maxDownloadsCheckBox.setText(new StringResource(context, maxDownloadsKey).toString());
        maxDownloadsLabel.setText(new StringResource(context, daysKey).toString());
        maxDownloadsPeriodLabel.setText(new StringResource(context, minutesKey).toString());
        maxTransfersCheckBox.setText(new StringResource(context, maxTransfersKey).toString());
        maxTransfersLabel.setText(new StringResource(context, daysKey).toString());
        maxTransfersPeriodLabel.setText(new StringResource(context, minutesKey).toString());
        accountAuthorizationCheckBox.setText(new StringResource(context, accountAuthorizationKey).toString());
        accountAuthorizationMaxAttemptsLabel.setText(new StringResource(context, maxAttemptsKey).toString());
        accountAuthorizationTimeoutLabel.setText(new StringResource(context, strings[1]).toString());
        accountAuthorizationRestoringTimeoutLabel.setText(new StringResource(context, restoringTimeoutKey).toString());
        ipAuthorizationCheckBox.setText(new StringResource(context, ipAuthorizationKey).toString());
        ipAuthorizationMaxAttemptsLabel.setText(new StringResource(context, maxAttemptsKey).toString());
        ipAuthorizationTimeoutLabel.setText(new StringResource(context, strings[1]).toString());
        ipAuthorizationRestoringTimeoutLabel.setText(new StringResource(context, restoringTimeoutKey).toString());
    }

    private JPanel createSettingsPanel() {
        JPanel panel = new JPanel(new MigLayout("", strings[2], strings[5]));
        panel.add(maxConcurrentConnectionsCheckBox);
        panel.add(maxConcurrentConnectionsSpinner, strings[6]);
        panel.add(maxIPConnectionsCheckBox);
        panel.add(maxIPConnectionsSpinner, strings[6]);
        panel.add(maxSessionDownloadsCheckBox);
        panel.add(maxSessionDownloadsSpinner, strings[6]);
        panel.add(maxSessionUploadsCheckBox);
        panel.add(maxSessionUploadsSpinner, strings[6]);
        panel.add(maxFileDownloadSizeCheckBox);
        panel.add(maxFileDownloadSizeSpinner);
        panel.add(maxFileDownloadSizeLabel, strings[6]);
        panel.add(maxFileUploadSizeCheckBox);
        panel.add(maxFileUploadSizeSpinner);
        panel.add(maxFileUploadSizeLabel, strings[6]);
        panel.add(maxUploadsCheckBox);
        panel.add(maxUploadsSpinner, strings[3]);
        panel.add(maxUploadsLabel);
        panel.add(maxUploadsPeriodSpinner);
        panel.add(maxUploadsPeriodLabel, strings[6]);
        panel.add(maxDownloadsCheckBox);
        panel.add(maxDownloadsSpinner, strings[3]);
        panel.add(maxDownloadsLabel);
        panel.add(maxDownloadsPeriodSpinner);
        panel.add(maxDownloadsPeriodLabel, strings[6]);
        panel.add(maxTransfersCheckBox);
        panel.add(maxTransfersSpinner, strings[3]);
        panel.add(maxTransfersLabel);
        panel.add(maxTransfersPeriodSpinner);
        panel.add(maxTransfersPeriodLabel, strings[6]);
        panel.add(accountAuthorizationCheckBox);
        panel.add(accountAuthorizationMaxAttemptsSpinner, strings[4]);
        panel.add(accountAuthorizationMaxAttemptsLabel);
        panel.add(accountAuthorizationTimeoutSpinner);
        panel.add(accountAuthorizationTimeoutLabel);
        panel.add(accountAuthorizationRestoringTimeoutSpinner);
        panel.add(accountAuthorizationRestoringTimeoutLabel, strings[6]);
        panel.add(ipAuthorizationCheckBox);
        panel.add(ipAuthorizationMaxAttemptsSpinner, strings[4]);
        panel.add(ipAuthorizationMaxAttemptsLabel);
        panel.add(ipAuthorizationTimeoutSpinner);
        panel.add(ipAuthorizationTimeoutLabel);
        panel.add(ipAuthorizationRestoringTimeoutSpinner);
        panel.add(ipAuthorizationRestoringTimeoutLabel, strings[6]);
        return panel;
    }

    private JPanel createButtonsPanel() {
        JPanel panel = UITools.createButtonsPanel(new JButton[]{new JButton(addAction), new JButton(removeAction)}, 2);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    // First stage of decoding the obfuscated string constants
    private static char[] toCharArrayXor(String strings) {
        char[] chars = strings.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x4f);
        return chars;
    }

    // Second stage: XOR with a repeating five-value key
    private static String xorToString(char[] chars) {
        for (int index = 0, charsLength = chars.length; index < charsLength; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        strings = new String[]{xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor(""))
        };
        icon = new ImageIcon(ServiceLimitsPanel.class.getResource(xorToString(toCharArrayXor(""))), "");
    }

}
