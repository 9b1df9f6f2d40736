package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.inet.mft.management.client.gui.common.GetDefaultConfigurationsTask;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui.FormsPresenter;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.Predicate;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.gui.filechooser.FileSelector;
import com.elrorio.util.serialization.xml.ByteArrayShell;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;
import java.util.Locale;
import java.util.TreeSet;

public class HttpConfigurationPresenter implements HttpConfigurationView.Listener, FileSelector.Listener,
                                                   LocalePresenter.Listener, FormsPresenter.Listener {

    private final FileSelector logoFileSelector;
    private final LocalePresenter localePresenter;
    private final FormsPresenter formsPresenter;
    private final HttpConfiguration defaultConfiguration;
    private final Collection<Locale> locales;

    private HttpConfigurationView view;
    private HttpConfiguration configuration;

    private byte[] logo;
    private Form[] uploadForms;

    private static final String localesKey = unmask(toMaskedChars(""));

    public HttpConfigurationPresenter(FileSelector logoFileSelector, LocalePresenter localePresenter,
                                      FormsPresenter formsPresenter, EventContext eventContext,
                                      Configuration[] configurations) throws Exception {
        Assert.notNull(logoFileSelector);
        this.logoFileSelector = logoFileSelector;

        Assert.notNull(localePresenter);
        this.localePresenter = localePresenter;

        Assert.notNull(formsPresenter);
        this.formsPresenter = formsPresenter;

        try {
            defaultConfiguration = (HttpConfiguration) new GetDefaultConfigurationsTask(eventContext)
                .perform().findConfiguration(HttpConfiguration.class);

            configuration = findConfiguration(configurations);
            locales = (Collection<Locale>) Registry.get(localesKey);
        } catch (Throwable e) {
            throw new Exception(e);
        }
    }

    public HttpConfiguration getConfiguration() {
        HttpConfiguration httpConfiguration = new HttpConfiguration(view.getLanguages(), new ByteArrayShell(logo),
            view.getAutoLogoutTimeout(), view.getConnectionTimeout(), view.getRedirectionUrl(),
            view.getShowButtonsShortcuts(), view.getShowTransferType(),
            view.getShowLoginInfo(), view.getShowAccountLink(), view.getShowSearch(),
            view.getDocumentViewerEnabled(), view.getUseFlashUploadComponent(), uploadForms
        );

        if (AbstractEvent.counterEnabled) {
            HttpConfigurationPanel.stateFlag++;
        }

        return httpConfiguration;
    }

    public void applyChanges() {
        configuration = getConfiguration();
    }

    public void discardChanges() {
        initView();
    }

    public void onStart(HttpConfigurationView httpConfigurationView) {
        this.view = httpConfigurationView;

        initView();
    }

    public void onChangeLogo(HttpConfigurationView httpConfigurationView) {
        logoFileSelector.selectFile(this);
    }

    public void onAddLanguage(HttpConfigurationView httpConfigurationView) {
        localePresenter.selectLocale(getFreeLocales(httpConfigurationView.getLanguages()), this);
    }

    public void onResetLanguages(HttpConfigurationView httpConfigurationView) {
        httpConfigurationView.setLanguages(defaultConfiguration.getLanguages());
    }

    public void onShowForms() {
        formsPresenter.showForms(uploadForms, this);
    }

    public void onCompleted(FileSelector fileSelector, File file) {
        try {
            byte[] data = loadData(file);
            view.setLogo(data);
            logo = data;
        } catch (Exception e) {
            view.showLoadLogoError(e);
        }
    }

    public void onCancelled(FileSelector fileSelector) {
    }

    public void onCompleted(LocalePresenter localePresenter, Locale locale) {
        TaggedProperties textProperties = configuration.getLanguages()[0];
        TaggedProperties languageProperties = new TaggedProperties(locale.getLanguage(), locale.getDisplayName(), textProperties);

        view.addLanguage(languageProperties);
    }

    public void onCancelled(LocalePresenter localePresenter) {
    }

    public void onCompleted(FormsPresenter formsPresenter, Form[] formData) {
        this.uploadForms = formData;
    }

    public void onCancelled(FormsPresenter formsPresenter) {
    }

    private HttpConfiguration findConfiguration(Configuration[] configurations) throws Throwable {
        HttpConfiguration configuration = (HttpConfiguration) Algorithms.find(configurations, new Instance(HttpConfiguration.class));

        return configuration == null ? defaultConfiguration : configuration;
    }

    private void initView() {
        logo = configuration.getLogoBytes();
        uploadForms = configuration.getUploadForms();

        view.setLanguages(configuration.getLanguages());
        view.setLogo(configuration.getLogoBytes());
        view.setAutologoutTimeout(configuration.getAutoLogoutTimeout());
        view.setRedirectionUrl(configuration.getRedirectionUrl());
        view.setConnectionTimeout(configuration.getConnectionTimeout());
        view.setShowButtonsShortcuts(configuration.getShowButtonsShortcuts());
        view.setShowTransferType(configuration.getShowTransferType());
        view.setShowLoginInfo(configuration.getShowLoginInfo());
        view.setShowAccountLink(configuration.getShowAccountLink());
        view.setShowSearch(configuration.getShowSearch());
        view.setDocumentViewerEnabled(configuration.getDocumentViewerEnabled());
        view.setUseFlashUploadComponent(configuration.getUseFlashUploadComponent());
    }

    private byte[] loadData(File file) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(file);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {
            IOTools.copy(fileInputStream, outputStream);
            return outputStream.toByteArray();
        } finally {
            IOTools.close(fileInputStream);
        }
    }

    private Locale[] getFreeLocales(TaggedProperties[] languages) {
        Collection<Locale> localeCollection = new TreeSet<Locale>(new LanguageComparator());
        localeCollection.addAll(Algorithms.copyIf(locales, new NameNotExists(languages)));

        return localeCollection.toArray(new Locale[localeCollection.size()]);
    }

    // Splits the encoded constant into its characters, adjusting single-character values.
    private static char[] toMaskedChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x61;
        }
        return chars;
    }

    // XOR-decodes an encoded constant with a repeating five-value key.
    private static String unmask(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    private static class LanguageComparator implements Comparator<Locale> {
        public int compare(Locale l1, Locale l2) {
            return l1.getDisplayName().compareToIgnoreCase(l2.getDisplayName());
        }
    }

    private static class NameNotExists implements Predicate<Locale> {

        private final TaggedProperties languages[];

        public NameNotExists(TaggedProperties[] languages) {
            this.languages = languages;
        }

        public boolean evaluate(Locale locale) {
            for (TaggedProperties property : languages) {
                if (property.getTag().equals(locale.getLanguage())) {
                    return false;
                }
            }
            return true;
        }
    }

}
