package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.audit.Facility;
import com.elrorio.inet.mft.subsystems.audit.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceUpdateListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceUpdateOperation;
import com.elrorio.util.Assert;

import java.awt.Component;

@SuppressWarnings(value = "unchecked")
public class SyslogConfigPresenter implements DomainSettingsPresenter, AuditSettingsListener, ServiceUpdateListener {

	public static SyslogConfigPresenter create(Component owner, AuditSettingsPanel panel) {
		return new SyslogConfigPresenter(panel, new MessageDisplay(owner), ServiceUpdateOperation.create(owner));
	}

	private final AuditSettingsPanel settingsPanel;
	private final MessageDisplay messageDisplay;
	private final ServiceUpdateOperation descriptorLoader;
	private String domainName;
	private SyslogServiceDescriptor serviceDescriptor;

	public SyslogConfigPresenter(AuditSettingsPanel settingsPanel, MessageDisplay messageDisplay, ServiceUpdateOperation descriptorLoader) {
		Assert.notNull(settingsPanel);
		this.settingsPanel = settingsPanel;
		Assert.notNull(messageDisplay);
		this.messageDisplay = messageDisplay;
		Assert.notNull(descriptorLoader);
		this.descriptorLoader = descriptorLoader;
	}

	public void load(DomainDescriptor descriptor) {
		this.domainName = descriptor.getName();
		this.readConfiguration(descriptor);
		this.applyConfiguration();
		this.settingsPanel.setListener(this);
	}

	public void onApply(AuditSettingsPanel panel) {
		try {
			this.validate();
			SyslogServiceDescriptor serviceDescriptor = this.createDescriptor();
			this.descriptorLoader.update(this, this.domainName, this.serviceDescriptor, serviceDescriptor);
		}
		catch (ValidationException e) {
			this.messageDisplay.showMessage(this);
		}
	}

	public void onCancel(AuditSettingsPanel panel) {
		this.applyConfiguration();
	}

	public void release() {
	}

	public void operationCompleted(ServiceUpdateOperation operation) {
		this.serviceDescriptor = this.createDescriptor();
	}

	public void operationFailed(ServiceUpdateOperation operation) {
	}

	private void readConfiguration(DomainDescriptor descriptor) {
		this.serviceDescriptor = (SyslogServiceDescriptor) descriptor.findServiceDescriptor(SyslogServiceDescriptor.class);
	}

	private void applyConfiguration() {
		if (this.serviceDescriptor != null) {
			this.settingsPanel.setEnabled(true);
			this.settingsPanel.setHost(this.serviceDescriptor.getHost());
			this.settingsPanel.setPort(this.serviceDescriptor.getPort());
			this.settingsPanel.setType(Facility.fromCode(this.serviceDescriptor.getFacilityCode()));
			this.settingsPanel.setFileName(this.serviceDescriptor.getProcessName());
		}
		else {
			this.settingsPanel.setEnabled(false);
			this.settingsPanel.setHost("");
			this.settingsPanel.setPort(514);
			this.settingsPanel.setType(Facility.User);
			this.settingsPanel.setFileName("");
		}
	}

	private void validate() throws ValidationException {
		this.checkHost();
	}

	private void checkHost() throws ValidationException {
		if (this.settingsPanel.getHost().length() == 0) {
			throw new ValidationException(null);
		}
	}

	private SyslogServiceDescriptor createDescriptor() {
		return this.settingsPanel.isEnabled() ? new SyslogServiceDescriptor(this.settingsPanel.getHost(),
																			this.settingsPanel.getPort(),
																			this.settingsPanel.getType().code(),
																			this.settingsPanel.getFileName()) : null;
	}
}
