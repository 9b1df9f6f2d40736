package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.subsystems.ProcessingPatterns;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.DomainAdministrationController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.DomainAdministrationListener;
import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.DomainAdministrationPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.AccountInfoController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.AccountInfoListener;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.AccountInfoPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess.IpAccessController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess.IpAccessPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.quotas.QuotaPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.quotas.UserQuotaEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.users.web.TemplateWebController;
import com.elrorio.inet.mft.subsystems.gui.domain.users.web.WebSettingsPanel;
import com.elrorio.inet.mft.subsystems.gui.operation.TemplateSaveListener;
import com.elrorio.inet.mft.subsystems.gui.operation.TemplateSaveOperation;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableAware;
import com.elrorio.inet.mft.subsystems.gui.variable.VariablePicker;
import com.elrorio.inet.mft.subsystems.gui.vfs.DescriptorListPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFileListController;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.FileSystemPaths;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;

public class AccountEditor2 implements PairKeyDescComparator, AccountInfoListener, DomainAdministrationListener, VariableAware, TemplateSaveListener {

	private static final String[] variableNames;

	private final TemplateEditorView coordinator;
	private final AccountInfoController infoPanel;
	private final VirtualFileListController vfsPanel;
	private final IpAccessController ipAccessPanel;
	private final UserQuotaEditor quotasPanel;
	private final DomainAdministrationController domainPanel;
	private final TemplateWebController webPanel;
	private final VariablePicker variablePanel;
	private final TemplateSaveOperation operationPanel;

	private TemplateEditorCallback callback;
	private ManagementService managementService;
	private String target;
	private AccountTemplate template;

	public static AccountEditor2 create(Component component, ClipboardFieldSupport clipboard) {
		AccountInfoPanel infoPanel = new AccountInfoPanel(clipboard);
		DescriptorListPanel vfsPanel = new DescriptorListPanel();
		IpAccessPanel ipAccessPanel = new IpAccessPanel();
		QuotaPanel quotasPanel = new QuotaPanel();
		DomainAdministrationPanel domainPanel = new DomainAdministrationPanel(clipboard);
		WebSettingsPanel webPanel = new WebSettingsPanel();
		TemplateEditorView coordinator = new TemplateEditorView(component,
				infoPanel,
				vfsPanel,
				quotasPanel,
				ipAccessPanel,
				domainPanel,
				webPanel);
		return new AccountEditor2(coordinator,
				AccountInfoController.create(coordinator.getComponent(), infoPanel)
				, VirtualFileListController.create(coordinator.getComponent(), clipboard, vfsPanel)
				, IpAccessController.create(coordinator.getComponent(), clipboard, ipAccessPanel)
				, new UserQuotaEditor(quotasPanel)
				, DomainAdministrationController.create(coordinator.getComponent(), domainPanel)
				, TemplateWebController.create(coordinator.getComponent(), webPanel)
				, VariablePicker.create(coordinator.getComponent())
				, TemplateSaveOperation.create(coordinator.getComponent()));
	}

	public AccountEditor2(TemplateEditorView coordinator,
						 AccountInfoController infoPanel,
						 VirtualFileListController vfsPanel,
						 IpAccessController ipVerifierPanel,
						 UserQuotaEditor quotasPanel,
						 DomainAdministrationController domainPanel,
						 TemplateWebController webPanel,
						 VariablePicker variablePanel,
						 TemplateSaveOperation operationPanel) {
		Preconditions.checkNotNull(coordinator);
		this.coordinator = coordinator;
		Preconditions.checkNotNull(infoPanel);
		this.infoPanel = infoPanel;
		Preconditions.checkNotNull(vfsPanel);
		this.vfsPanel = vfsPanel;
		Preconditions.checkNotNull(ipVerifierPanel);
		this.ipAccessPanel = ipVerifierPanel;
		Preconditions.checkNotNull(quotasPanel);
		this.quotasPanel = quotasPanel;
		Preconditions.checkNotNull(domainPanel);
		this.domainPanel = domainPanel;
		Preconditions.checkNotNull(webPanel);
		this.webPanel = webPanel;
		Preconditions.checkNotNull(variablePanel);
		this.variablePanel = variablePanel;
		Preconditions.checkNotNull(operationPanel);
		this.operationPanel = operationPanel;
	}

	public void load(TemplateEditorCallback callback,
					 ManagementService managementService,
					 ServerConfiguration serverConfig,
					 String targetNodeName,
					 DomainLists domainLists,
					 AccountTemplate template) {
		Preconditions.checkNotNull(callback);
		this.callback = callback;
		Preconditions.checkNotNull(managementService);
		this.managementService = managementService;
		Preconditions.checkNotNull((Object) targetNodeName);
		target = targetNodeName;
		Preconditions.checkNotNull(template);
		this.template = template;

		infoPanel.load(this, serverConfig,
                domainLists,
                template);
		vfsPanel.load(serverConfig,
                domainLists,
                template.getResources());
		ipAccessPanel.load(template.getIpAccessVerifier());
		quotasPanel.load(serverConfig,
                template.getDownloadsQuota(),
                template.getUploadsQuota(),
                template.getTransfersQuota(),
                template.getMaxDownloadsPerSession(),
                template.getMaxUploadsPerSession());
		domainPanel.load(this,
                domainLists.getAdministrators(),
                template.getAdministration());
		webPanel.load(template);

		coordinator.reset();
		coordinator.setTitle(template.getName());
		coordinator.show(this);
	}

