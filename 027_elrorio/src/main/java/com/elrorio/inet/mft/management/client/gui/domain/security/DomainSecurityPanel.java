package com.elrorio.inet.mft.management.client.gui.domain.security;

import com.elrorio.inet.mft.management.client.gui.common.AbstractTabbedNode;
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

public final class DomainSecurityPanel extends AbstractTabbedNode {

  private static final String maxConcurrentText;
  private static final String maxIpText;
  private static final String maxSessionDownloadsText;
  private static final String maxSessionUploadsText;
  private static final String maxFileDownloadText;
  private static final String maxFileUploadText;
  private static final String maxUploadsText;
  private static final String maxDownloadsText;
  private static final String maxTransfersText;
  private static final String bytesLabelText;
  private static final String periodLabelText;
  private static final String accountAuthText;
  private static final String ipAuthText;
  private static final String attemptsText;
  private static final String restoreText;

  static {
    String[] strs = new String[13];

    attemptsText = 
      decodeString(toXorChars(""));

    maxConcurrentText = 
      decodeString(toXorChars(""));

    ipAuthText = 
      decodeString(toXorChars(""));

    maxUploadsText = 
      decodeString(toXorChars(""));

    maxDownloadsText = 
      decodeString(toXorChars(""));

    maxSessionDownloadsText = 
      decodeString(toXorChars(""));

    accountAuthText = 
      decodeString(toXorChars(""));

    maxTransfersText = 
      decodeString(toXorChars(""));

    maxSessionUploadsText = 
      decodeString(toXorChars(""));

    restoreText = 
      decodeString(toXorChars(""));

    periodLabelText = 
      decodeString(toXorChars(""));

    maxFileUploadText = 
      decodeString(toXorChars(""));

    maxFileDownloadText = 
      decodeString(toXorChars(""));

    bytesLabelText = 
      decodeString(toXorChars(""));

    maxIpText = 
      decodeString(toXorChars(""));

    strs[0] = 
      decodeString(toXorChars(""));

    strs[1] = 
      decodeString(toXorChars(""));

    strs[2] = 
      decodeString(toXorChars(""));

    strs[3] = 
      decodeString(toXorChars(""));

    strs[4] = 
      decodeString(toXorChars(""));

    strs[5] = 
      decodeString(toXorChars(""));

    strs[6] = 
      decodeString(toXorChars(""));

    strs[7] = 
      decodeString(toXorChars(""));

    strs[8] = 
      decodeString(toXorChars(""));

    strs[9] = 
      decodeString(toXorChars(""));

    strs[10] = 
      decodeString(toXorChars(""));

    strs[11] = 
      decodeString(toXorChars(""));

    strs[12] = 
      decodeString(toXorChars(""));

    strings = strs;

    icon = new ImageIcon(DomainSecurityPanel.class.getResource(decodeString(toXorChars(""))), "");
  }

  private static final int BYTES_PER_MEGABYTE = 1024 * 1024;

  private MaxConcurrentConnectionsServiceDescriptor maxConcurrentDescriptor;
  private MaxIPConnectionsServiceDescriptor maxIpDescriptor;

  private MaxSessionDownloadsServiceDescriptor maxSessionDownloadsDescriptor;
  private MaxSessionUploadsServiceDescriptor maxSessionUploadsDescriptor;

  private MaxFileDownloadSizeServiceDescriptor maxFileDownloadDescriptor;
  private MaxFileUploadSizeServiceDescriptor maxFileUploadDescriptor;

  private MaxUploadsServiceDescriptor maxUploadsDescriptor;
  private MaxDownloadsServiceDescriptor maxDownloadsDescriptor;
  private MaxTransfersServiceDescriptor maxTransfersDescriptor;

  private AccountAuthorizationServiceDescriptor accountAuthDescriptor;
  private IPAuthorizationServiceDescriptor ipAuthDescriptor;

  private final JCheckBox maxConcurrentCheck;
  private final IntegerSpinner maxConcurrentSpinner;
  private final JCheckBox maxIpCheck;
  private final IntegerSpinner maxIpSpinner;

  private final JCheckBox maxSessionDownloadsCheck;
  private final IntegerSpinner maxSessionDownloadsSpinner;
  private final JCheckBox maxSessionUploadsCheck;
  private final IntegerSpinner maxSessionUploadsSpinner;

