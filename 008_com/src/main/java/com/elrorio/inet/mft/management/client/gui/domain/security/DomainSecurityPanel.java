package com.elrorio.inet.mft.management.client.gui.domain.security;

import com.elrorio.inet.mft.management.client.gui.common.ContextTabPanel;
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
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public final class DomainSecurityPanel extends ContextTabPanel {
	private static final String concurrentConnectionsLabelKey;
	private static final String ipConnectionsLabelKey;
	private static final String fileUploadSizeLabelKey;
	private static final String fileDownloadSizeLabelKey;
	private static final String sessionUploadsLabelKey;
	private static final String sessionDownloadsLabelKey;
	private static final String uploadsLabelKey;
	private static final String downloadsLabelKey;
	private static final String transfersLabelKey;
	private static final String countColumnLabelKey;
	private static final String periodColumnLabelKey;
	private static final String accountAuthLabelKey;
	private static final String ipAuthLabelKey;
	private static final String attemptsLabelKey;
	private static final String restoreLabelKey;
	private static final Icon panelIcon;
	private static final int BYTES_PER_MB = 1048576;
	private MaxConcurrentConnectionsServiceDescriptor maxConcurrentConnections;
	private MaxIPConnectionsServiceDescriptor maxIpConnections;
	private MaxSessionDownloadsServiceDescriptor maxSessionDownloads;
	private MaxSessionUploadsServiceDescriptor maxSessionUploads;
	private MaxFileDownloadSizeServiceDescriptor maxFileDownloadSize;
	private MaxFileUploadSizeServiceDescriptor maxFileUploadSize;
	private MaxUploadsServiceDescriptor maxUploads;
	private MaxDownloadsServiceDescriptor maxDownloads;
	private MaxTransfersServiceDescriptor maxTransfers;
	private AccountAuthorizationServiceDescriptor accountAuthorization;
	private IPAuthorizationServiceDescriptor ipAuthorization;
	private final JCheckBox concurrentConnectionsCheck;
	private final IntegerSpinner concurrentConnectionsSpinner;
	private final JCheckBox ipConnectionsCheck;
	private final IntegerSpinner ipConnectionsSpinner;
	private final JCheckBox sessionDownloadsCheck;
	private final IntegerSpinner sessionDownloadsSpinner;
	private final JCheckBox sessionUploadsCheck;
	private final IntegerSpinner sessionUploadsSpinner;
	private final JCheckBox fileDownloadSizeCheck;
	private final IntegerSpinner fileDownloadSizeSpinner;
	private final JLabel fileDownloadSizeUnitLabel;
	private final JCheckBox fileUploadSizeCheck;
	private final IntegerSpinner fileUploadSizeSpinner;
	private final JLabel fileUploadSizeUnitLabel;
	private final JCheckBox uploadsCheck;
	private final IntegerSpinner uploadsSpinner;
	private final JLabel uploadsCountLabel;
	private final IntegerSpinner uploadsPeriodSpinner;
	private final JLabel uploadsPeriodLabel;
	private final JCheckBox downloadsCheck;
	private final IntegerSpinner downloadsSpinner;
	private final JLabel downloadsCountLabel;
	private final IntegerSpinner downloadsPeriodSpinner;
	private final JLabel downloadsPeriodLabel;
	private final JCheckBox transfersCheck;
	private final IntegerSpinner transfersSpinner;
	private final JLabel transfersCountLabel;
	private final IntegerSpinner transfersPeriodSpinner;
	private final JLabel transfersPeriodLabel;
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
	private final Action resetAction;
	public static int panelCounter;
	private static final String[] labels;

	static {
		String[] vars10000 = new String[13];
		countColumnLabelKey = xorToString(xorChars(""));
		concurrentConnectionsLabelKey = xorToString(xorChars(""));
		downloadsLabelKey = xorToString(xorChars(""));
		sessionUploadsLabelKey = xorToString(xorChars(""));
		restoreLabelKey = xorToString(xorChars(""));
		sessionDownloadsLabelKey = xorToString(xorChars(""));
		fileUploadSizeLabelKey = xorToString(xorChars(""));
		periodColumnLabelKey = xorToString(xorChars(""));
		fileDownloadSizeLabelKey = xorToString(xorChars(""));
		ipAuthLabelKey = xorToString(xorChars(""));
		uploadsLabelKey = xorToString(xorChars(""));
		transfersLabelKey = xorToString(xorChars(""));
		accountAuthLabelKey = xorToString(xorChars(""));
		ipConnectionsLabelKey = xorToString(xorChars(""));
		attemptsLabelKey = xorToString(xorChars(""));
		vars10000[0] = xorToString(xorChars(""));
		vars10000[1] = xorToString(xorChars(""));
		vars10000[2] = xorToString(xorChars(""));
		vars10000[3] = xorToString(xorChars(""));
		vars10000[4] = xorToString(xorChars(""));
		vars10000[5] = xorToString(xorChars(""));
		vars10000[6] = xorToString(xorChars(""));
		vars10000[7] = xorToString(xorChars(""));
		vars10000[8] = xorToString(xorChars(""));
		vars10000[9] = xorToString(xorChars(""));
		vars10000[10] = xorToString(xorChars(""));
		vars10000[11] = xorToString(xorChars(""));
		vars10000[12] = xorToString(xorChars(""));
		labels = vars10000;
		panelIcon = new ImageIcon(DomainSecurityPanel.class.getResource(xorToString(xorChars(""))), "");
	}

	public DomainSecurityPanel(EventContext context, DomainDescriptor domainDescriptor) {
		super(context, domainDescriptor.getName());
		int counter = panelCounter;
		this.maxConcurrentConnections = (MaxConcurrentConnectionsServiceDescriptor)domainDescriptor.findServiceDescriptor(MaxConcurrentConnectionsServiceDescriptor.class);
		this.concurrentConnectionsCheck = new JCheckBox();
		this.concurrentConnectionsSpinner = new IntegerSpinner(0L, 1000L, 1L, 100L);
		new EnablingController(this.concurrentConnectionsCheck, new JComponent[] { this.concurrentConnectionsSpinner });
		this.maxIpConnections = (MaxIPConnectionsServiceDescriptor)domainDescriptor.findServiceDescriptor(MaxIPConnectionsServiceDescriptor.class);
		this.ipConnectionsCheck = new JCheckBox();
		this.ipConnectionsSpinner = new IntegerSpinner(0L, 1000L, 1L, 100L);
		new EnablingController(this.ipConnectionsCheck, new JComponent[] { this.ipConnectionsSpinner });
		this.maxSessionDownloads = (MaxSessionDownloadsServiceDescriptor)domainDescriptor.findServiceDescriptor(MaxSessionDownloadsServiceDescriptor.class);
		this.sessionDownloadsCheck = new JCheckBox();
		this.sessionDownloadsSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
		new EnablingController(this.sessionDownloadsCheck, new JComponent[] { this.sessionDownloadsSpinner });
		this.maxSessionUploads = (MaxSessionUploadsServiceDescriptor)domainDescriptor.findServiceDescriptor(MaxSessionUploadsServiceDescriptor.class);
		this.sessionUploadsCheck = new JCheckBox();
		this.sessionUploadsSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
		new EnablingController(this.sessionUploadsCheck, new JComponent[] { this.sessionUploadsSpinner });
		this.maxFileDownloadSize = (MaxFileDownloadSizeServiceDescriptor)domainDescriptor.findServiceDescriptor(MaxFileDownloadSizeServiceDescriptor.class);
		this.fileDownloadSizeCheck = new JCheckBox();
		this.fileDownloadSizeSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
		this.fileDownloadSizeUnitLabel = new JLabel();
		new EnablingController(this.fileDownloadSizeCheck, new JComponent[] { this.fileDownloadSizeSpinner });
		this.maxFileUploadSize = (MaxFileUploadSizeServiceDescriptor)domainDescriptor.findServiceDescriptor(MaxFileUploadSizeServiceDescriptor.class);
		this.fileUploadSizeCheck = new JCheckBox();
		this.fileUploadSizeSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
		this.fileUploadSizeUnitLabel = new JLabel();
		new EnablingController(this.fileUploadSizeCheck, new JComponent[] { this.fileUploadSizeSpinner });
		this.maxUploads = (MaxUploadsServiceDescriptor)domainDescriptor.findServiceDescriptor(MaxUploadsServiceDescriptor.class);
		this.uploadsCheck = new JCheckBox();
		this.uploadsSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
		this.uploadsCountLabel = new JLabel();
		this.uploadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
		this.uploadsPeriodLabel = new JLabel();
		new EnablingController(this.uploadsCheck, new JComponent[] { this.uploadsSpinner, this.uploadsPeriodSpinner });
		this.maxDownloads = (MaxDownloadsServiceDescriptor)domainDescriptor.findServiceDescriptor(MaxDownloadsServiceDescriptor.class);
		this.downloadsCheck = new JCheckBox();
		this.downloadsSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
		this.downloadsCountLabel = new JLabel();
		this.downloadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
		this.downloadsPeriodLabel = new JLabel();
		new EnablingController(this.downloadsCheck, new JComponent[] { this.downloadsSpinner, this.downloadsPeriodSpinner });
		this.maxTransfers = (MaxTransfersServiceDescriptor)domainDescriptor.findServiceDescriptor(MaxTransfersServiceDescriptor.class);
		this.transfersCheck = new JCheckBox();
		this.transfersSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
		this.transfersCountLabel = new JLabel();
		this.transfersPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
		this.transfersPeriodLabel = new JLabel();
		new EnablingController(this.transfersCheck, new JComponent[] { this.transfersSpinner, this.transfersPeriodSpinner });
		new BoxController(new JCheckBox[] { this.uploadsCheck, this.downloadsCheck }, new JCheckBox[] { this.transfersCheck });
		this.accountAuthorization = (AccountAuthorizationServiceDescriptor)domainDescriptor.findServiceDescriptor(AccountAuthorizationServiceDescriptor.class);
		this.accountAuthCheck = new JCheckBox();
		this.accountAuthAttemptsSpinner = new IntegerSpinner(1L, 100L, 1L, 3L);
		this.accountAuthAttemptsLabel = new JLabel();
		this.accountAuthTimeoutSpinner = new IntegerSpinner(1L, 1000L, 1L, 3L);
		this.accountAuthTimeoutLabel = new JLabel();
		this.accountAuthRestoreSpinner = new IntegerSpinner(0L, 1000L, 1L, 0L);
		this.accountAuthRestoreLabel = new JLabel();
		new EnablingController(this.accountAuthCheck, new JComponent[] { this.accountAuthAttemptsSpinner, this.accountAuthTimeoutSpinner, this.accountAuthRestoreSpinner });
		this.ipAuthorization = (IPAuthorizationServiceDescriptor)domainDescriptor.findServiceDescriptor(IPAuthorizationServiceDescriptor.class);
		this.ipAuthCheck = new JCheckBox();
		this.ipAuthAttemptsSpinner = new IntegerSpinner(1L, 100L, 1L, 3L);
		this.ipAuthAttemptsLabel = new JLabel();
		this.ipAuthTimeoutSpinner = new IntegerSpinner(1L, 1000L, 1L, 3L);
		this.ipAuthTimeoutLabel = new JLabel();
		this.ipAuthRestoreSpinner = new IntegerSpinner(0L, 1000L, 1L, 0L);
		this.ipAuthRestoreLabel = new JLabel();
		new EnablingController(this.ipAuthCheck, new JComponent[] { this.ipAuthAttemptsSpinner, this.ipAuthTimeoutSpinner, this.ipAuthRestoreSpinner });
		this.applyAction = new ApplySecurityAction(this.context, this);
		this.resetAction = new ClearSecurityAction(this.context, this);
		this.initLabels();
		this.tabs.addTab(this.toString(), this.createSettingsPanel());
		this.refreshControls();
		if (counter != 0) {
			int eventCounter = AbstractEvent.eventCounter;
			eventCounter++;
			AbstractEvent.eventCounter = eventCounter;
		}
	}

	public ServiceDescriptor[] getServiceDescriptors() {
		return new ServiceDescriptor[] { this.maxConcurrentConnections, this.maxIpConnections, this.maxSessionDownloads, this.maxSessionUploads, this.maxFileDownloadSize, this.maxFileUploadSize, this.maxUploads, this.maxDownloads, this.maxTransfers, this.accountAuthorization, this.ipAuthorization };
	}

	public ServiceDescriptor[] collectServiceDescriptors() {
		List serviceDescriptors = new ArrayList();
		if (this.concurrentConnectionsCheck.isSelected()) {
			serviceDescriptors.add(new MaxConcurrentConnectionsServiceDescriptor(this.concurrentConnectionsSpinner.getIntValue()));
		}
		if (this.ipConnectionsCheck.isSelected()) {
			serviceDescriptors.add(new MaxIPConnectionsServiceDescriptor(this.ipConnectionsSpinner.getIntValue()));
		}
		if (this.sessionDownloadsCheck.isSelected()) {
			serviceDescriptors.add(new MaxSessionDownloadsServiceDescriptor(this.sessionDownloadsSpinner.getIntValue()));
		}
		if (this.sessionUploadsCheck.isSelected()) {
			serviceDescriptors.add(new MaxSessionUploadsServiceDescriptor(this.sessionUploadsSpinner.getIntValue()));
		}
		if (this.fileDownloadSizeCheck.isSelected()) {
			serviceDescriptors.add(new MaxFileDownloadSizeServiceDescriptor(this.fileDownloadSizeSpinner.getLongValue() * 1048576L));
		}
		if (this.fileUploadSizeCheck.isSelected()) {
			serviceDescriptors.add(new MaxFileUploadSizeServiceDescriptor(this.fileUploadSizeSpinner.getLongValue() * 1048576L));
		}
		if (this.uploadsCheck.isSelected()) {
			serviceDescriptors.add(new MaxUploadsServiceDescriptor(this.uploadsSpinner.getLongValue() * 1048576L, this.uploadsPeriodSpinner.getLongValue() * 86400000L));
		}
		if (this.downloadsCheck.isSelected()) {
			serviceDescriptors.add(new MaxDownloadsServiceDescriptor(this.downloadsSpinner.getLongValue() * 1048576L, this.downloadsPeriodSpinner.getLongValue() * 86400000L));
		}
		if (this.transfersCheck.isSelected()) {
			serviceDescriptors.add(new MaxTransfersServiceDescriptor(this.transfersSpinner.getLongValue() * 1048576L, this.transfersPeriodSpinner.getLongValue() * 86400000L));
		}
		if (this.accountAuthCheck.isSelected()) {
			serviceDescriptors.add(new AccountAuthorizationServiceDescriptor(this.accountAuthAttemptsSpinner.getIntValue(), this.accountAuthTimeoutSpinner.getLongValue() * 60000L, this.accountAuthRestoreSpinner.getLongValue() * 60000L));
		}
		if (this.ipAuthCheck.isSelected()) {
			serviceDescriptors.add(new IPAuthorizationServiceDescriptor(this.ipAuthAttemptsSpinner.getIntValue(), this.ipAuthTimeoutSpinner.getLongValue() * 60000L, this.ipAuthRestoreSpinner.getLongValue() * 60000L));
		}
		return (ServiceDescriptor[])(ServiceDescriptor[])serviceDescriptors.toArray(new ServiceDescriptor[serviceDescriptors.size()]);
	}

	public void applySelections() {
		this.maxConcurrentConnections = (this.concurrentConnectionsCheck.isSelected() ? new MaxConcurrentConnectionsServiceDescriptor(this.concurrentConnectionsSpinner.getIntValue()) : null);
		this.maxIpConnections = (this.ipConnectionsCheck.isSelected() ? new MaxIPConnectionsServiceDescriptor(this.ipConnectionsSpinner.getIntValue()) : null);
		this.maxSessionDownloads = (this.sessionDownloadsCheck.isSelected() ? new MaxSessionDownloadsServiceDescriptor(this.sessionDownloadsSpinner.getIntValue()) : null);
		this.maxSessionUploads = (this.sessionUploadsCheck.isSelected() ? new MaxSessionUploadsServiceDescriptor(this.sessionUploadsSpinner.getIntValue()) : null);
		this.maxFileDownloadSize = (this.fileDownloadSizeCheck.isSelected() ? new MaxFileDownloadSizeServiceDescriptor(this.fileDownloadSizeSpinner.getLongValue() * 1048576L) : null);
		this.maxFileUploadSize = (this.fileUploadSizeCheck.isSelected() ? new MaxFileUploadSizeServiceDescriptor(this.fileUploadSizeSpinner.getLongValue() * 1048576L) : null);
		this.maxUploads = (this.uploadsCheck.isSelected() ? new MaxUploadsServiceDescriptor(this.uploadsSpinner.getLongValue() * 1048576L, this.uploadsPeriodSpinner.getLongValue() * 86400000L) : null);
		this.maxDownloads = (this.downloadsCheck.isSelected() ? new MaxDownloadsServiceDescriptor(this.downloadsSpinner.getLongValue() * 1048576L, this.downloadsPeriodSpinner.getLongValue() * 86400000L) : null);
		this.maxTransfers = (this.transfersCheck.isSelected() ? new MaxTransfersServiceDescriptor(this.transfersSpinner.getLongValue() * 1048576L, this.transfersPeriodSpinner.getLongValue() * 86400000L) : null);
		this.accountAuthorization = (this.accountAuthCheck.isSelected() ? new AccountAuthorizationServiceDescriptor(this.accountAuthAttemptsSpinner.getIntValue(), this.accountAuthTimeoutSpinner.getLongValue() * 60000L, this.accountAuthRestoreSpinner.getLongValue() * 60000L) : null);
		this.ipAuthorization = (this.ipAuthCheck.isSelected() ? new IPAuthorizationServiceDescriptor(this.ipAuthAttemptsSpinner.getIntValue(), this.ipAuthTimeoutSpinner.getLongValue() * 60000L, this.ipAuthRestoreSpinner.getLongValue() * 60000L) : null);
	}

	public void refreshControls() {
		int counter = panelCounter;
		this.concurrentConnectionsCheck.setSelected(this.maxConcurrentConnections != null);
		this.concurrentConnectionsSpinner.setIntValue(this.maxConcurrentConnections != null ? this.maxConcurrentConnections.getValue() : 100);
		this.ipConnectionsCheck.setSelected(this.maxIpConnections != null);
		this.ipConnectionsSpinner.setIntValue(this.maxIpConnections != null ? this.maxIpConnections.getValue() : 100);
		this.sessionDownloadsCheck.setSelected(this.maxSessionDownloads != null);
		this.sessionDownloadsSpinner.setIntValue(this.maxSessionDownloads != null ? this.maxSessionDownloads.getValue() : 100);
		this.sessionUploadsCheck.setSelected(this.maxSessionUploads != null);
		this.sessionUploadsSpinner.setIntValue(this.maxSessionUploads != null ? this.maxSessionUploads.getValue() : 100);
		this.fileDownloadSizeCheck.setSelected(this.maxFileDownloadSize != null);
		this.fileDownloadSizeSpinner.setLongValue(this.maxFileDownloadSize != null ? this.maxFileDownloadSize.getValue() / 1048576L : 100L);
		this.fileUploadSizeCheck.setSelected(this.maxFileUploadSize != null);
		this.fileUploadSizeSpinner.setLongValue(this.maxFileUploadSize != null ? this.maxFileUploadSize.getValue() / 1048576L : 100L);
		this.uploadsCheck.setSelected(this.maxUploads != null);
		this.uploadsSpinner.setLongValue(this.maxUploads != null ? this.maxUploads.getValue() / 1048576L : 1000L);
		this.uploadsPeriodSpinner.setLongValue(this.maxUploads != null ? this.maxUploads.getResetPeriod() / 86400000L : 1L);
		this.downloadsCheck.setSelected(this.maxDownloads != null);
		this.downloadsSpinner.setLongValue(this.maxDownloads != null ? this.maxDownloads.getValue() / 1048576L : 1000L);
		this.downloadsPeriodSpinner.setLongValue(this.maxDownloads != null ? this.maxDownloads.getResetPeriod() / 86400000L : 1L);
		this.transfersCheck.setSelected(this.maxTransfers != null);
		this.transfersSpinner.setLongValue(this.maxTransfers != null ? this.maxTransfers.getValue() / 1048576L : 1000L);
		this.transfersPeriodSpinner.setLongValue(this.maxTransfers != null ? this.maxTransfers.getResetPeriod() / 86400000L : 1L);
		this.accountAuthCheck.setSelected(this.accountAuthorization != null);
		this.accountAuthAttemptsSpinner.setIntValue(this.accountAuthorization != null ? this.accountAuthorization.getMaxAttempts() : 3);
		this.accountAuthTimeoutSpinner.setLongValue(this.accountAuthorization != null ? this.accountAuthorization.getMaxTimeout() / 60000L : 3L);
		this.accountAuthRestoreSpinner.setLongValue(this.accountAuthorization != null ? this.accountAuthorization.getRestoringTimeout() / 60000L : 0L);
		this.ipAuthCheck.setSelected(this.ipAuthorization != null);
		this.ipAuthAttemptsSpinner.setIntValue(this.ipAuthorization != null ? this.ipAuthorization.getMaxAttempts() : 3);
		this.ipAuthTimeoutSpinner.setLongValue(this.ipAuthorization != null ? this.ipAuthorization.getMaxTimeout() / 60000L : 3L);
		this.ipAuthRestoreSpinner.setLongValue(this.ipAuthorization != null ? this.ipAuthorization.getRestoringTimeout() / 60000L : 0L);
		if (AbstractEvent.eventCounter != 0) {
			counter++;
			panelCounter = counter;
		}
	}

	public void showMenu(Component component, int x, int y) {
		JPopupMenu _menu = new JPopupMenu();
		JMenuItem _applyItem = new JMenuItem(this.applyAction);
		_applyItem.setFont(_applyItem.getFont().deriveFont(0));
		_menu.add(_applyItem);
		JMenuItem _resetItem = new JMenuItem(this.resetAction);
		_resetItem.setFont(_resetItem.getFont().deriveFont(0));
		_menu.add(_resetItem);
		_menu.show(component, x, y);
	}

	public String getText() {
		return this.toString();
	}

	public Icon getIcon() {
		return panelIcon;
	}

	@Override
	public String toString() {
		return labels[0];
	}

	private void initLabels() {
		this.concurrentConnectionsCheck.setText(new StringResource(this.context, concurrentConnectionsLabelKey).toString());
		this.ipConnectionsCheck.setText(new StringResource(this.context, ipConnectionsLabelKey).toString());
		this.sessionDownloadsCheck.setText(new StringResource(this.context, sessionDownloadsLabelKey).toString());
		this.sessionUploadsCheck.setText(new StringResource(this.context, sessionUploadsLabelKey).toString());
		this.fileDownloadSizeCheck.setText(new StringResource(this.context, fileDownloadSizeLabelKey).toString());
		this.fileDownloadSizeUnitLabel.setText(new StringResource(this.context, labels[2]).toString());
		this.fileUploadSizeCheck.setText(new StringResource(this.context, fileUploadSizeLabelKey).toString());
		this.fileUploadSizeUnitLabel.setText(new StringResource(this.context, labels[2]).toString());
		this.uploadsCheck.setText(new StringResource(this.context, uploadsLabelKey).toString());
		this.uploadsCountLabel.setText(new StringResource(this.context, countColumnLabelKey).toString());
		this.uploadsPeriodLabel.setText(new StringResource(this.context, periodColumnLabelKey).toString());
		this.downloadsCheck.setText(new StringResource(this.context, downloadsLabelKey).toString());
		this.downloadsCountLabel.setText(new StringResource(this.context, countColumnLabelKey).toString());
		this.downloadsPeriodLabel.setText(new StringResource(this.context, periodColumnLabelKey).toString());
		this.transfersCheck.setText(new StringResource(this.context, transfersLabelKey).toString());
		this.transfersCountLabel.setText(new StringResource(this.context, countColumnLabelKey).toString());
		this.transfersPeriodLabel.setText(new StringResource(this.context, periodColumnLabelKey).toString());
		this.accountAuthCheck.setText(new StringResource(this.context, accountAuthLabelKey).toString());
		this.accountAuthAttemptsLabel.setText(new StringResource(this.context, attemptsLabelKey).toString());
		this.accountAuthTimeoutLabel.setText(new StringResource(this.context, labels[1]).toString());
		this.accountAuthRestoreLabel.setText(new StringResource(this.context, restoreLabelKey).toString());
		this.ipAuthCheck.setText(new StringResource(this.context, ipAuthLabelKey).toString());
		this.ipAuthAttemptsLabel.setText(new StringResource(this.context, attemptsLabelKey).toString());
		this.ipAuthTimeoutLabel.setText(new StringResource(this.context, labels[1]).toString());
		this.ipAuthRestoreLabel.setText(new StringResource(this.context, restoreLabelKey).toString());
	}

	private JPanel createSettingsPanel() {
		JPanel _panel = new JPanel(new MigLayout(labels[9], labels[5], labels[3]));
		_panel.add(this.concurrentConnectionsCheck);
		_panel.add(this.concurrentConnectionsSpinner, labels[6]);
		_panel.add(this.ipConnectionsCheck);
		_panel.add(this.ipConnectionsSpinner, labels[6]);
		_panel.add(this.sessionDownloadsCheck);
		_panel.add(this.sessionDownloadsSpinner, labels[6]);
		_panel.add(this.sessionUploadsCheck);
		_panel.add(this.sessionUploadsSpinner, labels[6]);
		_panel.add(this.fileDownloadSizeCheck);
		_panel.add(this.fileDownloadSizeSpinner);
		_panel.add(this.fileDownloadSizeUnitLabel, labels[6]);
		_panel.add(this.fileUploadSizeCheck);
		_panel.add(this.fileUploadSizeSpinner);
		_panel.add(this.fileUploadSizeUnitLabel, labels[6]);
		_panel.add(this.uploadsCheck);
		_panel.add(this.uploadsSpinner, labels[4]);
		_panel.add(this.uploadsCountLabel);
		_panel.add(this.uploadsPeriodSpinner);
		_panel.add(this.uploadsPeriodLabel, labels[6]);
		_panel.add(this.downloadsCheck);
		_panel.add(this.downloadsSpinner, labels[4]);
		_panel.add(this.downloadsCountLabel);
		_panel.add(this.downloadsPeriodSpinner);
		_panel.add(this.downloadsPeriodLabel, labels[6]);
		_panel.add(this.transfersCheck);
		_panel.add(this.transfersSpinner, labels[4]);
		_panel.add(this.transfersCountLabel);
		_panel.add(this.transfersPeriodSpinner);
		_panel.add(this.transfersPeriodLabel, labels[6]);
		_panel.add(this.accountAuthCheck);
		_panel.add(this.accountAuthAttemptsSpinner, labels[10]);
		_panel.add(this.accountAuthAttemptsLabel);
		_panel.add(this.accountAuthTimeoutSpinner);
		_panel.add(this.accountAuthTimeoutLabel);
		_panel.add(this.accountAuthRestoreSpinner);
		_panel.add(this.accountAuthRestoreLabel, labels[6]);
		_panel.add(this.ipAuthCheck);
		_panel.add(this.ipAuthAttemptsSpinner, labels[10]);
		_panel.add(this.ipAuthAttemptsLabel);
		_panel.add(this.ipAuthTimeoutSpinner);
		_panel.add(this.ipAuthTimeoutLabel);
		_panel.add(this.ipAuthRestoreSpinner);
		_panel.add(this.ipAuthRestoreLabel, labels[6]);
		_panel.setBorder(UITools.createRecommendedBorder());
		JPanel _scrollPanel = new JPanel(new BorderLayout(0, 0));
		_scrollPanel.add(new JScrollPane(_panel), labels[7]);
		_scrollPanel.setBorder(UITools.createDataBorder());
		JPanel _mainPanel = new JPanel(new BorderLayout());
		_mainPanel.add(_scrollPanel, labels[7]);
		_mainPanel.add(this.createButtonPanel(), labels[8]);
		return _mainPanel;
	}

	private JPanel createButtonPanel() {
		JPanel _panel = new JPanel(new MigLayout(labels[9], labels[12], ""));
		JButton _applyButton = new JButton(this.applyAction);
		JButton _resetButton = new JButton(this.resetAction);
		UITools.makeSameWidth(new JButton[] { _applyButton, _resetButton });
		_panel.add(_applyButton, labels[11]);
		_panel.add(_resetButton);
		_panel.setBorder(UITools.createRecommendedBorder());
		return _panel;
	}

	// First decoding step: a single-character string gets its character masked
	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x7c;
		}
		return chars;
	}

	// Second decoding step: XOR with a repeating five-value key, then intern
	private static String xorToString(char[] chars) {
		for (int index = 0; chars.length > index; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 79;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 83;
					break;
				case 3:
					key = 27;
					break;
				default:
					key = 124;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
