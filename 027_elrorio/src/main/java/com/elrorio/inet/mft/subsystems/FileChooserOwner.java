package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.KeyProvider;
import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TradingPartnerServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.ServiceErrorDialog;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.filechooser.swing.FileSelectionDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FileChooserOwner implements
								 PartnerPanelListener,
								 McListener,
								 UcListener,
								 DialogResultListener,
								 TradingPartnerListener,
								 EgListener,
								 TradingPartnerListener2 {

	private static final String[] protocols 						 = TradingPartner.PROTOCOLS;
	private static final Map<String, Integer> defaultPorts 			 = TradingPartner.DEFAULT_PORTS;
	private static final Map<String, Boolean> keyUsage 				 = TradingPartner.KEY_USAGE;
	private final EventContext eventContext;
	private final String domainName;
	private final TradingPartnerPanel partnerModel;
	private final ButtonPanel createForm;
	private final ConnectionDialog2 editForm;
	private final FileSelectionDialog fileDialog;
	private final DialogPresenter validationDialog;
	private final AddPartnerDialog addDialog;
	private final DeleteTradingPartnerTask deleteDialog;
	private final TradingPartnerTestTask removeDialog;
	// Registry key format for the sorted partner names of a domain
	private static final String registryKeyFormat									 = decode(toKeyChars(""));
	
	public FileChooserOwner(EventContext eventContext, DomainDescriptor descriptor, TradingPartnerPanel partnerModel, ButtonPanel createForm, ConnectionDialog2 editForm, FileSelectionDialog fileDialog, DialogPresenter validationDialog, AddPartnerDialog addDialog, DeleteTradingPartnerTask deleteDialog, TradingPartnerTestTask removeDialog) {
		Assert.notNull(eventContext);
		this.eventContext = eventContext;
		this.domainName = descriptor.getName();
		Assert.notNull(partnerModel);
		this.partnerModel = partnerModel;
		Assert.notNull(createForm);
		this.createForm = createForm;
		Assert.notNull(editForm);
		this.editForm = editForm;
		Assert.notNull(fileDialog);
		this.fileDialog = fileDialog;
		Assert.notNull(validationDialog);
		this.validationDialog = validationDialog;
		Assert.notNull(addDialog);
		this.addDialog = addDialog;
		Assert.notNull(deleteDialog);
		this.deleteDialog = deleteDialog;
		Assert.notNull(removeDialog);
		this.removeDialog = removeDialog;
		this.partnerModel.setListener(this);
		loadPartners(descriptor);
	}
	
	public FileChooserOwner(EventContext context, DomainDescriptor descriptor) {
		this(context, descriptor, new TradingPartnerPanel(descriptor.getName()),
				new ButtonPanel(Registry.getFrame()),
				new ConnectionDialog2(Registry.getFrame()),
				new FileSelectionDialog(Registry.getFrame()),
				new DialogPresenter(Registry.getFrame()),
				new AddPartnerDialog(new IndeterminateProgressDialog(Registry.getFrame(), true),
						new ManagerErrorDialog(Registry.getFrame())),
				new DeleteTradingPartnerTask(new IndeterminateProgressDialog(Registry.getFrame(), true),
						new ManagerErrorDialog(Registry.getFrame())),
				new TradingPartnerTestTask(new IndeterminateProgressDialog(Registry.getFrame(), false),
						new ServiceErrorDialog(Registry.getFrame())));
	}
	
	public void removePartner(TradingPartnerPanel model, TradingPartner partner) {
		removeDialog.startTest(this, partner);
	}
	
	public void apply(TradingPartnerPanel model) {
		
		try {
			checkLicense();
			resetForm();
			createForm.show(this);
		} catch (Exception e) {
			return;
		}
		
		return;
	}
	
	public void applyPartner(TradingPartnerPanel model, TradingPartner partner) {
		
		try {
			checkLicense();
			populateEditForm(partner);
			editForm.show(this);
		} catch (Exception e) {
			return;
		}
		
		return;
	}
	
	public void applyName(TradingPartnerPanel model, String newName) {
		try {
			checkLicense();
			validationDialog.confirmDelete(this, newName);
		} catch (Exception e) {
			return;
		}
		
		return;
	}
	
	public void onAdded(ButtonPanel panel) {
		fileDialog.show(new FileSelectionHandler(this, panel));
		return;
	}
	
	public void onUpdated(ButtonPanel panel) {
		try {
			validateCreateForm(panel);
			TradingPartner newPartner = buildPartner(panel);
			panel.dispose();
			addDialog.startAdding(this, domainName, newPartner);
			return;
		} catch (Exception e) {
			return;
		}
	}
	
	public void onRemoved(ButtonPanel panel) {
		panel.dispose();
		
		return;
	}
	
	public void onStarted(ButtonPanel panel) {
		try {
			validateCreateForm(panel);
			TradingPartner newPartner = buildPartner(panel);
			removeDialog.startTest(this, newPartner);
			return;
		} catch (Exception e) {
			return;
		}
	}
	
	public void onFirstEvent(ConnectionDialog2 editPanel) {
		fileDialog.show(new FileSelectionListener(this, editPanel));
		return;
	}
	
	public void onSecondEvent(ConnectionDialog2 editPanel) {
		try {
			validateEditForm(editPanel);
			TradingPartner partner = buildEditedPartner(editPanel);
			editPanel.dispose();
			addDialog.startAdding(this, domainName, partner);
			return;
		} catch (Exception e) {
			return;
		}
	}
	
	public void onThirdEvent(ConnectionDialog2 editPanel) {
		editPanel.dispose();
		
		return;
	}
	
	public void onFourthEvent(ConnectionDialog2 editPanel) {
		try {
			validateEditForm(editPanel);
			TradingPartner partner = buildEditedPartner(editPanel);
			removeDialog.startTest(this, partner);
			return;
		} catch (Exception e) {
			return;
		}
	}
	
	public void partnerChanged(TradingPartnerTestTask testTask, TradingPartner partner) {
		validationDialog.warnAndAbort(this);
		return;
	}
	
	public void changed(TradingPartnerTestTask testTask) {
		return;
	}

	public void onCompleted(DialogPresenter presenter) { }
	
	public void onAborted(DialogPresenter presenter) { }
	
	public void onAcknowledged(DialogPresenter presenter) {
		return;
	}
	
	public void onConfirmed(DialogPresenter presenter, String partnerName) {
		deleteDialog.startDeletion(this, domainName, partnerName);
		return;
	}
	
	public void onDeclined(DialogPresenter presenter) {
		return;
	}
	
	public void onFailed(DialogPresenter presenter) {
		return;
	}
	
	public void onValueAcknowledged(DialogPresenter presenter) {
		return;
	}
	
	public TradingPartnerPanel getPartnerModel() {
		return partnerModel;
	}
	
	public void onAdded(AddPartnerDialog dialog, TradingPartner newPartner) {
		partnerModel.addPartner(newPartner);
		addPartnerName(newPartner.getName());
		return;
	}
	
	public void onCanceled(AddPartnerDialog dialog) {
		return;
	}
	
	public void onFailed(DeleteTradingPartnerTask task, String partnerName) {
		partnerModel.removePartner(partnerName);
		removePartnerName(partnerName);
		return;
	}
	
	public void onComplete(DeleteTradingPartnerTask task) {
		return;
	}
	
	private void loadPartners(DomainDescriptor descriptor) {
		TradingPartnerServiceDescriptor partnerService = descriptor.findServiceDescriptor(TradingPartnerServiceDescriptor.class);
		TradingPartner[] partners = null;
		
		if (partnerService != null) {
			partners = partnerService.getPartners();
		} else {
			partners = new TradingPartner[0];
		}
		
		partnerModel.setPartners(partners);
		storePartnerNames(partners);
	}
	
	private void storePartnerNames(TradingPartner[] partners) {
		String[] partnerNames = new String[partners.length];
		
		for(int i=0; i<partnerNames.length; ++i) {
			partnerNames[i] = partners[i].getName();
		}
		
		Arrays.sort(partnerNames);
		Registry.set(String.format(registryKeyFormat, domainName), partnerNames);
		return;
	}
	
	private void addPartnerName(String partnerName) {
		String singleRegistryKey = String.format(registryKeyFormat, domainName);
		List list = CollectionTools.list((Object[]) Registry.get(singleRegistryKey));
		list.add(partnerName);
		Collections.sort(list);
		
		String[] existingNames = new String[list.size()];
		list.toArray(existingNames);
		Registry.set(singleRegistryKey, existingNames);
		return;
	}
	
	private void removePartnerName(String partnerName) {
		String singleRegistryKey = String.format(registryKeyFormat, domainName);
		List list = CollectionTools.list((Object[]) Registry.get(singleRegistryKey));
		list.remove(partnerName);
		
		String[] existingNames = new String[list.size()];
		list.toArray(existingNames);
		Registry.set(singleRegistryKey, existingNames);
		return;
	}
	
	private void checkLicense() throws Exception {
		
		if (!Registry.getServerParameters().allowsDescriptor(TradingPartnerServiceDescriptor.class)) {
			validationDialog.reportWithValue(this, Registry.getServerParameters().getLicense().getType());
			throw new Exception();
		}
		
		return;
	}
	
	private void resetForm() {
		createForm.setHost("");
		createForm.setUser("");
		createForm.setPath("");
		createForm.setOptions(protocols,
				defaultPorts,
				keyUsage);
		createForm.setKeyFile("");
		createForm.setProxyHost("");
		createForm.setProxyPassword("");
		createForm.setProtocols(loadKeyAliases());
		createForm.hideProxyFields();
		createForm.showKeyFields();
		return;
	}
	
	private void populateEditForm(TradingPartner partner) {
		editForm.setHostField(partner.getName());
		editForm.setUserField(partner.getCompany());
		editForm.setFolderField(partner.getEmail());
		editForm.populate(protocols,
				defaultPorts,
				keyUsage);
		editForm.setProtocol(partner.getProtocol());
		editForm.setKeyField(partner.getHost());
		editForm.setPort(partner.getPort());
		editForm.setPathField(partner.getUsername());
		editForm.setPasswordField(partner.getPassword());
		editForm.loadProxies(loadKeyAliases());
		populateKeyFields(partner);
		return;
	}
	
	private void populateKeyFields(TradingPartner partner) {
		KeyProvider keyProvider = partner.getKeyProvider();
		
		if (keyProvider instanceof FileKeyProvider) {
			editForm.hideProxyControls();
			editForm.showSecureControls();
			editForm.setAliasField(((FileKeyProvider) keyProvider).getFile());
			editForm.setSecretField(((FileKeyProvider) keyProvider).getFilePassword());
			return;
		}
		
		if (keyProvider instanceof ServerKeyProvider) {
			editForm.hideSecureControls();
			editForm.showProxyControls();
			editForm.setProxy(((ServerKeyProvider) keyProvider).getKeyAlias());
			return;
		}
		editForm.hideProxyControls();
		editForm.showSecureControls();
	}
	
	private String[] loadKeyAliases() {
		String[] aliases = null;
		
		try {
			aliases = Registry.getKeys().getKeyPairs().getAliases();
		} catch (Exception e) {
			aliases = new String[0];
		}
		
		return aliases;
	}
	
	private void validateCreateForm(ButtonPanel panel) throws Exception {
		requireName(panel.getHost());
		requireUniqueName(panel.getHost());
		requireValue(panel.getKeyFile());
	}
	
	private void validateEditForm(ConnectionDialog2 editPanel) throws Exception {
		requireValue(editPanel.getKeyField());
	}
	
	private void requireName(String value) throws Exception {
		
		if (value.length() == 0) {
			validationDialog.acknowledge(FileChooserOwner.this);
			throw new Exception();
		}
	}
	
	private void requireUniqueName(String value) throws Exception {
		
		if (partnerModel.containsPartner(value)) {
			validationDialog.acknowledgeWithValue(FileChooserOwner.this, value);
			throw new Exception();
		}
	}
	
	private void requireValue(String value) throws Exception {
		
		if (value.length() == 0) {
			validationDialog.reportFailure(FileChooserOwner.this);
			throw new Exception();
		}
	}
	
	private TradingPartner buildPartner(ButtonPanel panel) {
		TradingPartner partner = new TradingPartner(panel.getHost(), panel.getUser(),
				panel.getPath(), panel.getKeyFile(), panel.getPort(), panel.getProtocol(),
				panel.getProxyHost(), panel.getProxyPassword(), buildKeyProvider(panel));
		return partner;
	}
	
	private KeyProvider buildKeyProvider(ButtonPanel panel) {
		KeyProvider keyProvider = null;
		
		if (panel.isProxyVisible()) {
			
			if (panel.getProxy().length() > 0) {
				keyProvider = new ServerKeyProvider(panel.getProxy());
			}
		}
		
		if (!panel.isProxyVisible()) {
			
			if (panel.getKeyAlias().length() > 0) {
				keyProvider = new FileKeyProvider(panel.getKeyAlias(), panel.getKeyPassword());
			}
		}
		return keyProvider;
	}
	
	private TradingPartner buildEditedPartner(ConnectionDialog2 editPanel) {
		TradingPartner partner = new TradingPartner(editPanel.getHostField(), editPanel.getUserField(),
				editPanel.getFolderField(), editPanel.getKeyField(), editPanel.getPort(),
				editPanel.getProtocol(), editPanel.getPathField(), editPanel.getPasswordField(),
				buildEditKeyProvider(editPanel));
		return partner;
	}
	
	private KeyProvider buildEditKeyProvider(ConnectionDialog2 editPanel) {
		KeyProvider keyProvider = null;
		
		if (editPanel.isProxyControlsShown()) {
			
			if (editPanel.getProxy().length() > 0) {
				keyProvider = new ServerKeyProvider(editPanel.getProxy());
			}
		}
		
		if (!editPanel.isProxyControlsShown()) {
			
			if (editPanel.getAliasField().length() > 0) {
				keyProvider = new FileKeyProvider(editPanel.getAliasField(), editPanel.getSecretField());
			}
		}
		return keyProvider;
	}

	private static char[] toKeyChars(final String el) {
		char[] channel = el.toCharArray();

		if (channel.length < 2) {
			channel[0] = (char) (channel[0] ^ 0x3C);
		}

		return channel;
	}

	private static String decode(final char[] playlist) {

		for (int cookie = 0, len = playlist.length; cookie < len; cookie++) {
			playlist[cookie] = (char) (playlist[cookie] ^ "Td~\u0013<".charAt(cookie % 5));
		}

		return new String(playlist).intern();
	}
}