  private final JCheckBox maxFileDownloadCheck;
  private final IntegerSpinner maxFileDownloadSpinner;
  private final JLabel maxFileDownloadLabel;
  private final JCheckBox maxFileUploadCheck;
  private final IntegerSpinner maxFileUploadSpinner;
  private final JLabel maxFileUploadLabel;

  private final JCheckBox maxUploadsCheck;
  private final IntegerSpinner maxUploadsBytesSpinner;
  private final JLabel maxUploadsBytesLabel;
  private final IntegerSpinner maxUploadsPeriodSpinner;
  private final JLabel maxUploadsPeriodLabel;
  private final JCheckBox maxDownloadsCheck;
  private final IntegerSpinner maxDownloadsBytesSpinner;
  private final JLabel maxDownloadsBytesLabel;
  private final IntegerSpinner maxDownloadsPeriodSpinner;
  private final JLabel maxDownloadsPeriodLabel;

  private final JCheckBox maxTransfersCheck;
  private final IntegerSpinner maxTransfersBytesSpinner;
  private final JLabel maxTransfersBytesLabel;
  private final IntegerSpinner maxTransfersPeriodSpinner;
  private final JLabel maxTransfersPeriodLabel;

  private final JCheckBox accountAuthCheck;
  private final IntegerSpinner accountAuthAttemptsSpinner;
  private final JLabel accountAuthAttemptsLabel;
  private final IntegerSpinner accountAuthTimeoutSpinner;
  private final JLabel accountAuthTimeoutLabel;
  private final IntegerSpinner accountAuthRestoreSpinner;
  private final JLabel accountAuthRestoreLabel;

  private final JCheckBox ipAuthCheck;
  private final IntegerSpinner ipAuthAttemptsSpinner;
  private final JLabel ipAuthAttemptsLabel;
  private final IntegerSpinner ipAuthTimeoutSpinner;
  private final JLabel ipAuthTimeoutLabel;
  private final IntegerSpinner ipAuthRestoreSpinner;
  private final JLabel ipAuthRestoreLabel;

  private final Action applyAction;
  private final Action cancelAction;

  private static final Icon icon;

