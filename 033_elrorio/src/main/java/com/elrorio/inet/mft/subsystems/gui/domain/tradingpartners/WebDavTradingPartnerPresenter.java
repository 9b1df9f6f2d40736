package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.CertificateDomain;
import com.elrorio.inet.mft.subsystems.gui.domain.KeyProviderListener;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.webdav.WebDavErrorNotifier;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.webdav.WebDavPartnerController;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.webdav.WebDavPartnerForm;
import com.elrorio.inet.mft.subsystems.gui.operation.AddPartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdatePartnerOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardHandler;

import java.awt.Component;
import java.net.URL;

public class WebDavTradingPartnerPresenter implements PartnerSaveTarget, WebDavPartnerController, KeyProviderListener, AddOperationListener, OperationCallback {

    private final WebDavPartnerForm form;
    private final WebDavErrorNotifier messages;
    private final CertificateDomain keyProviderDomain;
    private final AddPartnerOperation createOperation;
    private final UpdatePartnerOperation updateOperation;

    private PartnerEditCallback callback;
    private ManagementService managementService;
    private ServerContext serverContext;
    private String originalName;
    private TradingPartner partner;
    private KeyProvider keyProvider;

    public static WebDavTradingPartnerPresenter create(Component parent, ClipboardHandler clipboard) {
        WebDavPartnerForm form = new WebDavPartnerForm(parent, clipboard);
        return new WebDavTradingPartnerPresenter(
                form, new WebDavErrorNotifier(form.getComponent()), CertificateDomain.create(form.getComponent(), clipboard),
                AddPartnerOperation.create(form.getComponent()), UpdatePartnerOperation.create(form.getComponent()));
    }

    public WebDavTradingPartnerPresenter(WebDavPartnerForm form, WebDavErrorNotifier messages, CertificateDomain keyProviderDomain, AddPartnerOperation createOperation, UpdatePartnerOperation updateOperation) {
        Debug.checkNotNull(form);
        this.form = form;
        Debug.checkNotNull(messages);
        this.messages = messages;
        Debug.checkNotNull(keyProviderDomain);
        this.keyProviderDomain = keyProviderDomain;
        Debug.checkNotNull(createOperation);
        this.createOperation = createOperation;
        Debug.checkNotNull(updateOperation);
        this.updateOperation = updateOperation;
    }

    @Override
    public void initialize(PartnerEditCallback callback, ManagementService managementService, ServerContext serverContext, String originalName, TradingPartner partner) {
        Debug.checkNotNull(callback);
        this.callback = callback;
        Debug.checkNotNull(managementService);
        this.managementService = managementService;
        Debug.checkNotNull(serverContext);
        this.serverContext = serverContext;
        Debug.checkNotNull((Object) originalName);
        this.originalName = originalName;
        Debug.checkNotNull(partner);
        this.partner = partner;
        this.keyProvider = this.partner.getKeyProvider();

        populateView();
        form.show(this);
    }

    // event handling

    @Override
    public void onViewShown(WebDavPartnerForm form) {
        keyProviderDomain.selectKeyProvider(this, serverContext, keyProvider);
    }

    @Override
    public void onCreate(WebDavPartnerForm form) {
        try {
            validate();
            TradingPartner partner = buildPartner();
            createOperation.execute(this, managementService, partner);
        } catch (InvalidWebDavUrlException e) {
            messages.showInvalidUrl();
        }
    }

    @Override
    public void onUpdate(WebDavPartnerForm form) {
        try {
            validate();
            TradingPartner partner = buildPartner();
            updateOperation.execute(this, managementService, originalName, partner);
        } catch (InvalidWebDavUrlException e) {
            messages.showInvalidUrl();
        }
    }

    @Override
    public void onCancel(WebDavPartnerForm form) {
        this.form.close();
        reset();
        callback.onEditCancelled(this);
    }

    @Override
    public void onKeyProviderChanged(CertificateDomain domain, KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    @Override
    public void onDomainChanged(CertificateDomain domain) {
    }

    @Override
    public void onAddCompleted(AddPartnerOperation operation, TradingPartner partner) {
        messages.showSuccess();
    }

    @Override
    public void onAddCancelled(AddPartnerOperation operation) {
    }

    @Override
    public void onUpdated(UpdatePartnerOperation operation, TradingPartner partner) {
        form.close();
        reset();
        callback.onEditCompleted(this, partner);
    }

    @Override
    public void onUpdateCancelled(UpdatePartnerOperation operation) {
    }

    // private helpers

    private void populateView() {
        form.clear();

        form.setHostKeyAliases(serverContext.getConfiguration().getHostCertificates().getAliases());
        form.setName(partner.getName());
        form.setCompany(partner.getCompany());
        form.setEmail(partner.getEmail());
        form.setUrl(buildServerUrl());
        form.setConnectionTimeout(partner.getConnectionTimeout());
        form.setDomain(partner.getDomain());
        form.setUsername(partner.getUsername());
        form.setPassword(partner.getPassword());
        form.setHostKeyAlias(partner.getHostKeyProvider() instanceof ServerKeyProvider ? ((ServerKeyProvider) partner.getHostKeyProvider()).getKeyAlias() : null);
    }

    // uses the stored URL, or builds one from protocol, host and port
    private String buildServerUrl() {
        String url = partner.getUrl();
        if (url != null && !url.isEmpty()) {
            return url;
        }
        String protocol = lookupStrings[3].equals(partner.getProtocol()) ? lookupStrings[0] : lookupStrings[2];
        return String.format(lookupStrings[1], protocol, partner.getHost(), partner.getPort());
    }

    private TradingPartner buildPartner() {
        return TradingPartner.webdavPartner(
                partner.getName(), form.getCompany(), form.getEmail(), form.getUrl(), form.getConnectionTimeout(),
                form.getUsername(), form.getPassword(), form.getDomain(), keyProvider,
                form.getHostKeyAlias() != null ? new ServerKeyProvider(form.getHostKeyAlias()) : null);
    }

    private void reset() {
        form.clear();
        managementService = null;
        serverContext = null;
        originalName = null;
        partner = null;
        keyProvider = null;
    }

    private void validate() throws InvalidWebDavUrlException {
        validateUrl();
    }

    private void validateUrl() throws InvalidWebDavUrlException {
        try {
            String url = form.getUrl();
            String protocol = new URL(url).getProtocol();
            if (!lookupStrings[2].equalsIgnoreCase(protocol) && !lookupStrings[0].equalsIgnoreCase(protocol)) {
                throw new Exception();
            }
        } catch (Exception e) {
            throw new InvalidWebDavUrlException();
        }
    }

    private static final String[] lookupStrings = (new String[]{
        "",
        "",
        "",
        ""
    });
}
