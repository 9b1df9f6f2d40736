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

public final class DomainSecurityPanel extends DomainPanel {
    private static final String maxConcurrentConnectionsLabel;
    private static final String maxIPConnectionsLabel;
    private static final String maxFileUploadSizeLabel;
    private static final String maxFileDownloadSizeLabel;
    private static final String maxSessionUploadsLabel;
    private static final String maxSessionDownloadsLabel;
    private static final String maxUploadsLabel;
    private static final String maxDownloadsLabel;
    private static final String maxTransfersLabel;
    private static final String connectionsUnitText;
    private static final String daysUnitText;
    private static final String accountAuthorizationLabel;
    private static final String ipAuthorizationLabel;
    private static final String attemptsUnitText;
    private static final String minutesUnitText;
    private static final Icon icon;
    private static final int BYTES_PER_MB = 1048576;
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



//-------------------------------------------------------------------------
//	All supported services controls.
//-------------------------------------------------------------------------

    private final JCheckBox				maxConcurrentConnectionsCheckBox;
    private final IntegerSpinner		maxConcurrentConnectionsSpinner;

    private final JCheckBox				maxIPConnectionsCheckBox;
    private final IntegerSpinner		maxIPConnectionsSpinner;

    private final JCheckBox				maxSessionDownloadsCheckBox;
    private final IntegerSpinner		maxSessionDownloadsSpinner;

    private final JCheckBox				maxSessionUploadsCheckBox;
    private final IntegerSpinner		maxSessionUploadsSpinner;

    private final JCheckBox				maxFileDownloadSizeCheckBox;
    private final IntegerSpinner		maxFileDownloadSizeSpinner;
    private final JLabel				maxFileDownloadSizeUnitLabel;

    private final JCheckBox				maxFileUploadSizeCheckBox;
    private final IntegerSpinner		maxFileUploadSizeSpinner;
    private final JLabel				maxFileUploadSizeUnitLabel;

    private final JCheckBox				maxUploadsCheckBox;
    private final IntegerSpinner		maxUploadsSizeSpinner;
    private final JLabel				maxUploadsSizeUnitLabel;
    private final IntegerSpinner		maxUploadsPeriodSpinner;
    private final JLabel				maxUploadsPeriodUnitLabel;

    private final JCheckBox				maxDownloadsCheckBox;
    private final IntegerSpinner		maxDownloadsSizeSpinner;
    private final JLabel				maxDownloadsSizeUnitLabel;
    private final IntegerSpinner		maxDownloadsPeriodSpinner;
    private final JLabel				maxDownloadsPeriodUnitLabel;

    private final JCheckBox				maxTransfersCheckBox;
    private final IntegerSpinner		maxTransfersSizeSpinner;
    private final JLabel				maxTransfersSizeUnitLabel;
    private final IntegerSpinner		maxTransfersPeriodSpinner;
    private final JLabel				maxTransfersPeriodUnitLabel;

    private final JCheckBox				accountAuthorizationCheckBox;
    private final IntegerSpinner		accountAuthorizationAttemptsSpinner;
    private final JLabel				accountAuthorizationAttemptsUnitLabel;
    private final IntegerSpinner    	accountAuthorizationTimeoutSpinner;
    private final JLabel    			accountAuthorizationTimeoutUnitLabel;
    private final IntegerSpinner    	accountAuthorizationRestoringSpinner;
    private final JLabel    			accountAuthorizationRestoringUnitLabel;

    private final JCheckBox				ipAuthorizationCheckBox;
    private final IntegerSpinner		ipAuthorizationAttemptsSpinner;
    private final JLabel				ipAuthorizationAttemptsUnitLabel;
    private final IntegerSpinner    	ipAuthorizationTimeoutSpinner;
    private final JLabel    			ipAuthorizationTimeoutUnitLabel;
    private final IntegerSpinner    	ipAuthorizationRestoringSpinner;
    private final JLabel    			ipAuthorizationRestoringUnitLabel;



    private final Action applyAction;
    private final Action cancelAction;



//-------------------------------------------------------------------------
//	Public interface
//-------------------------------------------------------------------------