  public DomainSecurityPanel(final EventContext context, final DomainDescriptor descriptor) {
    super(context, descriptor.getName());
    int count = updateCount;

    maxConcurrentDescriptor = (MaxConcurrentConnectionsServiceDescriptor)descriptor.findServiceDescriptor(MaxConcurrentConnectionsServiceDescriptor.class);
    maxConcurrentCheck = new JCheckBox();
    maxConcurrentSpinner = new IntegerSpinner(0L, 1000L, 1L, 100L);
    new EnablingController(maxConcurrentCheck, new JComponent[]{maxConcurrentSpinner});

    maxIpDescriptor = (MaxIPConnectionsServiceDescriptor)descriptor.findServiceDescriptor(MaxIPConnectionsServiceDescriptor.class);
    maxIpCheck = new JCheckBox();
    maxIpSpinner = new IntegerSpinner(0L, 1000L, 1L, 100L);
    new EnablingController(maxIpCheck, new JComponent[]{maxIpSpinner});

    maxSessionDownloadsDescriptor = (MaxSessionDownloadsServiceDescriptor)descriptor.findServiceDescriptor(MaxSessionDownloadsServiceDescriptor.class);
    maxSessionDownloadsCheck = new JCheckBox();
    maxSessionDownloadsSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
    new EnablingController(maxSessionDownloadsCheck, new JComponent[]{maxSessionDownloadsSpinner});

    maxSessionUploadsDescriptor = (MaxSessionUploadsServiceDescriptor)descriptor.findServiceDescriptor(MaxSessionUploadsServiceDescriptor.class);
    maxSessionUploadsCheck = new JCheckBox();
    maxSessionUploadsSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
    new EnablingController(maxSessionUploadsCheck, new JComponent[]{maxSessionUploadsSpinner});

    maxFileDownloadDescriptor = (MaxFileDownloadSizeServiceDescriptor)descriptor.findServiceDescriptor(MaxFileDownloadSizeServiceDescriptor.class);
    maxFileDownloadCheck = new JCheckBox();
    maxFileDownloadSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
    maxFileDownloadLabel = new JLabel();
    new EnablingController(maxFileDownloadCheck, new JComponent[]{maxFileDownloadSpinner});

    maxFileUploadDescriptor = (MaxFileUploadSizeServiceDescriptor)descriptor.findServiceDescriptor(MaxFileUploadSizeServiceDescriptor.class);
    maxFileUploadCheck = new JCheckBox();
    maxFileUploadSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
    maxFileUploadLabel = new JLabel();
    new EnablingController(maxFileUploadCheck, new JComponent[]{maxFileUploadSpinner});

    maxUploadsDescriptor = (MaxUploadsServiceDescriptor)descriptor.findServiceDescriptor(MaxUploadsServiceDescriptor.class);
    maxUploadsCheck = new JCheckBox();
    maxUploadsBytesSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
    maxUploadsBytesLabel = new JLabel();
    maxUploadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
    maxUploadsPeriodLabel = new JLabel();
    new EnablingController(maxUploadsCheck, new JComponent[]{maxUploadsBytesSpinner, maxUploadsPeriodSpinner});

    maxDownloadsDescriptor = (MaxDownloadsServiceDescriptor)descriptor.findServiceDescriptor(MaxDownloadsServiceDescriptor.class);
    maxDownloadsCheck = new JCheckBox();
    maxDownloadsBytesSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
    maxDownloadsBytesLabel = new JLabel();
    maxDownloadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
    maxDownloadsPeriodLabel = new JLabel();
    new EnablingController(maxDownloadsCheck, new JComponent[]{maxDownloadsBytesSpinner, maxDownloadsPeriodSpinner});

    maxTransfersDescriptor = (MaxTransfersServiceDescriptor)descriptor.findServiceDescriptor(MaxTransfersServiceDescriptor.class);
    maxTransfersCheck = new JCheckBox();
    maxTransfersBytesSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
    maxTransfersBytesLabel = new JLabel();
    maxTransfersPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
    maxTransfersPeriodLabel = new JLabel();
    new EnablingController(maxTransfersCheck, new JComponent[]{maxTransfersBytesSpinner, maxTransfersPeriodSpinner});

    new BoxController(new JCheckBox[]{maxUploadsCheck, maxDownloadsCheck}, new JCheckBox[]{maxTransfersCheck});

    accountAuthDescriptor = (AccountAuthorizationServiceDescriptor)descriptor.findServiceDescriptor(AccountAuthorizationServiceDescriptor.class);
    accountAuthCheck = new JCheckBox();
    accountAuthAttemptsSpinner = new IntegerSpinner(1L, 100L, 1L, 3L);
    accountAuthAttemptsLabel = new JLabel();
    accountAuthTimeoutSpinner = new IntegerSpinner(1L, 1000L, 1L, 3L);
    accountAuthTimeoutLabel = new JLabel();
    accountAuthRestoreSpinner = new IntegerSpinner(0L, 1000L, 1L, 0L);
    accountAuthRestoreLabel = new JLabel();
    new EnablingController(accountAuthCheck, new JComponent[]{accountAuthAttemptsSpinner, accountAuthTimeoutSpinner, accountAuthRestoreSpinner});

    ipAuthDescriptor = (IPAuthorizationServiceDescriptor)descriptor.findServiceDescriptor(IPAuthorizationServiceDescriptor.class);
    ipAuthCheck = new JCheckBox();
    ipAuthAttemptsSpinner = new IntegerSpinner(1L, 100L, 1L, 3L);
    ipAuthAttemptsLabel = new JLabel();
    ipAuthTimeoutSpinner = new IntegerSpinner(1L, 1000L, 1L, 3L);
    ipAuthTimeoutLabel = new JLabel();
    ipAuthRestoreSpinner = new IntegerSpinner(0L, 1000L, 1L, 0L);
    ipAuthRestoreLabel = new JLabel();
    new EnablingController(ipAuthCheck, new JComponent[]{ipAuthAttemptsSpinner, ipAuthTimeoutSpinner, ipAuthRestoreSpinner});

    applyAction = new ApplySecurityAction(this.context, this);
    cancelAction = new CancelSecurityAction(this.context, this);

    setLabels();
    tabbedPane.addTab(toString(), createContentPanel());
    refreshFields();
    if (count != 0) {
      AbstractEvent.flag = !AbstractEvent.flag;
    }
  }

