package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.CertificateDomain;
import com.elrorio.inet.mft.subsystems.gui.domain.KeyProviderListener;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.webdav.WebDavErrorNotifier;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.webdav.WebDavPartnerForm;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.webdav.WebDavPartnerFormListener;
import com.elrorio.inet.mft.subsystems.gui.operation.AddOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdatePartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddPartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationCallback;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.net.URL;
import java.util.Collection;

public class WebDavTradingPartnerController implements PartnerPresenter, WebDavPartnerFormListener, KeyProviderListener,
	AddOperationListener, OperationCallback {


	public static WebDavTradingPartnerController create(Component parent, ClipboardFieldSupport clipboard) {
		WebDavPartnerForm settingsForm = new WebDavPartnerForm(parent, clipboard);
		return new WebDavTradingPartnerController(
			settingsForm, new WebDavErrorNotifier(settingsForm.getView()),
			CertificateDomain.create(settingsForm.getView(), clipboard),
			AddPartnerOperation.create(settingsForm.getView()),
			UpdatePartnerOperation.create(settingsForm.getView())
		);
	}


	private static final String[] protocols = new String[] { decode(""), decode("") };

	private final WebDavPartnerForm settingsForm;
	private final WebDavErrorNotifier errorHandler;
	private final CertificateDomain presenter;
	private final AddPartnerOperation addOperation;
	private final UpdatePartnerOperation editOperation;

	private PartnerEventListener listener;
	private ManagementService managementService;
	private ServerContext serverContext;
	private String oldName;
	private Collection<TradingPartner> existingPartners;
	private KeyProvider keyProvider;

	public WebDavTradingPartnerController(
		WebDavPartnerForm settingsForm, WebDavErrorNotifier errorHandler,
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

	// Stored strings are XOR-masked with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 4;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 97;
					break;
				default:
					key = 37;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public void execute(PartnerEventListener listener, ManagementService managementService,
						ServerContext serverContext, String oldName, Collection<TradingPartner> existingPartners) {

		Debug.checkNotNull(listener);
		this.listener = listener;
		Debug.checkNotNull(managementService);
		this.managementService = managementService;
		Debug.checkNotNull(serverContext);
		this.serverContext = serverContext;
		Debug.checkNotNull((Object) oldName);
		this.oldName = oldName;
		Debug.checkNotNull(existingPartners);
		this.existingPartners = existingPartners;
		settingsForm.setHostKeyAliases(serverContext.getServerConfiguration().getCertificates().getAliases());
		settingsForm.clear();
		settingsForm.setListener(this);
	}

	public void selectKeyProvider(WebDavPartnerForm form) {
		presenter.selectKeyProvider(this, serverContext, keyProvider);
	}

	public void save(WebDavPartnerForm form) {
		try {
			validate();
			TradingPartner tradingPartner = buildPartner();
			addOperation.execute(this, managementService, tradingPartner);
		} catch (ServerKeyException e) {
			errorHandler.showNameRequired();
		} catch (PartnerDuplicateException e) {
			errorHandler.showDuplicateName(settingsForm.getName());
		} catch (InvalidProtocolException e) {
			errorHandler.showInvalidUrl();
		}
	}

	public void edit(WebDavPartnerForm form) {
		try {
			validate();
			TradingPartner tradingPartner = buildPartner();
			editOperation.execute(this, managementService, oldName, tradingPartner);
		} catch (ServerKeyException e) {
			errorHandler.showNameRequired();
		} catch (PartnerDuplicateException e) {
			errorHandler.showDuplicateName(settingsForm.getName());
		} catch (InvalidProtocolException e) {
			errorHandler.showInvalidUrl();
		}
	}

	public void cancel(WebDavPartnerForm form) {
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


	private TradingPartner buildPartner() {
		return TradingPartner.webdavPartner(
			settingsForm.getName(), settingsForm.getCompany(),
			settingsForm.getEmail(), settingsForm.getUrl(),
			settingsForm.getConnectionTimeout(), settingsForm.getUsername(),
			settingsForm.getPassword(), settingsForm.getDomain(),
			keyProvider,
			settingsForm.getHostKeyAlias() != null ?
				new ServerKeyProvider(settingsForm.getHostKeyAlias()) : null
		);
	}

	private void reset() {
		settingsForm.clear();
		managementService = null;
		serverContext = null;
		oldName = null;
		existingPartners = null;
		keyProvider = null;
	}

	private void validate() throws PartnerDuplicateException, ServerKeyException, InvalidProtocolException {
		validateName();
		validateProtocol();
	}

	private void validateName() throws ServerKeyException, PartnerDuplicateException {
		String name = settingsForm.getName();

		if(name.isEmpty()) {
			throw new ServerKeyException();
		}

		for (TradingPartner partner : existingPartners) {
			if(partner.getName().equals(name)) {
				throw new PartnerDuplicateException();
			}
		}
	}

	private void validateProtocol() throws InvalidProtocolException {
		try {
			URL url = new URL(settingsForm.getUrl());
			String protocol = url.getProtocol();

			if (!protocols[1].equalsIgnoreCase(protocol) && !protocols[0].equalsIgnoreCase(protocol)) {
				throw new Exception();
			}
		} catch (Exception e) {
			throw new InvalidProtocolException();
		}
	}
}
