package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.inet.mft.management.client.ResourcesEvent;
import com.elrorio.inet.mft.management.client.gui.common.GetDefaultConfigurationsTask;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui.FormsPresenter;
import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.IOTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.serialization.xml.ByteArrayShell;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Locale;
import java.util.TreeSet;

public class HttpConfigurationPresenter
        implements HttpConfigurationView.Listener, LocalePresenter.Listener, FormsPresenter.Listener {
    private final LocalePresenter localePresenter;
    private final FormsPresenter formsPresenter;
    private final HttpConfiguration defaultConfiguration;
    private final Locale[] locales;
    private HttpConfigurationView view;
    private HttpConfiguration configuration;
    private byte[] logo;
    private Form[] uploadForms;

    public HttpConfigurationPresenter(LocalePresenter localePresenter, FormsPresenter formsPresenter, EventContext context, Configuration[] configurations) throws Exception {
        Assert.notNull(localePresenter);
        this.localePresenter = localePresenter;

        Assert.notNull(formsPresenter);
        this.formsPresenter = formsPresenter;

        try {
            defaultConfiguration = (HttpConfiguration)
                    new GetDefaultConfigurationsTask(context).
                    perform().
                    findConfiguration(HttpConfiguration.class);

            configuration = findConfiguration(configurations);

            locales = new ResourcesEvent(context).dispatch().getLocales();
        } catch (Throwable throwable) {
            throw new Exception(throwable);
        }
    }

    public void onStart(HttpConfigurationView view) {
        this.view = view;
        initView();
    }

    public void onChangeLogo(HttpConfigurationView view) {
        try {
            byte[] data = loadData(view.selectLogoFile());
            view.setLogo(data);
            logo = data;
        } catch(CancellationException e) {
            //ignored
        } catch(Exception e) {
            view.showLoadLogoError(e);
        }
    }

    public void onAddLanguage(HttpConfigurationView view) {
        localePresenter.selectLocale(getFreeLocales(view.getLanguages()), this);
    }

    public void onResetLanguages(HttpConfigurationView view) {
        view.setLanguages(defaultConfiguration.getLanguages());
    }

    public void onShowForms() {
        formsPresenter.showForms(uploadForms, this);
    }

    public HttpConfiguration getConfiguration() {
        return new HttpConfiguration(view.getLanguages(), new ByteArrayShell(logo), view.getAutoLogoutTimeout(), view.getShowButtonsShortcuts(),
                view.getRedirectionUrl(), view.getShowLoginInfo(), view.getShowAccountLink(), view.getConnectionTimeout(), view.getShowTransferType(),
                view.getDocumentViewerEnabled(), uploadForms);
    }

    public void discardChanges() {
        initView();
    }

    public void applyChanges() {
        configuration = getConfiguration();
    }

    public void onCompleted(LocalePresenter presenter, Locale locale) {
        TaggedProperties tagged = configuration.getLanguages()[0];
        TaggedProperties language = new TaggedProperties(locale.getLanguage(), locale.getDisplayName(), tagged);
        view.addLanguage(language);
    }

    public void onCancelled(LocalePresenter presenter) {
        //ignored
    }

    private HttpConfiguration findConfiguration(Configuration[] configurations) throws Throwable {
        HttpConfiguration configuration = (HttpConfiguration)Algorithms.find(configurations, new Instance(HttpConfiguration.class));
        if(configuration == null) {
            configuration = defaultConfiguration;
        }
        return configuration;
    }

    private void initView() {
        logo = configuration.getLogoBytes();
        uploadForms = configuration.getUploadForms();

        view.setLanguages(configuration.getLanguages());
        view.setLogo(configuration.getLogoBytes());
        view.setAutologoutTimeout(configuration.getAutoLogoutTimeout());
        view.setShowButtonsShortcuts(configuration.getShowButtonsShortcuts());
        view.setRedirectionUrl(configuration.getRedirectionUrl());
        view.setShowLoginInfo(configuration.getShowLoginInfo());
        view.setShowAccountLink(configuration.getShowAccountLink());
        view.setConnectionTimeout(configuration.getConnectionTimeout());
        view.setShowTransferType(configuration.getShowTransferType());
        view.setDocumentViewerEnabled(configuration.getDocumentViewerEnabled());
    }

    private byte[] loadData(String filePath) throws IOException {
        FileInputStream in = new FileInputStream(filePath);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            IOTools.copy(in, out);
            return out.toByteArray();
        } finally {
            IOTools.close(in);
        }
    }

    private Locale[] getFreeLocales(TaggedProperties[] props) {
        Collection result = new TreeSet(new LanguageComparator());
        result.addAll(Algorithms.copyIf(locales, new NameNotExists(props)));
        return (Locale[])result.toArray(new Locale[result.size()]);
    }

    public void onCompleted(FormsPresenter presenter, Form[] forms) {
        uploadForms = forms;
    }

    public void onCancelled(FormsPresenter presenter) {
        //ignored
    }
}
