package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.CertificateDomain;
import com.elrorio.inet.mft.subsystems.gui.domain.KeyProviderListener;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.rest.RestPartnerForm;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.rest.RestPartnerFormListener;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.rest.RestPartnerNotifier;
import com.elrorio.inet.mft.subsystems.gui.operation.AddOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdatePartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddPartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationCallback;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;

public class RestTradingPartnerController
	implements PartnerPresenterBase, RestPartnerFormListener, KeyProviderListener, AddOperationListener, OperationCallback{


	public static RestTradingPartnerController create(Component parent, ClipboardFieldSupport clipboard) {
		RestPartnerForm settingsForm = new RestPartnerForm(parent, clipboard);
		return new RestTradingPartnerController(
				settingsForm, new RestPartnerNotifier(settingsForm.getView()),
				CertificateDomain.create(settingsForm.getView(), clipboard),
				AddPartnerOperation.create(settingsForm.getView()),
				UpdatePartnerOperation.create(settingsForm.getView())
		);
	}


	private final RestPartnerForm settingsForm;
	private final RestPartnerNotifier errorHandler;
	private final CertificateDomain presenter;
	private final AddPartnerOperation addOperation;
	private final UpdatePartnerOperation editOperation;
	private PartnerListener2 listener;
	private ManagementService managementService;
	private ServerContext serverContext;
	private String oldName;
	private TradingPartner partner;
	private KeyProvider keyProvider;

	public RestTradingPartnerController(
			RestPartnerForm settingsForm, RestPartnerNotifier errorHandler,
			CertificateDomain presenter,
			AddPartnerOperation addOperation,
			UpdatePartnerOperation editOperation
	) {
		Debug.checkNotNull(settingsForm);
		this.settingsForm = settingsForm;
		Debug.checkNotNull(errorHandler);
		this.errorHandler = errorHandler;
		Debug.checkNotNull(presenter);
		this.presenter = presenter;
		Debug.checkNotNull(addOperation);
		this.addOperation = addOperation;
		Debug.checkNotNull(editOperation);
		this.editOperation = editOperation;
	}

	public void initialize(
			PartnerListener2 listener,
			ManagementService managementService, ServerContext serverContext,
			String oldName, TradingPartner tradingPartner
	) {
		Debug.checkNotNull(listener);
		this.listener = listener;
		Debug.checkNotNull(managementService);
		this.managementService = managementService;
		Debug.checkNotNull(serverContext);
		this.serverContext = serverContext;
		Debug.checkNotNull((Object) oldName);
		this.oldName = oldName;
		Debug.checkNotNull(tradingPartner);
		this.partner = tradingPartner;
		keyProvider = partner.getKeyProvider();
		populateFields();
		settingsForm.setListener(this);
	}

	public void selectKeyProvider(RestPartnerForm form) {
		presenter.selectKeyProvider(this, serverContext, keyProvider);
	}

	public void save(RestPartnerForm form) {
		try {
			validate();
			TradingPartner tradingPartner = buildPartner();
			addOperation.execute(this, managementService, tradingPartner);
		} catch (PartnerAliasException e) {
			errorHandler.showHostRequired();
		} catch (PartnerConfigException2 e) {
			errorHandler.showUrlRequired();
		}
	}


	public void edit(RestPartnerForm form) {
		try {
			validate();
			TradingPartner tradingPartner = buildPartner();
			editOperation.execute(this, managementService, oldName, tradingPartner);
		}  catch (PartnerAliasException e) {
			errorHandler.showHostRequired();
		} catch (PartnerConfigException2 e) {
			errorHandler.showUrlRequired();
		}
	}


	public void cancel(RestPartnerForm form) {
		settingsForm.close();
		reset();
		listener.onClosed(this);
	}

	@Override
	public void onKeyProviderChanged(CertificateDomain presenter, KeyProvider keyProvider) {
		this.keyProvider = keyProvider;
	}

	@Override
	public void onDomainChanged(CertificateDomain presenter) {

	}

	@Override
	public void onAddCompleted(AddPartnerOperation presenter, TradingPartner tradingPartner) {
		errorHandler.showAddComplete();
	}

	@Override
	public void onAddCancelled(AddPartnerOperation presenter) {

	}

	@Override
	public void onUpdated(UpdatePartnerOperation presenter, TradingPartner tradingPartner) {
		settingsForm.close();
		reset();
		listener.onPartnerSaved(this, tradingPartner);
	}

	@Override
	public void onUpdateCancelled(UpdatePartnerOperation presenter) {

	}

	private void populateFields(){
		settingsForm.clear();
		settingsForm.setHostKeyAliases(serverContext.getServerConfiguration().getHostCertificates().getAliases());

		settingsForm.setName(partner.getName());
		settingsForm.setCompany(partner.getCompany());
		settingsForm.setEmail(partner.getEmail());
		settingsForm.setHost(partner.getHost());
		settingsForm.setPort(partner.getPort());
		settingsForm.setConnectionTimeout(partner.getConnectionTimeout());
		settingsForm.setDomain(partner.getDomain());
		settingsForm.setUsername(partner.getUsername());
		settingsForm.setPassword(partner.getPassword());
		settingsForm.setEncryptionRequired(partner.isEncryptionRequired());
		settingsForm.setHostKeyAlias(partner.getHostKeyProvider() instanceof ServerKeyProvider ? ((ServerKeyProvider) partner.getHostKeyProvider()).getKeyAlias() : null);
	}

	private TradingPartner buildPartner() {
		return TradingPartner.restPartner(
			partner.getName(), settingsForm.getCompany(),
			settingsForm.getEmail(), settingsForm.getHost(),
			settingsForm.getPort(), settingsForm.getConnectionTimeout(),
			settingsForm.getUsername(), settingsForm.getPassword(),
			settingsForm.getUrl(),
			keyProvider,
			settingsForm.getHostKeyAlias() != null ? new ServerKeyProvider(settingsForm.getHostKeyAlias()) : null,
			settingsForm.isEncryptionRequired()
		);
	}

	private void reset() {
		settingsForm.clear();
		managementService = null;
		serverContext = null;
		oldName = null;
		partner = null;
		partner = null;
		keyProvider = null;
	}

	private void validate() throws PartnerAliasException, PartnerConfigException2 {
		validateHost();
		validateUrl();
	}

	private void validateHost() throws PartnerAliasException {
		String host = settingsForm.getHost();

		if(host.isEmpty()) {
			throw new PartnerAliasException();
		}
	}

	private void validateUrl() throws PartnerConfigException2 {
		String url = settingsForm.getUrl();

		if(url.isEmpty()) {
			throw new PartnerConfigException2();
		}
	}
}
