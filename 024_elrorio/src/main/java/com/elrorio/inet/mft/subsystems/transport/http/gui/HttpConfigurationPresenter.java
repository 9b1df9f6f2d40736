package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui.FormsPresenter;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.gui.filechooser.FileSelector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;
import java.util.Locale;
import java.util.TreeSet;

public class HttpConfigurationPresenter implements
        HttpConfigurationView.Listener, FileSelector.Listener, LocalePresenter.Listener, FormsPresenter.Listener {
    private final FileSelector logoFileSelector;
    private final LocalePresenter localePresenter;
    private final FormsPresenter formsPresenter;
    private final HttpConfiguration defaultConfiguration;
    private final Collection<Locale> locales;
    private HttpConfigurationView view;
    private HttpConfiguration configuration;
    private byte[] logo;
    private Form[] uploadForms;

    private static final String localesKey = xorDecode(xorChars(""));

    public HttpConfigurationPresenter(FileSelector logoFileSelector, LocalePresenter localePresenter,
                                      FormsPresenter formsPresenter, EventContext eventContext,
                                      Configuration[] configurations) {
        Assert.notNull(logoFileSelector);
        this.logoFileSelector = logoFileSelector;
        Assert.notNull(localePresenter);
        this.localePresenter = localePresenter;
        Assert.notNull(formsPresenter);
        this.formsPresenter = formsPresenter;
        defaultConfiguration = (HttpConfiguration) Registry.getServerParameters().
                findConfiguration(HttpConfiguration.class);
        configuration = findConfiguration(configurations);
        locales = (Collection) Registry.get(localesKey);
    }

    public void onStart(HttpConfigurationView view) {
        this.view = view;
        initView();
    }

    public void onChangeLogo(HttpConfigurationView view) {
        logoFileSelector.selectFile(this);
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
        boolean debug = HttpConfigurationPanel.debugFlag;
        String logoBase64 = logo != null ? Base64Format.formatData(logo) : "";
        HttpConfiguration configuration = new HttpConfiguration(view.getLanguages(),
                logoBase64,
                view.getAutoLogoutTimeout(),
                view.getConnectionTimeout(),
                view.getRedirectionUrl(),
                view.getShowButtonsShortcuts(),
                view.getShowTransferType(),
                view.getShowLoginInfo(),
                view.getShowAccountLink(),
                view.getShowSearch(),
                view.getDocumentViewerEnabled(),
                view.getUseFlashUploadComponent(),
                view.getEmailFileTransferEnabled(),
                uploadForms);
        if (AbstractEvent.debugFlag) {
            HttpConfigurationPanel.debugFlag = !debug;
        }
        return configuration;
    }

    public void discardChanges() {
        initView();
    }

    public void applyChanges() {
        configuration = getConfiguration();
    }

    public void onCompleted(FileSelector fileSelector, File file) {
        try {
            byte[] logo = loadData(file);
            view.setLogo(logo);
            this.logo = logo;
        } catch (Exception e) {
            view.showLoadLogoError(e);
        }
    }

    public void onCancelled(FileSelector fileSelector) {
    }

    public void onCompleted(LocalePresenter source, Locale locale) {
        TaggedProperties keys = configuration.getLanguages()[0];
        TaggedProperties language = new TaggedProperties(locale.getLanguage(), locale.getDisplayName(),
                keys);
        view.addLanguage(language);
    }

    public void onCancelled(LocalePresenter source) {
    }

    private HttpConfiguration findConfiguration(Configuration[] configurations) {
        HttpConfiguration configuration = (HttpConfiguration) Algorithms.find(configurations,
                new Instance(HttpConfiguration.class));
        if (null == configuration)
            configuration = defaultConfiguration;
        return configuration;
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
        view.setEmailFileTransferEnabled(configuration.getEmailFileTransferEnabled());
    }

    private byte[] loadData(File file) throws IOException {
        FileInputStream is = new FileInputStream(file);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            IOTools.copy(is, os);
            return os.toByteArray();
        } finally {
            IOTools.close(is);
        }
    }

    private Locale[] getFreeLocales(TaggedProperties[] languages) {
        Collection result = new TreeSet(new LanguageComparator());
        result.addAll(Algorithms.copyIf(locales, new NameNotExists(languages)));
        return (Locale[]) result.toArray(new Locale[result.size()]);
    }

    public void onCompleted(FormsPresenter source, Form[] upoadForms) {
        this.uploadForms = upoadForms;
    }

    public void onCancelled(FormsPresenter source) {
    }

    private static class SameTag extends UnaryPredicate<TaggedProperties> {
        private final String name;

        private SameTag(String name) {
            this.name = name;
        }

        @Override
        public boolean evaluate(TaggedProperties keys) {
            return name.equals(keys.getTag());
        }
    }

    private static class NameNotExists extends UnaryPredicate<Locale> {
        private final TaggedProperties[] languages;

        private NameNotExists(TaggedProperties[] languages) {
            this.languages = languages;
        }

        @Override
        public boolean evaluate(Locale locale) {
            return Algorithms.find(languages, new SameTag(locale.getLanguage())) == null;
        }
    }

    private static class LanguageComparator implements Comparator<Locale> {

        public int compare(final Locale o1, final Locale o2) {
            return o1.getDisplayLanguage().compareTo(o2.getDisplayLanguage());
        }
    }

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '@');
        }
        return chars;
    }

    // Decodes an obfuscated string by XOR with a rotating five-char key
    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] = (char) (chars[i] ^ "G;PW@".charAt(i % 5));
        }
        return new String(chars).intern();
    }
}
