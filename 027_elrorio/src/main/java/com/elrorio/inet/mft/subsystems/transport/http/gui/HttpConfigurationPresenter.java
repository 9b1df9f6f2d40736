package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.inet.mft.Registry;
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
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.gui.filechooser.FileSelector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Locale;
import java.util.TreeSet;

public class HttpConfigurationPresenter implements HttpConfigurationView.Listener, FileSelector.Listener, LocalePresenter.Listener, FormsPresenter.Listener {
    private final FileSelector logoFileSelector;
    private final LocalePresenter localePresenter;
    private final FormsPresenter formsPresenter;
    private final HttpConfiguration defaultConfiguration;
    private final Collection<Locale> locales;
    private HttpConfigurationView view;
    private HttpConfiguration configuration;
    private byte[] logo;
    private Form[] uploadForms;
    private static final String localesKey = decode(xorChars(""));

    public HttpConfigurationPresenter(FileSelector logoFileSelector, LocalePresenter localePresenter, FormsPresenter formsPresenter, EventContext eventContext, Configuration[] configurations) {
        Assert.notNull(logoFileSelector);
        this.logoFileSelector = logoFileSelector;
        Assert.notNull(localePresenter);
        this.localePresenter = localePresenter;
        Assert.notNull(formsPresenter);
        this.formsPresenter = formsPresenter;
        defaultConfiguration = (HttpConfiguration) Registry.getServerParameters().findConfiguration(HttpConfiguration.class);
        configuration = findConfiguration(configurations);
        locales = (Collection<Locale>) Registry.get(localesKey);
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
        int counter = HttpConfigurationPanel.counter;
        HttpConfiguration configuration = new HttpConfiguration(view.getLanguages(), logo != null ? Base64Format.formatData(logo) : "", view.getAutoLogoutTimeout(), view.getConnectionTimeout(), view.getRedirectionUrl(), view.getShowButtonsShortcuts(), view.getShowTransferType(), view.getShowLoginInfo(), view.getShowAccountLink(), view.getShowSearch(), view.getDocumentViewerEnabled(), view.getUseFlashUploadComponent(), view.getEmailFileTransferEnabled(), uploadForms);
        if (AbstractEvent.toggle) {
            counter++;
            HttpConfigurationPanel.counter = counter;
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
            byte[] data = loadData(file);
            view.setLogo(data);
            logo = data;
        } catch (Exception e) {
            view.showLoadLogoError(e);
        }
    }

    public void onCancelled(FileSelector fileSelector) {
    }

    public void onCompleted(LocalePresenter presenter, Locale locale) {
        TaggedProperties defaultLanguage = configuration.getLanguages()[0];
        TaggedProperties newLanguage = new TaggedProperties(locale.getLanguage(), locale.getDisplayName(), defaultLanguage);
        view.addLanguage(newLanguage);
    }

    public void onCancelled(LocalePresenter presenter) {
    }

    private HttpConfiguration findConfiguration(Configuration[] confs) {
        HttpConfiguration conf = (HttpConfiguration) Algorithms.find(confs, new Instance(HttpConfiguration.class));
        return !(conf != null) ? defaultConfiguration : conf;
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
        FileInputStream in = new FileInputStream(file);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try {
            IOTools.copy(in, data);
            return data.toByteArray();
        } finally {
            IOTools.close(in);
        }
    }

    private Locale[] getFreeLocales(TaggedProperties[] languages) {
        Collection freeLocales = new TreeSet(new LanguageComparator());
        freeLocales.addAll(Algorithms.copyIf(locales, new NameNotExists(languages)));
        return (Locale[]) freeLocales.toArray(new Locale[freeLocales.size()]);
    }

    public void onCompleted(FormsPresenter presenter, Form[] forms) {
        uploadForms = forms;
    }

    public void onCancelled(FormsPresenter presenter) {
    }

    // A single-character string gets an extra XOR with the key.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 2;
        }
        return chars;
    }

    // XORs every character with a five-value cycling key.
    private static String decode(char[] xorChars) {
        int length = xorChars.length;
        char[] clearChars = xorChars;
        for (int i = 0, xorCharsLength = length; i < xorCharsLength; i++) {
            switch (i % 5) {
                case 0:
                    clearChars[i] = (char) ((int) clearChars[i] ^ 115);
                    break;
                case 1:
                    clearChars[i] = (char) ((int) clearChars[i] ^ 30);
                    break;
                case 2:
                    clearChars[i] = (char) ((int) clearChars[i] ^ 58);
                    break;
                case 3:
                    clearChars[i] = (char) ((int) clearChars[i] ^ 34);
                    break;
                case 4:
                default:
                    clearChars[i] = (char) ((int) clearChars[i] ^ 2);
                    break;
            }
        }
        return new String(clearChars).intern();
    }
}