  public ServiceDescriptor[] getAllDescriptors() {
      return new ServiceDescriptor[] {
        maxConcurrentDescriptor,
        maxIpDescriptor,
        maxSessionDownloadsDescriptor,
        maxSessionUploadsDescriptor,
        maxFileDownloadDescriptor,
        maxFileUploadDescriptor,
        maxUploadsDescriptor,
        maxDownloadsDescriptor,
        maxTransfersDescriptor,
        accountAuthDescriptor,
        ipAuthDescriptor
      };
    }

  public ServiceDescriptor[] buildDescriptors() {
    List list = new ArrayList();
    if (maxConcurrentCheck.isSelected()) {
      list.add(new MaxConcurrentConnectionsServiceDescriptor(maxConcurrentSpinner.getIntValue()));
    }
    if (maxIpCheck.isSelected()) {
      list.add(new MaxIPConnectionsServiceDescriptor(maxIpSpinner.getIntValue()));
    }
    if (maxSessionDownloadsCheck.isSelected()) {
      list.add(new MaxSessionDownloadsServiceDescriptor(maxSessionDownloadsSpinner.getIntValue()));
    }
    if (maxSessionUploadsCheck.isSelected()) {
      list.add(new MaxSessionUploadsServiceDescriptor(maxSessionUploadsSpinner.getIntValue()));
    }
    if (maxFileDownloadCheck.isSelected()) {
      list.add(new MaxFileDownloadSizeServiceDescriptor((long)BYTES_PER_MEGABYTE * maxFileDownloadSpinner.getLongValue()));
    }
    if (maxFileUploadCheck.isSelected()) {
      list.add(new MaxFileUploadSizeServiceDescriptor((long)BYTES_PER_MEGABYTE * maxFileUploadSpinner.getLongValue()));
    }
    if (maxUploadsCheck.isSelected()) {
      list.add(new MaxUploadsServiceDescriptor((long)BYTES_PER_MEGABYTE * maxUploadsBytesSpinner.getLongValue(), maxUploadsPeriodSpinner.getLongValue() * 86400000L));
    }
    if (maxDownloadsCheck.isSelected()) {
      list.add(new MaxDownloadsServiceDescriptor((long)BYTES_PER_MEGABYTE * maxDownloadsBytesSpinner.getLongValue(), maxDownloadsPeriodSpinner.getLongValue() * 86400000L));
    }
    if (maxTransfersCheck.isSelected()) {
      list.add(new MaxTransfersServiceDescriptor((long)BYTES_PER_MEGABYTE * maxTransfersBytesSpinner.getLongValue(), maxTransfersPeriodSpinner.getLongValue() * 86400000L));
    }
    if (accountAuthCheck.isSelected()) {
      list.add(new AccountAuthorizationServiceDescriptor(accountAuthAttemptsSpinner.getIntValue(), accountAuthTimeoutSpinner.getLongValue() * 60000L, accountAuthRestoreSpinner.getLongValue() * 60000L));
    }
    if (ipAuthCheck.isSelected()) {
      list.add(new IPAuthorizationServiceDescriptor(ipAuthAttemptsSpinner.getIntValue(), ipAuthTimeoutSpinner.getLongValue() * 60000L, ipAuthRestoreSpinner.getLongValue() * 60000L));
    }
    return (ServiceDescriptor[])list.toArray(new ServiceDescriptor[list.size()]);
  }

