package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.Equal;
import com.elrorio.util.serialization.xml.ByteArrayShell;

import java.util.Set;

public class HttpConfiguration implements Configuration {

    public static final String LOGO_PIC;
    public static final int DEFAULT_TIMEOUT = 600000;

    private TaggedProperties[] languages;
    private ByteArrayShell logo;
    private AutoLogoutTimeout autoLogoutTimeout;
    private String redirectionUrl;
    private boolean showButtonsShortcuts;
    private boolean showTransferType;
    private boolean showAccountLink;
    private boolean showLoginInfo;
    private boolean showSearch;
    private boolean documentViewerEnabled;
    private long connectionTimeout;
    private Form[] uploadForms;

    public HttpConfiguration(TaggedProperties[] languages, ByteArrayShell logo, AutoLogoutTimeout autoLogoutTimeout, long connectionTimeout, String redirectionUrl, boolean showButtonsShortcuts, boolean showTransferType, boolean showLoginInfo, boolean showAccountLink, boolean showSearch, boolean documentViewerEnabled, Form[] uploadForms) {
        this.languages = languages;
        this.logo = logo;
        this.autoLogoutTimeout = autoLogoutTimeout;
        this.connectionTimeout = connectionTimeout;
        this.redirectionUrl = redirectionUrl;
        this.showButtonsShortcuts = showButtonsShortcuts;
        this.showTransferType = showTransferType;
        this.showLoginInfo = showLoginInfo;
        this.showAccountLink = showAccountLink;
        this.showSearch = showSearch;
        this.documentViewerEnabled = documentViewerEnabled;
        this.uploadForms = uploadForms;
    }

    public HttpConfiguration(HttpConfiguration httpConfiguration) {
        this(httpConfiguration.getLanguages(), httpConfiguration.getLogo(), httpConfiguration.getAutoLogoutTimeout(), httpConfiguration.getConnectionTimeout(), httpConfiguration.getRedirectionUrl(), httpConfiguration.getShowButtonsShortcuts(), httpConfiguration.getShowTransferType(), httpConfiguration.getShowLoginInfo(), httpConfiguration.getShowAccountLink(), httpConfiguration.getShowSearch(), httpConfiguration.getDocumentViewerEnabled(), httpConfiguration.getUploadForms());
    }

    public HttpConfiguration() {
        connectionTimeout = DEFAULT_TIMEOUT;
        showButtonsShortcuts = true;
        showTransferType = true;
        showLoginInfo = true;
        showAccountLink = true;
        showSearch = true;
        uploadForms = new Form[0];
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
        Assert.greater(connectionTimeout, 0L, connectionTimeoutError);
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

    public boolean getShowSearch() {
        return showSearch;
    }

    public void setShowSearch(boolean showSearch) {
        this.showSearch = showSearch;
    }

    public void correctLanguages(TaggedProperties properties) {
        Set languageTagSet = properties.keySet();
        for (TaggedProperties language : getLanguages()) {
            for (Object key : Algorithms.difference(languageTagSet.iterator(), language.keySet(), new Equal())) {
                Object value = properties.get(key);
                language.put(key, value);
            }
        }
    }

    //region Deobfuscation
    private final static String connectionTimeoutError;

    static {
        connectionTimeoutError = decodeString(toXorChars(""));
        LOGO_PIC = decodeString(toXorChars(""));
    }

    private static char[] toXorChars(String value) {
        char[] charArray = value.toCharArray();
        if(charArray.length < 2)
            charArray[0] = (char)(charArray[0] ^ 'N');
        return charArray;
    }

    private static String decodeString(char charArray[]) {
        for(int i = 0; i < charArray.length; i++) {
            charArray[i] = (char)(charArray[i] ^ (i % 5 != 0 ? i % 5 == 1 ? 42 : i % 5 == 2 ? 'x' : i % 5 == 3 ? 28 : 'N' : ' '));
        }
        return new String(charArray).intern();
    }
    //endregion

}