    /**
     * Creates new panel to manage server services of the given domain.
     *
     * @param context    context to create panel for.
     * @param descriptor domain to manage by this panel.
     */
    public DomainSecurityPanel(EventContext context, DomainDescriptor descriptor) {
        super(context, descriptor.getName());
        boolean flag = eventFlag;

        this.maxConcurrentConnectionsDescriptor = descriptor.findServiceDescriptor(
                MaxConcurrentConnectionsServiceDescriptor.class);

        this.maxConcurrentConnectionsCheckBox = new JCheckBox();
        this.maxConcurrentConnectionsSpinner = new IntegerSpinner(0L, 1000L, 1L, 100L);

        new EnablingController(this.maxConcurrentConnectionsCheckBox,
                new JComponent[]{this.maxConcurrentConnectionsSpinner});



        this.maxIPConnectionsDescriptor = descriptor.findServiceDescriptor(
                MaxIPConnectionsServiceDescriptor.class);

        this.maxIPConnectionsCheckBox = new JCheckBox();
        this.maxIPConnectionsSpinner = new IntegerSpinner(0L, 1000L, 1L, 100L);

        new EnablingController(this.maxIPConnectionsCheckBox,
                new JComponent[]{this.maxIPConnectionsSpinner});



        this.maxSessionDownloadsDescriptor = descriptor.findServiceDescriptor(
                MaxSessionDownloadsServiceDescriptor.class);

        this.maxSessionDownloadsCheckBox = new JCheckBox();
        this.maxSessionDownloadsSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);

        new EnablingController(this.maxSessionDownloadsCheckBox,
                new JComponent[]{this.maxSessionDownloadsSpinner});



        this.maxSessionUploadsDescriptor = descriptor.findServiceDescriptor(
                MaxSessionUploadsServiceDescriptor.class);