	@Override
	public void onVariableRequested(TemplateEditorView view) {
		variablePanel.show(this, variableNames);
	}

	@Override
	public void onSaveRequested(TemplateEditorView view) {
		infoPanel.submit();
	}

	@Override
	public void onCloseRequested(TemplateEditorView view) {
		coordinator.close();
		reset();
		callback.editorClosed(this);
	}

	@Override
	public void onInfoAccepted(AccountInfoController infoPanel) {
		AccountTemplate accountTemplate = buildTemplate();
		operationPanel.save(this, managementService, target, accountTemplate);
	}

	@Override
	public void onInfoRejected(AccountInfoController infoPanel) {
	}

	@Override
	public void onHomeDirectoryRequested(DomainAdministrationController domainPanel) {
		for (VirtualFileDescriptor d : vfsPanel.getDescriptors()) {
			String path = d.getPath();
			if (FileSystemPaths.getPrimaryRootPath().equals(path)
					|| FileSystemPaths.getSecondaryRootPath().equals(path)) {
				if (d instanceof VirtualLocalFileDescriptor) {
					this.domainPanel.setHomeDirectory(((VirtualLocalFileDescriptor)d).getRealPath());
					break;
				}
			}

			if (UsersFlags.stopLoops) break;
		}
	}

	@Override
	public void onVariableSelected(VariablePicker variablePicker, String variable) {
		coordinator.insertVariable(ProcessingPatterns.asString(variable));
	}

	@Override
	public void onVariableDismissed(VariablePicker variablePicker) {

	}

	@Override
	public void onTemplateSaved(TemplateSaveOperation operationPanel, AccountTemplate template) {
		coordinator.close();
		reset();
		callback.templateSaved(this, template);
	}

	@Override
	public void onSaveFailed(TemplateSaveOperation operationPanel) {
	}

	private void reset() {
		infoPanel.clear();
		vfsPanel.clear();
		ipAccessPanel.clear();
		quotasPanel.clear();
		domainPanel.clear();
		managementService = null;
		target = null;
		template = null;
	}

	private AccountTemplate buildTemplate() {
		AccountTemplate template = new AccountTemplate(this.template.getName(), vfsPanel.getDescriptors());
		template.setUsername(infoPanel.getUsername());
		template.setEmailAddress(infoPanel.getEmailAddress());
		template.setCompany(infoPanel.getCompany());
		template.setEmailAddress(infoPanel.getEmailAddress());
		template.setPhone(infoPanel.getPhone());
		template.setBindedKeys(infoPanel.getBindedKeys());
		template.setGroups(ListUtils.toList(infoPanel.getGroups()));
		template.setOwner(infoPanel.getOwner());
		template.setExpirationDate(infoPanel.getExpirationDate());
		template.setEnabled(infoPanel.isEnabled());
		template.setSecured(infoPanel.isSecured());
		template.setUsePhoneAuthentication(infoPanel.isUsePhoneAuthentication());
		template.setEmailFileTransferAllowed(infoPanel.isEmailFileTransferAllowed());
		template.setPasswordChangingAllowed(infoPanel.isPasswordChangingAllowed());
		template.setIgnorePasswordAgingRules(infoPanel.isIgnorePasswordAgingRules());
		template.setIpAccessVerifier(ipAccessPanel.getVerifier());
		template.setDownloadsQuota(quotasPanel.getDownloadsQuota());
		template.setUploadsQuota(quotasPanel.getUploadsQuota());
		template.setTransfersQuota(quotasPanel.getTransfersQuota());
		template.setMaxDownloadsPerSession(quotasPanel.getMaxDownloadsPerSession());
		template.setMaxUploadsPerSession(quotasPanel.getMaxUploadsPerSession());
		template.setLoginRedirection(webPanel.getLoginRedirection());
		template.setWebPublicKeyAuthenticationAvailable(webPanel.isPublicKeyAuthenticationAvailable());
		template.setWebOpenPgpEncryptionAvailable(webPanel.isOpenPgpEncryptionAvailable());
		template.setWebQuotasAvailable(webPanel.isQuotasAvailable());
		template.setWebContactsAvailable(webPanel.isContactsAvailable());
		template.setWebAdHocActivityAvailable(webPanel.isAdHocActivityAvailable());
		template.setWebDropZonesAvailable(webPanel.isDropZonesAvailable());
		template.setWebAftpProtocolPreferable(webPanel.isAftpProtocolPreferable());
		template.setAdministration(domainPanel.getAdministration());
		return template;
	}
	
	static {
	  String tmp[] = new String[4];
	  tmp[0] = "";
	  tmp[1] = "";
	  tmp[2] = "";
	  tmp[3] = "";
	  variableNames = tmp;
	}
}
