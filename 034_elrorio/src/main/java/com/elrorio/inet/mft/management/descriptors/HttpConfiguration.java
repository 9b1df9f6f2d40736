package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.Equal;
import com.elrorio.util.serialization.xml.ByteArrayShell;

import java.util.Collection;
import java.util.Set;

public class HttpConfiguration implements Configuration {
    private TaggedProperties[] languages;
    private ByteArrayShell logo;
    private AutoLogoutTimeout autoLogoutTimeout;
    private boolean showButtonsShortcuts;
    private String redirectionUrl;
    private boolean showLoginInfo;
    private boolean showAccountLink;
    private long connectionTimeout;
    private boolean showTransferType;
    private boolean documentViewerEnabled;
    private Form[] uploadForms;

    public static final int DEFAULT_TIMEOUT = 600000;
    public static final String LOGO_PIC;

    public HttpConfiguration(TaggedProperties[] languages,
                             ByteArrayShell logo,
                             AutoLogoutTimeout autoLogoutTimeout,
                             boolean showButtonsShortcuts,
                             String redirectionUrl,
                             boolean showLoginInfo,
                             boolean showAccountLink,
                             long connectionTimeout,
                             boolean showTransferType,
                             boolean documentViewerEnabled,
                             Form[] uploadForms) {
        this.languages = languages;
        this.logo = logo;
        this.autoLogoutTimeout = autoLogoutTimeout;
        this.showButtonsShortcuts = showButtonsShortcuts;
        this.redirectionUrl = redirectionUrl;
        this.showLoginInfo = showLoginInfo;
        this.showAccountLink = showAccountLink;
        this.connectionTimeout = connectionTimeout;
        this.showTransferType = showTransferType;
        this.documentViewerEnabled = documentViewerEnabled;
        this.uploadForms = uploadForms;
    }

    public HttpConfiguration(HttpConfiguration config) {
        this(config.getLanguages(),
                config.getLogo(),
                config.getAutoLogoutTimeout(),
                config.getShowButtonsShortcuts(),
                config.getRedirectionUrl(),
                config.getShowLoginInfo(),
                config.getShowAccountLink(),
                config.getConnectionTimeout(),
                config.getShowTransferType(),
                config.getDocumentViewerEnabled(),
                config.getUploadForms());
    }

    public HttpConfiguration() {
        showButtonsShortcuts = true;
        showLoginInfo = true;
        showAccountLink = true;
        connectionTimeout = DEFAULT_TIMEOUT;
        showTransferType = true;
    }

    public TaggedProperties[] getLanguages() {
        return languages != null ? languages : new TaggedProperties[0];
    }

    public void setLanguages(TaggedProperties[] languages) {
        Assert.notNull(languages);
        this.languages = languages;
    }


    public ByteArrayShell getLogo() {
        return logo;
    }

    public byte[] getLogoBytes() {
        return logo != null ? logo.toByteArray() : new byte[0];
    }

    public void setLogo(ByteArrayShell logo) {
        Assert.notNull(logo);
        this.logo = logo;
    }


    public AutoLogoutTimeout getAutoLogoutTimeout() {
        return autoLogoutTimeout;
    }

    public void setAutoLogoutTimeout(AutoLogoutTimeout autoLogoutTimeout) {
        this.autoLogoutTimeout = autoLogoutTimeout;
    }


    public boolean getShowButtonsShortcuts() {
        return showButtonsShortcuts;
    }

    public void setShowButtonsShortcuts(boolean showButtonsShortcuts) {
        this.showButtonsShortcuts = showButtonsShortcuts;
    }

    public String getRedirectionUrl() {
        return redirectionUrl != null ? redirectionUrl : "";
    }

    public void setRedirectionUrl(String redirectionUrl) {
        Assert.notNull(redirectionUrl);
        this.redirectionUrl = redirectionUrl;
    }


    public boolean getShowLoginInfo() {
        return showLoginInfo;
    }

    public void setShowLoginInfo(boolean showLoginInfo) {
        this.showLoginInfo = showLoginInfo;
    }

    public boolean getShowAccountLink() {
        return showAccountLink;
    }

    public void setShowAccountLink(boolean showAccountLink) {
        this.showAccountLink = showAccountLink;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        Assert.greater(connectionTimeout, 0L, message);
        this.connectionTimeout = connectionTimeout;
    }

    public boolean getShowTransferType() {
        return showTransferType;
    }

    public void setShowTransferType(boolean showTransferType) {
        this.showTransferType = showTransferType;
    }

    public boolean getDocumentViewerEnabled() {
        return documentViewerEnabled;
    }

    public void setDocumentViewerEnabled(boolean documentViewerEnabled) {
        this.documentViewerEnabled = documentViewerEnabled;
    }

    public Form[] getUploadForms() {
        return uploadForms != null ? uploadForms : new Form[0];
    }

    public void setUploadForms(Form[] uploadForms) {
        this.uploadForms = uploadForms;
    }


    public void correctLanguages(TaggedProperties languagePack) {
        Set languagePackKeys = languagePack.keySet();

        for (TaggedProperties language : languages) {

            Collection difference = Algorithms.difference(languagePackKeys.iterator(), language.keySet(), new Equal());

            for (Object key : difference) {
                language.put(key, languagePack.get(key));
            }
        }
    }


    private static final String message = decodeString(toXorChars(""));

    static {
        LOGO_PIC = decodeString(toXorChars(""));
    }

    private static char[] toXorChars(String str) {
        char[] enc = str.toCharArray();
        if (enc.length < 2) {
            enc[0] = (char) ('o' ^ enc[0]);
        }
        return enc;
    }

    private static String decodeString(char[] encString) {
        char[] dec = encString;
        for (int i = 0, n = dec.length; i < n; i++) {
            dec[i] = (char) (dec[i] ^
                    ((i % 5) == 0 ? 0x1E : ((i % 5) == 1 ? 0x36 :
                            ((i % 5) == 2 ? '@' : ((i % 5) == 3 ? 'g' : 'o')))));
        }

        return new String(dec).intern();
    }

}