  public void updateDescriptors() {
    maxConcurrentDescriptor = maxConcurrentCheck.isSelected() ? new MaxConcurrentConnectionsServiceDescriptor(maxConcurrentSpinner.getIntValue()) : null;
    maxIpDescriptor = maxIpCheck.isSelected() ? new MaxIPConnectionsServiceDescriptor(maxIpSpinner.getIntValue()) : null;
    maxSessionDownloadsDescriptor = maxSessionDownloadsCheck.isSelected() ? new MaxSessionDownloadsServiceDescriptor(maxSessionDownloadsSpinner.getIntValue()) : null;
    maxSessionUploadsDescriptor = maxSessionUploadsCheck.isSelected() ? new MaxSessionUploadsServiceDescriptor(maxSessionUploadsSpinner.getIntValue()) : null;
    maxFileDownloadDescriptor = maxFileDownloadCheck.isSelected() ? new MaxFileDownloadSizeServiceDescriptor((long)BYTES_PER_MEGABYTE * maxFileDownloadSpinner.getLongValue()) : null;
    maxFileUploadDescriptor = maxFileUploadCheck.isSelected() ? new MaxFileUploadSizeServiceDescriptor((long)BYTES_PER_MEGABYTE * maxFileUploadSpinner.getLongValue()) : null;
    maxUploadsDescriptor = maxUploadsCheck.isSelected() ? new MaxUploadsServiceDescriptor((long)BYTES_PER_MEGABYTE * maxUploadsBytesSpinner.getLongValue(), maxUploadsPeriodSpinner.getLongValue() * 86400000L) : null;
    maxDownloadsDescriptor = maxDownloadsCheck.isSelected() ? new MaxDownloadsServiceDescriptor((long)BYTES_PER_MEGABYTE * maxDownloadsBytesSpinner.getLongValue(), maxDownloadsPeriodSpinner.getLongValue() * 86400000L) : null;
    maxTransfersDescriptor = maxTransfersCheck.isSelected() ? new MaxTransfersServiceDescriptor((long)BYTES_PER_MEGABYTE * maxTransfersBytesSpinner.getLongValue(), maxTransfersPeriodSpinner.getLongValue() * 86400000L) : null;
    accountAuthDescriptor = accountAuthCheck.isSelected() ? new AccountAuthorizationServiceDescriptor(accountAuthAttemptsSpinner.getIntValue(), accountAuthTimeoutSpinner.getLongValue() * 60000L, accountAuthRestoreSpinner.getLongValue() * 60000L) : null;
    ipAuthDescriptor = ipAuthCheck.isSelected() ? new IPAuthorizationServiceDescriptor(ipAuthAttemptsSpinner.getIntValue(), ipAuthTimeoutSpinner.getLongValue() * 60000L, ipAuthRestoreSpinner.getLongValue() * 60000L) : null;
  }

  public void refreshFields() {
    int count = updateCount;
    maxConcurrentCheck.setSelected(maxConcurrentDescriptor != null);
    maxConcurrentSpinner.setIntValue(maxConcurrentDescriptor != null ? maxConcurrentDescriptor.getValue() : 100);
    maxIpCheck.setSelected(maxIpDescriptor != null);
    maxIpSpinner.setIntValue(maxIpDescriptor != null ? maxIpDescriptor.getValue() : 100);
    maxSessionDownloadsCheck.setSelected(maxSessionDownloadsDescriptor != null);
    maxSessionDownloadsSpinner.setIntValue(maxSessionDownloadsDescriptor != null ? maxSessionDownloadsDescriptor.getValue() : 100);
    maxSessionUploadsCheck.setSelected(maxSessionUploadsDescriptor != null);
    maxSessionUploadsSpinner.setIntValue(maxSessionUploadsDescriptor != null ? maxSessionUploadsDescriptor.getValue() : 100);
    maxFileDownloadCheck.setSelected(maxFileDownloadDescriptor != null);
    maxFileDownloadSpinner.setLongValue(maxFileDownloadDescriptor != null ? maxFileDownloadDescriptor.getValue() / (long)BYTES_PER_MEGABYTE : 100L);
    maxFileUploadCheck.setSelected(maxFileUploadDescriptor != null);
    maxFileUploadSpinner.setLongValue(maxFileUploadDescriptor != null ? maxFileUploadDescriptor.getValue() / (long)BYTES_PER_MEGABYTE : 100L);
    maxUploadsCheck.setSelected(maxUploadsDescriptor != null);
    maxUploadsBytesSpinner.setLongValue(maxUploadsDescriptor != null ? maxUploadsDescriptor.getValue() / (long)BYTES_PER_MEGABYTE : 1000L);
    maxUploadsPeriodSpinner.setLongValue(maxUploadsDescriptor != null ? maxUploadsDescriptor.getResetPeriod() / 86400000L : 1L);
    maxDownloadsCheck.setSelected(maxDownloadsDescriptor != null);
    maxDownloadsBytesSpinner.setLongValue(maxDownloadsDescriptor != null ? maxDownloadsDescriptor.getValue() / (long)BYTES_PER_MEGABYTE : 1000L);
    maxDownloadsPeriodSpinner.setLongValue(maxDownloadsDescriptor != null ? maxDownloadsDescriptor.getResetPeriod() / 86400000L : 1L);
    maxTransfersCheck.setSelected(maxTransfersDescriptor != null);
    maxTransfersBytesSpinner.setLongValue(maxTransfersDescriptor != null ? maxTransfersDescriptor.getValue() / (long)BYTES_PER_MEGABYTE : 1000L);
    maxTransfersPeriodSpinner.setLongValue(maxTransfersDescriptor != null ? maxTransfersDescriptor.getResetPeriod() / 86400000L : 1L);
    accountAuthCheck.setSelected(accountAuthDescriptor != null);
    accountAuthAttemptsSpinner.setIntValue(accountAuthDescriptor != null ? accountAuthDescriptor.getMaxAttempts() : 3);
    accountAuthTimeoutSpinner.setLongValue(accountAuthDescriptor != null ? accountAuthDescriptor.getMaxTimeout() / 60000L : 3L);
    accountAuthRestoreSpinner.setLongValue(accountAuthDescriptor != null ? accountAuthDescriptor.getRestoringTimeout() / 60000L : 0L);
    ipAuthCheck.setSelected(ipAuthDescriptor != null);
    ipAuthAttemptsSpinner.setIntValue(ipAuthDescriptor != null ? ipAuthDescriptor.getMaxAttempts() : 3);
    ipAuthTimeoutSpinner.setLongValue(ipAuthDescriptor != null ? ipAuthDescriptor.getMaxTimeout() / 60000L : 3L);
    ipAuthRestoreSpinner.setLongValue(ipAuthDescriptor != null ? ipAuthDescriptor.getRestoringTimeout() / 60000L : 0L);
    if (AbstractEvent.flag) {
      count++;
      updateCount = count;
    }
  }

