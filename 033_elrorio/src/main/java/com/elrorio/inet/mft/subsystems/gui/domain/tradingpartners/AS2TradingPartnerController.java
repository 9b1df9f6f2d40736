package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.as2.protocol.EncryptionAlgorithm;
import com.elrorio.inet.as2.protocol.SignatureAlgorithm;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.CertificateDomain;
import com.elrorio.inet.mft.subsystems.gui.domain.KeyProviderListener;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.as2.AS2ErrorNotifier;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.as2.AS2PartnerForm;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.as2.AS2PartnerFormListener;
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

public class AS2TradingPartnerController implements PartnerPresenter, AS2PartnerFormListener, KeyProviderListener,
	AddOperationListener, OperationCallback {


	public static AS2TradingPartnerController create(Component parent, ClipboardFieldSupport clipboard) {
		AS2PartnerForm settingsForm = new AS2PartnerForm(parent, clipboard);
		return new AS2TradingPartnerController(
			settingsForm, new AS2ErrorNotifier(settingsForm.getView()),
			CertificateDomain.create(settingsForm.getView(), clipboard),
			AddPartnerOperation.create(settingsForm.getView()),
			UpdatePartnerOperation.create(settingsForm.getView())
		);
	}


	private static final String[] protocols = new String[] { decode(""), decode("") };

	private final AS2PartnerForm settingsForm;
	private final AS2ErrorNotifier errorHandler;
	private final CertificateDomain presenter;
	private final AddPartnerOperation addOperation;
	private final UpdatePartnerOperation editOperation;

	private PartnerEventListener listener;
	private ManagementService managementService;
	private ServerContext serverContext;
	private String oldName;
	private Collection<TradingPartner> existingPartners;
	private KeyProvider keyProvider;

	public AS2TradingPartnerController(
		AS2PartnerForm settingsForm, AS2ErrorNotifier errorHandler,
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
					key = 109;
					break;
				case 1:
					key = 58;
					break;
				case 2:
					key = 84;
					break;
				case 3:
					key = 63;
					break;
				default:
					key = 65;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	@Override
	public void execute(
		PartnerEventListener listener,
		ManagementService managementService, ServerContext serverContext,
		String oldName, Collection<TradingPartner> existingPartners
	) {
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
		settingsForm.clear();
		settingsForm.setHostKeyAliases(serverContext.getServerConfiguration().getCertificates().getAliases());
		settingsForm.setReceiptTypes(TradingPartner.AS2_RECEIPT_TYPES);
		settingsForm.setCertificateAliases(serverContext.getServerConfiguration().getCertificates().getAliases());
		settingsForm.setSignatureAlgorithms(SignatureAlgorithm.values());
		settingsForm.setServerKeyPairs(serverContext.getServerConfiguration().getKeyPairs());
		settingsForm.setEncryptionAlgorithms(EncryptionAlgorithm.values());
		settingsForm.setListener(this);
	}

	@Override
	public void selectKeyProvider(AS2PartnerForm form) {
		presenter.selectKeyProvider(this, serverContext, keyProvider);
	}

	@Override
	public void save(AS2PartnerForm form) {
		try {
			validate();
			TradingPartner tradingPartner = buildPartner();
			addOperation.execute(this, managementService, tradingPartner);
		} catch (PartnerConfigException e) {
			errorHandler.showNameRequired();
		} catch (ConfigurationException e) {
			errorHandler.showDuplicateName(settingsForm.getName());
		} catch (PartnerStateException e) {
			errorHandler.showInvalidUrl();
		} catch (PartnerSettingsException e) {
			errorHandler.showEncryptionAliasRequired();
		} catch (PartnerDataException e) {
			errorHandler.showSigningAliasRequired();
		}
	}

	@Override
	public void edit(AS2PartnerForm form) {
		try {
			validate();
			TradingPartner tradingPartner = buildPartner();
			editOperation.execute(this, managementService, oldName, tradingPartner);
		} catch (PartnerConfigException e) {
			errorHandler.showNameRequired();
		} catch (ConfigurationException e) {
			errorHandler.showDuplicateName(settingsForm.getName());
		} catch (PartnerStateException e) {
			errorHandler.showInvalidUrl();
		} catch (PartnerSettingsException e) {
			errorHandler.showEncryptionAliasRequired();
		} catch (PartnerDataException e) {
			errorHandler.showSigningAliasRequired();
		}
	}

	@Override
	public void cancel(AS2PartnerForm form) {
		settingsForm.close();
		reset();
		listener.onClosed(this);
	}

	@Override
	public void onKeyProviderChanged(CertificateDomain presenter, KeyProvider keyProvider) {
		this.keyProvider = keyProvider;
	}

	@Override
	public void onDomainChanged(CertificateDomain presenter) { }

	@Override
	public void onAddCompleted(AddPartnerOperation presenter, TradingPartner tradingPartner) {
		errorHandler.showAddComplete();
	}

	@Override
	public void onAddCancelled(AddPartnerOperation presenter) { }

	@Override
	public void onUpdated(UpdatePartnerOperation presenter, TradingPartner tradingPartner) {
		settingsForm.close();
		reset();
		listener.onPartnerSaved(this, tradingPartner);
	}

	@Override
	public void onUpdateCancelled(UpdatePartnerOperation presenter) { }

	private TradingPartner buildPartner() {
		return TradingPartner.as2Partner(
			settingsForm.getName(), settingsForm.getCompany(),
			settingsForm.getEmail(), settingsForm.getUrl(), settingsForm.getUsername(), settingsForm.getPassword(), settingsForm.getConnectionTimeout(),
			keyProvider,
			settingsForm.getHostKeyAlias() != null ? new ServerKeyProvider(settingsForm.getHostKeyAlias()) : null,
			settingsForm.isEncryptionRequired(),
			settingsForm.getSigningAlias(),
			settingsForm.getEncryptionAlias(), settingsForm.getSubject(),
			settingsForm.isCompressionEnabled(), settingsForm.isReceiptSigned(),
			settingsForm.getReceiptType(),
			settingsForm.getSignatureKeyAlias() != null ? new ServerKeyProvider(settingsForm.getSignatureKeyAlias()) : null,
			settingsForm.getSignatureAlgorithm().oid,
			settingsForm.getEncryptionKeyAlias() != null ? new ServerKeyProvider(settingsForm.getEncryptionKeyAlias()) : null,
			settingsForm.getEncryptionAlgorithm().name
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

	private void validate()
		throws ConfigurationException, PartnerConfigException,
		PartnerStateException, PartnerDataException, PartnerSettingsException {

		validateName();
		validateProtocol();
		validateSigningAlias();
		validateEncryptionAlias();
	}

	private void validateName() throws PartnerConfigException, ConfigurationException {
		String name = settingsForm.getName();

		if(name.isEmpty()) {
			throw new PartnerConfigException();
		}

		for (TradingPartner tradingPartner : existingPartners) {
			if(tradingPartner.getName().equals(name)) {
				throw new ConfigurationException();
			}
		}
	}

	private void validateProtocol() throws PartnerStateException {
		try {
			URL url = new URL(settingsForm.getUrl());
			String protocol = url.getProtocol();

			if (!protocols[0].equalsIgnoreCase(protocol) && !protocols[1].equalsIgnoreCase(protocol)) {
				throw new Exception();
			}
		} catch (Exception e) {
			throw new PartnerStateException();
		}
	}

	private void validateSigningAlias() throws PartnerDataException {
		String signingAlias = settingsForm.getSigningAlias();

		if(signingAlias.isEmpty()) {
			throw new PartnerDataException();
		}
	}

	private void validateEncryptionAlias() throws PartnerSettingsException {
		String encryptionAlias = settingsForm.getEncryptionAlias();

		if(encryptionAlias.isEmpty()) {
			throw new PartnerSettingsException();
		}
	}
}
