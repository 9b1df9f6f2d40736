package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.management.descriptors.SelfRegistrationConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.services.forms.FormListCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.services.forms.FormListEditor;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationOperationListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.io.File;
import java.util.Collection;
import java.util.LinkedList;

public class HttpConfigPresenter implements HttpListener, HttpLogoFileCallback, FormListCallback, LocaleSettingsListener, ConfigurationOperationListener {

    private final HttpView view;
    private final FileChooser fileChooser;
    private final FormListEditor formsEditor;
    private final LocaleSettingsPresenter localeSettings;
    private final ConfigurationOperation operation;

    private ManagementService managementService;
    private ServerConfiguration guiContext;
    private DomainLists domain;
    private String domainName;
    private HttpConfiguration configuration;
    private String logo;
    private Form[] uploadForms;
    private Collection<TaggedProperties> languages;

    public static HttpConfigPresenter create(Component parent, ClipboardFieldSupport clipboardSupport, HttpView view) {
        return new HttpConfigPresenter(view, new FileChooser(parent), FormListEditor.create(parent, clipboardSupport), LocaleSettingsPresenter.create(parent), ConfigurationOperation.create(parent));
    }

    public HttpConfigPresenter(HttpView view, FileChooser fileChooser, FormListEditor formsEditor, LocaleSettingsPresenter localeSettings, ConfigurationOperation operation) {
        Preconditions.checkNotNull(view);
        this.view = view;

        Preconditions.checkNotNull(fileChooser);
        this.fileChooser = fileChooser;

        Preconditions.checkNotNull(formsEditor);
        this.formsEditor = formsEditor;

        Preconditions.checkNotNull(localeSettings);
        this.localeSettings = localeSettings;

        Preconditions.checkNotNull(operation);
        this.operation = operation;
    }

    public void start(ManagementService managementService, ServerConfiguration guiContext, DomainDescriptor descriptor, DomainLists domain) {
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;

        Preconditions.checkNotNull(guiContext);
        this.guiContext = guiContext;

        Preconditions.checkNotNull(domain);
        this.domain = domain;

        domainName = descriptor.getName();

        loadConfiguration(descriptor);
        logo = configuration != null ? configuration.getLogo() : "";
        uploadForms = configuration != null ? configuration.getUploadForms() : new Form[0];
        loadLanguages();

        populateView();
        applyForms();
        view.show(this);
    }

    public void reset() {
        view.clear();

        managementService = null;
        guiContext = null;
        domain = null;
        domainName = null;
        configuration = null;
        logo = null;
        uploadForms = null;
        languages = null;
    }

    public void refreshRegistration() {
        populateRegistration();
    }

    @Override
    public void onLoad(HttpView httpView) {
        fileChooser.chooseLogoFile(this);
    }

    @Override
    public void onEditForms(HttpView httpView) {
        formsEditor.start(this, domain, uploadForms);
    }

    @Override
    public void onEditLanguages(HttpView httpView) {
        localeSettings.start(this, languages);
    }

    @Override
    public void onPreview(HttpView httpView) {
        HttpConfiguration configuration = buildConfiguration();
        operation.execute(this, managementService, domainName, configuration);
    }

    @Override
    public void onReload(HttpView httpView) {
        loadLanguages();
        populateView();
    }

    @Override
    public void onLogoSelected(File logoFile) {
        try {
            byte[] bytes = IoUtils.readBytes(logoFile);
            logo = Base64Format.formatData(bytes);
            view.setLogo(bytes);
        } catch (Exception e) {
            fileChooser.showError(this);
        }
    }

    @Override
    public void onLogoSelectionCancelled() {
        // does nothing
    }

    @Override
    public void onLogoSelectionFailed() {
        // does nothing
    }

    @Override
    public void onFormsSaved(FormListEditor formListEditor, Form[] forms) {
        this.uploadForms = forms;
    }

    @Override
    public void onFormsCancelled(FormListEditor formListEditor) {
        // does nothing
    }

    @Override
    public void onLanguagesChanged(LocaleSettingsPresenter presenter, Collection<TaggedProperties> languages) {
        this.languages = languages;
    }

    @Override
    public void onLanguagesCancelled(LocaleSettingsPresenter presenter) {
        // does nothing
    }

    @Override
    public void onConfigurationLoaded(ConfigurationOperation operation, Configuration configuration) {
        this.configuration = (HttpConfiguration)configuration;
        loadLanguages();
        applyForms();
    }

    @Override
    public void onConfigurationCancelled(ConfigurationOperation operation) {
        // does nothing
    }

    private void loadConfiguration(DomainDescriptor descriptor) {
        configuration = (HttpConfiguration)descriptor.findConfiguration(HttpConfiguration.class);
        if (configuration == null) {
            configuration = (HttpConfiguration)guiContext.getServerParameters().findConfiguration(HttpConfiguration.class);
        }
        if (configuration == null) {
            configuration = new HttpConfiguration();
        }
    }

    private void loadLanguages() {
        languages = new LinkedList<>();
        for (TaggedProperties language : configuration.getLanguages()) {
            languages.add(new TaggedProperties(language));
        }
    }

    private HttpConfiguration buildConfiguration() {
        return new HttpConfiguration(languages.toArray(new TaggedProperties[languages.size()]), logo, view.getRedirectionUrl(), view.getConnectionTimeout(), view.getAutoLogoutTimeout(), view.isDocumentViewerEnabled(), view.isEmailFileTransferEnabled(), view.isShowButtonsShortcuts(), view.isShowLoginInfo(), view.isShowSearch(), view.isShowTransferType(), view.isShowAccountLink(), uploadForms, view.isUploadFormRequired(), new SelfRegistrationConfiguration(view.isRegistrationEnabled(), view.getRegistrationTemplate()), view.getAftpNatHost());
    }

    private void populateView() {
        view.setTemplateNames(domain.getTemplateNames());
        if (configuration != null) {
            view.setLogo(configuration.logoBytes());
            view.setRedirectionUrl(configuration.getRedirectionUrl());
            view.setConnectionTimeout(configuration.getConnectionTimeout());
            view.setAutoLogoutTimeout(configuration.getAutoLogoutTimeout());
            SelfRegistrationConfiguration registrationConfiguration = configuration.getRegistrationConfiguration();
            view.setRegistrationTemplate((registrationConfiguration != null && registrationConfiguration.isEnabled()) ? registrationConfiguration.getAccountTemplate() : null);
            view.setDocumentViewerEnabled(configuration.getDocumentViewerEnabled());
            view.setEmailFileTransferEnabled(configuration.getEmailFileTransferEnabled());
            view.setShowButtonsShortcuts(configuration.getShowButtonsShortcuts());
            view.setShowLoginInfo(configuration.getShowLoginInfo());
            view.setShowSearch(configuration.getShowSearch());
            view.setShowTransferType(configuration.getShowTransferType());
            view.setShowAccountLink(configuration.getShowAccountLink());
            view.setUploadFormRequired(configuration.isUploadFormRequired());
            view.setAftpNatHost(configuration.getAftpNatHost());
        }
    }

    private void populateRegistration() {
        view.setTemplateNames(domain.getTemplateNames());
        if (configuration == null) {
            return;
        }
        SelfRegistrationConfiguration registrationConfiguration = configuration.getRegistrationConfiguration();
        view.setRegistrationTemplate((registrationConfiguration != null && registrationConfiguration.isEnabled()) ? registrationConfiguration.getAccountTemplate() : null);
    }

    private void applyForms() {
        domain.setForms(uploadForms);
    }
}