        this.maxSessionUploadsCheckBox = new JCheckBox();
        this.maxSessionUploadsSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);

        new EnablingController(this.maxSessionUploadsCheckBox,
                new JComponent[]{this.maxSessionUploadsSpinner});



        this.maxFileDownloadSizeDescriptor = descriptor.findServiceDescriptor(
                MaxFileDownloadSizeServiceDescriptor.class);

        this.maxFileDownloadSizeCheckBox = new JCheckBox();
        this.maxFileDownloadSizeSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
        this.maxFileDownloadSizeUnitLabel = new JLabel();

        new EnablingController(this.maxFileDownloadSizeCheckBox,
                new JComponent[]{this.maxFileDownloadSizeSpinner});



        this.maxFileUploadSizeDescriptor = descriptor.findServiceDescriptor(
                MaxFileUploadSizeServiceDescriptor.class);

        this.maxFileUploadSizeCheckBox = new JCheckBox();
        this.maxFileUploadSizeSpinner = new IntegerSpinner(0L, 1000L, 10L, 100L);
        this.maxFileUploadSizeUnitLabel = new JLabel();


        new EnablingController(this.maxFileUploadSizeCheckBox,
                new JComponent[]{this.maxFileUploadSizeSpinner});



        this.maxUploadsDescriptor = descriptor.findServiceDescriptor(
                MaxUploadsServiceDescriptor.class);

        this.maxUploadsCheckBox = new JCheckBox();
        this.maxUploadsSizeSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        this.maxUploadsSizeUnitLabel = new JLabel();
        this.maxUploadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        this.maxUploadsPeriodUnitLabel = new JLabel();

        new EnablingController(this.maxUploadsCheckBox,
                new JComponent[]{this.maxUploadsSizeSpinner, this.maxUploadsPeriodSpinner});



        this.maxDownloadsDescriptor = descriptor.findServiceDescriptor(
                MaxDownloadsServiceDescriptor.class);

        this.maxDownloadsCheckBox = new JCheckBox();
        this.maxDownloadsSizeSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        this.maxDownloadsSizeUnitLabel = new JLabel();
        this.maxDownloadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        this.maxDownloadsPeriodUnitLabel = new JLabel();

        new EnablingController(this.maxDownloadsCheckBox,
                new JComponent[]{this.maxDownloadsSizeSpinner, this.maxDownloadsPeriodSpinner});



        this.maxTransfersDescriptor = descriptor.findServiceDescriptor(
                MaxTransfersServiceDescriptor.class);

        this.maxTransfersCheckBox = new JCheckBox();
        this.maxTransfersSizeSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
        this.maxTransfersSizeUnitLabel = new JLabel();
        this.maxTransfersPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
        this.maxTransfersPeriodUnitLabel = new JLabel();

        new EnablingController(this.maxTransfersCheckBox,
                new JComponent[]{this.maxTransfersSizeSpinner, this.maxTransfersPeriodSpinner});



        new BoxController(
                new JCheckBox[]{this.maxUploadsCheckBox, this.maxDownloadsCheckBox},
                new JCheckBox[]{this.maxTransfersCheckBox});



        this.accountAuthorizationDescriptor = descriptor.findServiceDescriptor(
                AccountAuthorizationServiceDescriptor.class);

        this.accountAuthorizationCheckBox = new JCheckBox();
        this.accountAuthorizationAttemptsSpinner = new IntegerSpinner(1L, 100L, 1L, 3L);
        this.accountAuthorizationAttemptsUnitLabel = new JLabel();
        this.accountAuthorizationTimeoutSpinner = new IntegerSpinner(1L, 1000L, 1L, 3L);
        this.accountAuthorizationTimeoutUnitLabel = new JLabel();
        this.accountAuthorizationRestoringSpinner = new IntegerSpinner(0L, 1000L, 1L, 0L);
        this.accountAuthorizationRestoringUnitLabel = new JLabel();


        new EnablingController(this.accountAuthorizationCheckBox,
                new JComponent[]{this.accountAuthorizationAttemptsSpinner,
                this.accountAuthorizationTimeoutSpinner,
                this.accountAuthorizationRestoringSpinner});



        this.ipAuthorizationDescriptor = descriptor.findServiceDescriptor(
                IPAuthorizationServiceDescriptor.class);

        this.ipAuthorizationCheckBox = new JCheckBox();
        this.ipAuthorizationAttemptsSpinner = new IntegerSpinner(1L, 100L, 1L, 3L);
        this.ipAuthorizationAttemptsUnitLabel = new JLabel();
        this.ipAuthorizationTimeoutSpinner = new IntegerSpinner(1L, 1000L, 1L, 3L);
        this.ipAuthorizationTimeoutUnitLabel = new JLabel();
        this.ipAuthorizationRestoringSpinner = new IntegerSpinner(0L, 1000L, 1L, 0L);
        this.ipAuthorizationRestoringUnitLabel = new JLabel();

        new EnablingController(this.ipAuthorizationCheckBox,
                new JComponent[]{this.ipAuthorizationAttemptsSpinner,
                this.ipAuthorizationTimeoutSpinner,
                this.ipAuthorizationRestoringSpinner});



        this.applyAction = new ServiceLicenseAction(this.context, this);
        this.cancelAction = new CancelAction(this.context, this);


        setLabelTexts();

        this.tabs.addTab(toString(), createSettingsPanel());
        loadControlValues();

        if (flag) {
            AbstractEvent.counter++;
        }
    }

    public ServiceDescriptor[] getServiceDescriptors() {
        return new ServiceDescriptor[]{
                this.maxConcurrentConnectionsDescriptor,
                this.maxIPConnectionsDescriptor,
                this.maxSessionDownloadsDescriptor,
                this.maxSessionUploadsDescriptor,
                this.maxFileDownloadSizeDescriptor,
                this.maxFileUploadSizeDescriptor,
                this.maxUploadsDescriptor,
                this.maxDownloadsDescriptor,
                this.maxTransfersDescriptor,
                this.accountAuthorizationDescriptor,
                this.ipAuthorizationDescriptor};
    }

    public ServiceDescriptor[] createServiceDescriptors() {
        List              list = new ArrayList();
        ServiceDescriptor descriptor;

        if (this.maxConcurrentConnectionsCheckBox.isSelected()) {
            descriptor = new MaxConcurrentConnectionsServiceDescriptor(
                    this.maxConcurrentConnectionsSpinner.getIntValue());

            list.add(descriptor);
        }

        if (this.maxIPConnectionsCheckBox.isSelected()) {
            descriptor = new MaxIPConnectionsServiceDescriptor(
                    this.maxIPConnectionsSpinner.getIntValue());

            list.add(descriptor);
        }

        if (this.maxSessionDownloadsCheckBox.isSelected()) {
            descriptor = new MaxSessionDownloadsServiceDescriptor(
                    this.maxSessionDownloadsSpinner.getIntValue());

            list.add(descriptor);
        }

        if (this.maxSessionUploadsCheckBox.isSelected()) {
            descriptor = new MaxSessionUploadsServiceDescriptor(
                    this.maxSessionUploadsSpinner.getIntValue());

            list.add(descriptor);
        }

        if (this.maxFileDownloadSizeCheckBox.isSelected()) {
            descriptor = new MaxFileDownloadSizeServiceDescriptor(
                    this.maxFileDownloadSizeSpinner.getLongValue() * BYTES_PER_MB);

            list.add(descriptor);
        }

        if (this.maxFileUploadSizeCheckBox.isSelected()) {
            descriptor = new MaxFileUploadSizeServiceDescriptor(
                    this.maxFileUploadSizeSpinner.getLongValue() * BYTES_PER_MB);

            list.add(descriptor);
        }

        if (this.maxUploadsCheckBox.isSelected()) {
            descriptor = new MaxUploadsServiceDescriptor(
                    this.maxUploadsSizeSpinner.getLongValue() * BYTES_PER_MB,
                    this.maxUploadsPeriodSpinner.getLongValue() * 86400000L);

            list.add(descriptor);
        }

        if (this.maxDownloadsCheckBox.isSelected()) {
            descriptor = new MaxDownloadsServiceDescriptor(
                    this.maxDownloadsSizeSpinner.getLongValue() * BYTES_PER_MB,
                    this.maxDownloadsPeriodSpinner.getLongValue() * 86400000L);

            list.add(descriptor);

        }

        if (this.maxTransfersCheckBox.isSelected()) {
            descriptor = new MaxTransfersServiceDescriptor(
                    this.maxTransfersSizeSpinner.getLongValue() * BYTES_PER_MB,
                    this.maxTransfersPeriodSpinner.getLongValue() * 86400000L);

            list.add(descriptor);

        }

        if (this.accountAuthorizationCheckBox.isSelected()) {
            descriptor = new AccountAuthorizationServiceDescriptor(
                    this.accountAuthorizationAttemptsSpinner.getIntValue(),
                    this.accountAuthorizationTimeoutSpinner.getLongValue() * 60000L,
                    this.accountAuthorizationRestoringSpinner.getLongValue() * 60000L);

            list.add(descriptor);

        }

        if (this.ipAuthorizationCheckBox.isSelected()) {
            descriptor = new IPAuthorizationServiceDescriptor(
                    this.ipAuthorizationAttemptsSpinner.getIntValue(),
                    this.ipAuthorizationTimeoutSpinner.getLongValue() * 60000L,
                    this.ipAuthorizationRestoringSpinner.getLongValue() * 60000L);

            list.add(descriptor);

        }

        return (ServiceDescriptor[]) list.toArray(new ServiceDescriptor[list.size()]);
    }

    public void updateServiceDescriptors() {
        maxConcurrentConnectionsDescriptor = this.maxConcurrentConnectionsCheckBox.isSelected() ?
                new MaxConcurrentConnectionsServiceDescriptor(
                        this.maxConcurrentConnectionsSpinner.getIntValue()) : null;

        this.maxIPConnectionsDescriptor = this.maxIPConnectionsCheckBox.isSelected() ?
                new MaxIPConnectionsServiceDescriptor(
                        this.maxIPConnectionsSpinner.getIntValue()) : null;

        this.maxSessionDownloadsDescriptor = this.maxSessionDownloadsCheckBox.isSelected() ?
                new MaxSessionDownloadsServiceDescriptor(
                        this.maxSessionDownloadsSpinner.getIntValue()) : null;

        this.maxSessionUploadsDescriptor = this.maxSessionUploadsCheckBox.isSelected() ?
                new MaxSessionUploadsServiceDescriptor(
                        this.maxSessionUploadsSpinner.getIntValue()) : null;

        this.maxFileDownloadSizeDescriptor = this.maxFileDownloadSizeCheckBox.isSelected() ?
                new MaxFileDownloadSizeServiceDescriptor(
                        this.maxFileDownloadSizeSpinner.getLongValue() * BYTES_PER_MB) : null;

        this.maxFileUploadSizeDescriptor = this.maxFileUploadSizeCheckBox.isSelected() ?
                new MaxFileUploadSizeServiceDescriptor(
                        this.maxFileUploadSizeSpinner.getLongValue() * BYTES_PER_MB) : null;

        this.maxUploadsDescriptor = this.maxUploadsCheckBox.isSelected() ?
                new MaxUploadsServiceDescriptor(
                        this.maxUploadsSizeSpinner.getLongValue() * BYTES_PER_MB,
                        this.maxUploadsPeriodSpinner.getLongValue() * 86400000L) : null;

        this.maxDownloadsDescriptor = this.maxDownloadsCheckBox.isSelected() ?
                new MaxDownloadsServiceDescriptor(
                        this.maxDownloadsSizeSpinner.getLongValue() * BYTES_PER_MB,
                        this.maxDownloadsPeriodSpinner.getLongValue() * 86400000L) : null;

        this.maxTransfersDescriptor = this.maxTransfersCheckBox.isSelected() ?
                new MaxTransfersServiceDescriptor(
                        this.maxTransfersSizeSpinner.getLongValue() * BYTES_PER_MB,
                        this.maxTransfersPeriodSpinner.getLongValue() * 86400000L) : null;

        this.accountAuthorizationDescriptor = this.accountAuthorizationCheckBox.isSelected() ?
                new AccountAuthorizationServiceDescriptor(
                        this.accountAuthorizationAttemptsSpinner.getIntValue(),
                        this.accountAuthorizationTimeoutSpinner.getLongValue() * 60000L,
                        this.accountAuthorizationRestoringSpinner.getLongValue() * 60000L) : null;

        this.ipAuthorizationDescriptor = this.ipAuthorizationCheckBox.isSelected() ?
                new IPAuthorizationServiceDescriptor(
                        this.ipAuthorizationAttemptsSpinner.getIntValue(),
                        this.ipAuthorizationTimeoutSpinner.getLongValue() * 60000L,
                        this.ipAuthorizationRestoringSpinner.getLongValue() * 60000L) : null;
    }

    public void loadControlValues() {
        boolean flag = eventFlag;

        this.maxConcurrentConnectionsCheckBox.setSelected(this.maxConcurrentConnectionsDescriptor != null);
        this.maxConcurrentConnectionsSpinner.setIntValue(
                this.maxConcurrentConnectionsDescriptor != null ?
                        this.maxConcurrentConnectionsDescriptor.getValue() : 100);

        this.maxIPConnectionsCheckBox.setSelected(this.maxIPConnectionsDescriptor != null);
        this.maxIPConnectionsSpinner.setIntValue(
                this.maxIPConnectionsDescriptor != null ?
                        this.maxIPConnectionsDescriptor.getValue() : 100);

        this.maxSessionDownloadsCheckBox.setSelected(this.maxSessionDownloadsDescriptor != null);
        this.maxSessionDownloadsSpinner.setIntValue(
                this.maxSessionDownloadsDescriptor != null ?
                        this.maxSessionDownloadsDescriptor.getValue() : 100);

        this.maxSessionUploadsCheckBox.setSelected(this.maxSessionUploadsDescriptor != null);
        this.maxSessionUploadsSpinner.setIntValue(
                this.maxSessionUploadsDescriptor != null ?
                        this.maxSessionUploadsDescriptor.getValue() : 100);

        this.maxFileDownloadSizeCheckBox.setSelected(this.maxFileDownloadSizeDescriptor != null);
        this.maxFileDownloadSizeSpinner.setLongValue(
                this.maxFileDownloadSizeDescriptor != null ?
                        this.maxFileDownloadSizeDescriptor.getValue() / BYTES_PER_MB : 100L);

        this.maxFileUploadSizeCheckBox.setSelected(this.maxFileUploadSizeDescriptor != null);
        this.maxFileUploadSizeSpinner.setLongValue(
                this.maxFileUploadSizeDescriptor != null ?
                        this.maxFileUploadSizeDescriptor.getValue() / BYTES_PER_MB : 100L);

        this.maxUploadsCheckBox.setSelected(this.maxUploadsDescriptor != null);
        this.maxUploadsSizeSpinner.setLongValue(
                this.maxUploadsDescriptor != null ?
                        this.maxUploadsDescriptor.getValue() / BYTES_PER_MB : 1000L);

        this.maxUploadsPeriodSpinner.setLongValue(
                this.maxUploadsDescriptor != null ?
                        this.maxUploadsDescriptor.getResetPeriod() / 86400000L : 1L);

        this.maxDownloadsCheckBox.setSelected(this.maxDownloadsDescriptor != null);
        this.maxDownloadsSizeSpinner.setLongValue(
                this.maxDownloadsDescriptor != null ?
                        this.maxDownloadsDescriptor.getValue() / BYTES_PER_MB : 1000L);

        this.maxDownloadsPeriodSpinner.setLongValue(
                this.maxDownloadsDescriptor != null ?
                        this.maxDownloadsDescriptor.getResetPeriod() / 86400000L : 1L);

        this.maxTransfersCheckBox.setSelected(this.maxTransfersDescriptor != null);
        this.maxTransfersSizeSpinner.setLongValue(
                this.maxTransfersDescriptor != null ?
                        this.maxTransfersDescriptor.getValue() / BYTES_PER_MB : 1000L);

        this.maxTransfersPeriodSpinner.setLongValue(
                this.maxTransfersDescriptor != null ?
                        this.maxTransfersDescriptor.getResetPeriod() / 86400000L : 1L);

        this.accountAuthorizationCheckBox.setSelected(this.accountAuthorizationDescriptor != null);
        this.accountAuthorizationAttemptsSpinner.setIntValue(
                this.accountAuthorizationDescriptor != null ?
                        this.accountAuthorizationDescriptor.getMaxAttempts() : 3);

        this.accountAuthorizationTimeoutSpinner.setLongValue(
                this.accountAuthorizationDescriptor != null ?
                        this.accountAuthorizationDescriptor.getMaxTimeout() / 60000L : 3L);

        this.accountAuthorizationRestoringSpinner.setLongValue(
                this.accountAuthorizationDescriptor != null ?
                        this.accountAuthorizationDescriptor.getRestoringTimeout() / 60000L : 0L);

        this.ipAuthorizationCheckBox.setSelected(this.ipAuthorizationDescriptor != null);
        this.ipAuthorizationAttemptsSpinner.setIntValue(
                this.ipAuthorizationDescriptor != null ?
                        this.ipAuthorizationDescriptor.getMaxAttempts() : 3);

        this.ipAuthorizationTimeoutSpinner.setLongValue(
                this.ipAuthorizationDescriptor != null ?
                        this.ipAuthorizationDescriptor.getMaxTimeout() / 60000L : 3L);

        this.ipAuthorizationRestoringSpinner.setLongValue(
                this.ipAuthorizationDescriptor != null ?
                        this.ipAuthorizationDescriptor.getRestoringTimeout() / 60000L : 0L);

        if (AbstractEvent.counter != 0) {
            eventFlag = !flag;
        }
    }

    @Override
	public void showMenu(Component component, int x, int y) {
		JPopupMenu menu = new JPopupMenu();
		JMenuItem item = new JMenuItem(this.applyAction);
		item.setFont(item.getFont().deriveFont(Font.PLAIN));
		menu.add(item);
		item = new JMenuItem(this.cancelAction);
		item.setFont(item.getFont().deriveFont(Font.PLAIN));
		menu.add(item);

		menu.show(component, x, y);
	}

	@Override
	public String getText() {
		return toString();
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

    @Override
    public String toString() {
        return strings[3];
    }



//-------------------------------------------------------------------------
//	private methods
//-------------------------------------------------------------------------


    /**
     * Sets checkbox and label texts.
     */
    private void setLabelTexts() {
        this.maxConcurrentConnectionsCheckBox.setText(
                new StringResource(this.context, maxConcurrentConnectionsLabel).toString());

        this.maxIPConnectionsCheckBox.setText(
                new StringResource(this.context, maxIPConnectionsLabel).toString());

        this.maxSessionDownloadsCheckBox.setText(
                new StringResource(this.context, maxSessionDownloadsLabel).toString());

        this.maxSessionUploadsCheckBox.setText(
                new StringResource(this.context, maxSessionUploadsLabel).toString());

        this.maxFileDownloadSizeCheckBox.setText(
                new StringResource(this.context, maxFileDownloadSizeLabel).toString());

        this.maxFileDownloadSizeUnitLabel.setText(
                new StringResource(this.context, strings[12]).toString());

        this.maxFileUploadSizeCheckBox.setText(
                new StringResource(this.context, maxFileUploadSizeLabel).toString());

        this.maxFileUploadSizeUnitLabel.setText(
                new StringResource(this.context, strings[12]).toString());

        this.maxUploadsCheckBox.setText(
                new StringResource(this.context, maxUploadsLabel).toString());

        this.maxUploadsSizeUnitLabel.setText(new StringResource(this.context, connectionsUnitText).toString());
        this.maxUploadsPeriodUnitLabel.setText(new StringResource(this.context, daysUnitText).toString());

        this.maxDownloadsCheckBox.setText(new StringResource(this.context, maxDownloadsLabel).toString());
        this.maxDownloadsSizeUnitLabel.setText(new StringResource(this.context, connectionsUnitText).toString());
        this.maxDownloadsPeriodUnitLabel.setText(new StringResource(this.context, daysUnitText).toString());

        this.maxTransfersCheckBox.setText(new StringResource(this.context, maxTransfersLabel).toString());
        this.maxTransfersSizeUnitLabel.setText(new StringResource(this.context, connectionsUnitText).toString());
        this.maxTransfersPeriodUnitLabel.setText(new StringResource(this.context, daysUnitText).toString());

        this.accountAuthorizationCheckBox.setText(new StringResource(this.context, accountAuthorizationLabel).toString());
        this.accountAuthorizationAttemptsUnitLabel.setText(new StringResource(this.context, attemptsUnitText).toString());
        this.accountAuthorizationTimeoutUnitLabel.setText(new StringResource(this.context, strings[11]).toString());
        this.accountAuthorizationRestoringUnitLabel.setText(new StringResource(this.context, minutesUnitText).toString());

        this.ipAuthorizationCheckBox.setText(new StringResource(this.context, ipAuthorizationLabel).toString());
        this.ipAuthorizationAttemptsUnitLabel.setText(new StringResource(this.context, attemptsUnitText).toString());
        this.ipAuthorizationTimeoutUnitLabel.setText(new StringResource(this.context, strings[11]).toString());
        this.ipAuthorizationRestoringUnitLabel.setText(new StringResource(this.context, minutesUnitText).toString());
    }

    /**
     * Creates this panel by laying out controls.
     *
     * @return the created panel.
     */
    private JPanel createSettingsPanel() {

        JPanel panel = new JPanel(new MigLayout(strings[1], strings[7], strings[10]));

        panel.add(this.maxConcurrentConnectionsCheckBox);
        panel.add(this.maxConcurrentConnectionsSpinner, strings[5]);

        panel.add(this.maxIPConnectionsCheckBox);
        panel.add(this.maxIPConnectionsSpinner, strings[5]);

        panel.add(this.maxSessionDownloadsCheckBox);
        panel.add(this.maxSessionDownloadsSpinner, strings[5]);

        panel.add(this.maxSessionUploadsCheckBox);
        panel.add(this.maxSessionUploadsSpinner, strings[5]);

        panel.add(this.maxFileDownloadSizeCheckBox);
        panel.add(this.maxFileDownloadSizeSpinner);
        panel.add(this.maxFileDownloadSizeUnitLabel, strings[5]);

        panel.add(this.maxFileUploadSizeCheckBox);
        panel.add(this.maxFileUploadSizeSpinner);
        panel.add(this.maxFileUploadSizeUnitLabel, strings[5]);


        panel.add(this.maxUploadsCheckBox);
        panel.add(this.maxUploadsSizeSpinner, strings[4]);
        panel.add(this.maxUploadsSizeUnitLabel);
        panel.add(this.maxUploadsPeriodSpinner);
        panel.add(this.maxUploadsPeriodUnitLabel, strings[5]);


        panel.add(this.maxDownloadsCheckBox);
        panel.add(this.maxDownloadsSizeSpinner, strings[4]);
        panel.add(this.maxDownloadsSizeUnitLabel);
        panel.add(this.maxDownloadsPeriodSpinner);
        panel.add(this.maxDownloadsPeriodUnitLabel, strings[5]);


        panel.add(this.maxTransfersCheckBox);
        panel.add(this.maxTransfersSizeSpinner, strings[4]);
        panel.add(this.maxTransfersSizeUnitLabel);
        panel.add(this.maxTransfersPeriodSpinner);
        panel.add(this.maxTransfersPeriodUnitLabel, strings[5]);


        panel.add(this.accountAuthorizationCheckBox);
        panel.add(this.accountAuthorizationAttemptsSpinner, strings[8]);
        panel.add(this.accountAuthorizationAttemptsUnitLabel);
        panel.add(this.accountAuthorizationTimeoutSpinner);
        panel.add(this.accountAuthorizationTimeoutUnitLabel);
        panel.add(this.accountAuthorizationRestoringSpinner);
        panel.add(this.accountAuthorizationRestoringUnitLabel, strings[5]);


        panel.add(this.ipAuthorizationCheckBox);
        panel.add(this.ipAuthorizationAttemptsSpinner, strings[8]);
        panel.add(this.ipAuthorizationAttemptsUnitLabel);
        panel.add(this.ipAuthorizationTimeoutSpinner);
        panel.add(this.ipAuthorizationTimeoutUnitLabel);
        panel.add(this.ipAuthorizationRestoringSpinner);
        panel.add(this.ipAuthorizationRestoringUnitLabel, strings[5]);

        panel.setBorder(UITools.createDataBorder());


        JPanel container = new JPanel(new BorderLayout());

        container.add(panel, strings[9]);
        container.add(createButtonPanel(), strings[6]);


        return container;
    }


    /**
     * Creates the buttons used by this panel.
     *
     * @return a panel with all buttons on it.
     */
    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[1], strings[2], ""));
        JButton button;

        button = new JButton(this.applyAction);

        JButton button1 = new JButton(this.cancelAction);
        UITools.makeSameWidth(button, button1);
        panel.add(button, strings[0]);
        panel.add(button1);

        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String[] values = new String[13];

        minutesUnitText = fromXorChars(toXorChars(""));
        maxIPConnectionsLabel = fromXorChars(toXorChars(""));
        maxDownloadsLabel = fromXorChars(toXorChars(""));
        maxSessionDownloadsLabel = fromXorChars(toXorChars(""));
        accountAuthorizationLabel = fromXorChars(toXorChars(""));
        maxConcurrentConnectionsLabel = fromXorChars(toXorChars(""));
        maxFileUploadSizeLabel = fromXorChars(toXorChars(""));
        maxSessionUploadsLabel = fromXorChars(toXorChars(""));
        daysUnitText = fromXorChars(toXorChars(""));
        ipAuthorizationLabel = fromXorChars(toXorChars(""));
        attemptsUnitText = fromXorChars(toXorChars(""));
        maxUploadsLabel = fromXorChars(toXorChars(""));
        maxTransfersLabel = fromXorChars(toXorChars(""));
        maxFileDownloadSizeLabel = fromXorChars(toXorChars(""));
        connectionsUnitText = fromXorChars(toXorChars(""));
        values[0] = fromXorChars(toXorChars(""));
        values[1] = fromXorChars(toXorChars(""));
        values[2] = fromXorChars(toXorChars(""));
        values[3] = fromXorChars(toXorChars(""));
        values[4] = fromXorChars(toXorChars(""));
        values[5] = fromXorChars(toXorChars(""));
        values[6] = fromXorChars(toXorChars(""));
        values[7] = fromXorChars(toXorChars(""));
        values[8] = fromXorChars(toXorChars(""));
        values[9] = fromXorChars(toXorChars(""));
        values[10] = fromXorChars(toXorChars(""));
        values[11] = fromXorChars(toXorChars(""));
        values[12] = fromXorChars(toXorChars(""));

        strings = values;

        icon = new ImageIcon(
                DomainSecurityPanel.class.getResource(
                        fromXorChars(toXorChars(""))), "");

    }

    private static final String[] strings;
    public static boolean eventFlag;
}
