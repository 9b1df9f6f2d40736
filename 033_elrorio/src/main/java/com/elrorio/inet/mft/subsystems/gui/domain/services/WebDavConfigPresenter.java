package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigOperationHandler;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationLoader;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Base64Format;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.FileUtil;
import com.elrorio.util.Debug;

import java.awt.Component;
import java.io.File;
import java.util.Collection;
import java.util.LinkedList;

public class WebDavConfigPresenter implements ServiceStateListener, LogoFileListener, LanguagesEditorListener, ConfigOperationHandler {

    private final ServiceChangeForm form;
    private final LogoFileChooser logoChooser;
    private final LanguagesEditor languagesEditor;
    private final ConfigurationLoader configurationLoader;

    private ManagementService managementService;
    private ServerContext serverContext;
    private String domainName;
    private WebDavConfiguration configuration;
    private String logo;
    private Collection<TaggedProperties> languages;

    public static WebDavConfigPresenter create(Component parent, ServiceChangeForm form) {
        return new WebDavConfigPresenter(form, new LogoFileChooser(parent), LanguagesEditor.create(parent), ConfigurationLoader.create(parent));
    }

    public WebDavConfigPresenter(ServiceChangeForm form, LogoFileChooser logoChooser, LanguagesEditor languagesEditor, ConfigurationLoader configurationLoader) {
        Debug.assertNotNull(form);
        this.form = form;

        Debug.assertNotNull(logoChooser);
        this.logoChooser = logoChooser;

        Debug.assertNotNull(languagesEditor);
        this.languagesEditor = languagesEditor;

        Debug.assertNotNull(configurationLoader);
        this.configurationLoader = configurationLoader;
    }

    public void initialize(ManagementService managementService, ServerContext serverContext, DomainDescriptor domainDescriptor) {
        Debug.assertNotNull(managementService);
        this.managementService = managementService;

        Debug.assertNotNull(serverContext);
        this.serverContext = serverContext;

        domainName = domainDescriptor.getName();

        loadConfiguration(domainDescriptor);

        logo = (this.configuration != null) ? configuration.getLogo() : "";

        loadLanguages();
        populateView();

        form.show(this);
    }

    public void reset() {
        form.close();
        managementService = null;
        serverContext = null;
        domainName = null;
        configuration = null;
        logo = null;
        languages = null;
    }

    public void onEdit(ServiceChangeForm ServiceChangeForm) {
        logoChooser.chooseLogo(this);
    }

    public void onApply(ServiceChangeForm ServiceChangeForm) {
        languagesEditor.edit(this, languages);
    }

    public void onSave(ServiceChangeForm ServiceChangeForm) {
        WebDavConfiguration configuration = buildConfiguration();

        configurationLoader.execute(this, managementService, domainName, configuration);
    }

    public void onRefresh(ServiceChangeForm ServiceChangeForm) {
        loadLanguages();
        populateView();
    }

    public void loadLogo(File logoFile) {
        try {
            byte[] logoBytes = FileUtil.readBytes(logoFile);
            logo = Base64Format.formatData(logoBytes);
            form.setLogo(logoBytes);
        } catch (Exception e) {
            logoChooser.showLoadError(this);
        }
    }

    public void onLogoCancelled() {
    }

    public void onLogoFailed() {
    }

    public void setLanguages(LanguagesEditor cl, Collection<TaggedProperties> languages) {
        this.languages = languages;
    }

    public void onLanguagesEditCancelled(LanguagesEditor cl) {
    }

    public void onConfigurationLoaded(ConfigurationLoader cl, Configuration configuration) {
        this.configuration = (WebDavConfiguration) configuration;
        loadLanguages();
    }

    public void onConfigurationFailed(ConfigurationLoader cl) {
    }

    private void loadConfiguration(DomainDescriptor domainDescriptor) {
        configuration = (WebDavConfiguration) domainDescriptor.findConfiguration(WebDavConfiguration.class);

        if (configuration == null) {
            configuration = (WebDavConfiguration) serverContext.getServer().findConfiguration(WebDavConfiguration.class);
        }

        if (configuration == null) {
            configuration = new WebDavConfiguration();
        }
    }

    private void loadLanguages() {
        boolean fallThrough = FeatureFlags.fallThrough;
        languages = new LinkedList<TaggedProperties>();
        for (TaggedProperties p : configuration.getLanguages()) {
            languages.add(new TaggedProperties(p));
            if (fallThrough) break;
        }
    }

    private WebDavConfiguration buildConfiguration() {
        return new WebDavConfiguration(languages.toArray(new TaggedProperties[languages.size()]), logo, form.getRedirectionUrl(), form.isAppletAllowed(), form.isDocumentViewerEnabled(), form.isShowLoginInfo(), form.isShowAccountLink());
    }

    private void populateView() {
        if (configuration != null) {
            form.setLogo(configuration.logoBytes());
            form.setRedirectionUrl(configuration.getRedirectionUrl());
            form.setAppletAllowed(configuration.getAppletAllowed());
            form.setDocumentViewerEnabled(configuration.getDocumentViewerEnabled());
            form.setShowLoginInfo(configuration.getShowLoginInfo());
            form.setShowAccountLink(configuration.getShowAccountLink());
        }
    }
}