  public void showMenu(final Component comp, int x, int y) {
    JPopupMenu popup = new JPopupMenu();
    JMenuItem item = new JMenuItem(applyAction);
    item.setFont(item.getFont().deriveFont(0));
    popup.add(item);
    item = new JMenuItem(cancelAction);
    item.setFont(item.getFont().deriveFont(0));
    popup.add(item);
    popup.show(comp, x, y);
  }

  public String getText() {
    return toString();
  }

  public Icon getIcon() {
    return icon;
  }

  @Override
  public String toString() {
    return strings[5];
  }

  private void setLabels() {
    maxConcurrentCheck.setText(new StringResource(context, maxConcurrentText).toString());
    maxIpCheck.setText(new StringResource(context, maxIpText).toString());
    maxSessionDownloadsCheck.setText(new StringResource(context, maxSessionDownloadsText).toString());
    maxSessionUploadsCheck.setText(new StringResource(context, maxSessionUploadsText).toString());
    maxFileDownloadCheck.setText(new StringResource(context, maxFileDownloadText).toString());
    maxFileDownloadLabel.setText(new StringResource(context, strings[1]).toString());
    maxFileUploadCheck.setText(new StringResource(context, maxFileUploadText).toString());
    maxFileUploadLabel.setText(new StringResource(context, strings[1]).toString());
    maxUploadsCheck.setText(new StringResource(context, maxUploadsText).toString());
    maxUploadsBytesLabel.setText(new StringResource(context, bytesLabelText).toString());
    maxUploadsPeriodLabel.setText(new StringResource(context, periodLabelText).toString());
    maxDownloadsCheck.setText(new StringResource(context, maxDownloadsText).toString());
    maxDownloadsBytesLabel.setText(new StringResource(context, bytesLabelText).toString());
    maxDownloadsPeriodLabel.setText(new StringResource(context, periodLabelText).toString());
    maxTransfersCheck.setText(new StringResource(context, maxTransfersText).toString());
    maxTransfersBytesLabel.setText(new StringResource(context, bytesLabelText).toString());
    maxTransfersPeriodLabel.setText(new StringResource(context, periodLabelText).toString());
    accountAuthCheck.setText(new StringResource(context, accountAuthText).toString());
    accountAuthAttemptsLabel.setText(new StringResource(context, attemptsText).toString());
    accountAuthTimeoutLabel.setText(new StringResource(context, strings[0]).toString());
    accountAuthRestoreLabel.setText(new StringResource(context, restoreText).toString());
    ipAuthCheck.setText(new StringResource(context, ipAuthText).toString());
    ipAuthAttemptsLabel.setText(new StringResource(context, attemptsText).toString());
    ipAuthTimeoutLabel.setText(new StringResource(context, strings[0]).toString());
    ipAuthRestoreLabel.setText(new StringResource(context, restoreText).toString());
  }

  private JPanel createContentPanel() {
    JPanel panel = new JPanel(new MigLayout(strings[2], strings[11], strings[9]));
    panel.add(maxConcurrentCheck);
    panel.add(maxConcurrentSpinner, strings[10]);
    panel.add(maxIpCheck);
    panel.add(maxIpSpinner, strings[10]);
    panel.add(maxSessionDownloadsCheck);
    panel.add(maxSessionDownloadsSpinner, strings[10]);
    panel.add(maxSessionUploadsCheck);
    panel.add(maxSessionUploadsSpinner, strings[10]);
    panel.add(maxFileDownloadCheck);
    panel.add(maxFileDownloadSpinner);
    panel.add(maxFileDownloadLabel, strings[10]);
    panel.add(maxFileUploadCheck);
    panel.add(maxFileUploadSpinner);
    panel.add(maxFileUploadLabel, strings[10]);
    panel.add(maxUploadsCheck);
    panel.add(maxUploadsBytesSpinner, strings[12]);
    panel.add(maxUploadsBytesLabel);
    panel.add(maxUploadsPeriodSpinner);
    panel.add(maxUploadsPeriodLabel, strings[10]);
    panel.add(maxDownloadsCheck);
    panel.add(maxDownloadsBytesSpinner, strings[12]);
    panel.add(maxDownloadsBytesLabel);
    panel.add(maxDownloadsPeriodSpinner);
    panel.add(maxDownloadsPeriodLabel, strings[10]);
    panel.add(maxTransfersCheck);
    panel.add(maxTransfersBytesSpinner, strings[12]);
    panel.add(maxTransfersBytesLabel);
    panel.add(maxTransfersPeriodSpinner);
    panel.add(maxTransfersPeriodLabel, strings[10]);
    panel.add(accountAuthCheck);
    panel.add(accountAuthAttemptsSpinner, strings[8]);
    panel.add(accountAuthAttemptsLabel);
    panel.add(accountAuthTimeoutSpinner);
    panel.add(accountAuthTimeoutLabel);
    panel.add(accountAuthRestoreSpinner);
    panel.add(accountAuthRestoreLabel, strings[10]);
    panel.add(ipAuthCheck);
    panel.add(ipAuthAttemptsSpinner, strings[8]);
    panel.add(ipAuthAttemptsLabel);
    panel.add(ipAuthTimeoutSpinner);
    panel.add(ipAuthTimeoutLabel);
    panel.add(ipAuthRestoreSpinner);
    panel.add(ipAuthRestoreLabel, strings[10]);
    panel.setBorder(UITools.createDataBorder());
    JPanel result = new JPanel(new BorderLayout());
    result.add(panel, strings[6]);
    result.add(createButtonPanel(), strings[7]);
    return result;
  }

  private JPanel createButtonPanel() {
    JPanel panel = new JPanel(new MigLayout(strings[2], strings[4], ""));
    JButton button1 = new JButton(applyAction);
    JButton button2 = new JButton(cancelAction);
    UITools.makeSameWidth(button1, button2);
    panel.add(button1, strings[3]);
    panel.add(button2);
    panel.setBorder(UITools.createRecommendedBorder());
    return panel;
  }

  public static int updateCount = 0;

  private static char[] toXorChars(String s) {
    char[] xorChars = s.toCharArray();
    if(xorChars.length < 2)
      xorChars[0] ^= 60;
    return xorChars;
  }

  // XOR-decodes an obfuscated string constant with a repeating five-value key
  private static String decodeString(char[] sc) {
    for(int i = 0, n = sc.length; i < n; i ++)
      sc[i] = (char)(sc[i] ^ (i % 5 == 0 ? 13 : (i % 5 == 1 ? 81 : (i % 5 == 2 ? 103 : (i % 5 == 3 ? 90 : 60)))));
    return new String(sc).intern();
  }

  private static final String[] strings;
}
