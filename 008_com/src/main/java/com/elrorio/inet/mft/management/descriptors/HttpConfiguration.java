package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.Equal;
import com.elrorio.util.serialization.xml.ByteArrayShell;

import java.util.Set;

public class HttpConfiguration implements Configuration {

    public static final String LOGO_PIC;
    public static final int DEFAULT_TIMEOUT = 600000;

    private TaggedProperties languages[];
    private String logo;
    private AutoLogoutTimeout autoLogoutTimeout;
    private String redirectionUrl;
    private boolean showButtonsShortcuts;
    private boolean showTransferType;
    private boolean showAccountLink;
    private boolean showLoginInfo;
    private boolean showSearch;
    private boolean documentViewerEnabled;
    private boolean emailFileTransferEnabled;
    private long connectionTimeout;
    private Form[] uploadForms;
    private static final String[] STRINGS;

    public HttpConfiguration(TaggedProperties[] languages,
                             String logo,
                             AutoLogoutTimeout autoLogoutTimeout,
                             long connectionTimeout,
                             String redirectionUrl,
                             boolean showButtonsShortcuts,
                             boolean showTransferType,
                             boolean showLoginInfo,
                             boolean showAccountLink,
                             boolean showSearch,
                             boolean documentViewerEnabled,
                             boolean emailFileTransferEnabled,
                             Form[] uploadForms) {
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
        this.emailFileTransferEnabled = emailFileTransferEnabled;
        this.uploadForms = uploadForms;
    }

    public HttpConfiguration(HttpConfiguration descriptor) {
        this(descriptor.getLanguages(),
                descriptor.getLogo(),
                descriptor.getAutoLogoutTimeout(),
                descriptor.getConnectionTimeout(),
                descriptor.getRedirectionUrl(),
                descriptor.getShowButtonsShortcuts(),
                descriptor.getShowTransferType(),
                descriptor.getShowLoginInfo(),
                descriptor.getShowAccountLink(),
                descriptor.getShowSearch(),
                descriptor.getDocumentViewerEnabled(),
                descriptor.getEmailFileTransferEnabled(),
                descriptor.getUploadForms()
                );
    }

    public HttpConfiguration() {
        languages = new TaggedProperties[0];
        connectionTimeout = DEFAULT_TIMEOUT;
        showButtonsShortcuts = true;
        showTransferType = true;
        showLoginInfo = true;
        showAccountLink = true;
        showSearch = true;
        documentViewerEnabled = false;
        emailFileTransferEnabled = true;
        uploadForms = new Form[0];
    }

    public TaggedProperties[] getLanguages() {
        return languages;
    }

    public void setLanguages(TaggedProperties properties[]) {
        Assert.notNull(properties);
        languages = properties;
    }

    public String getLogo() {
        return (logo);
    }

    public void setLogo(String logo) {
        this.logo = logo == null ? "" : logo;
    }

    public void setLogo(ByteArrayShell logo) {
        this.logo = logo.toString();
    }

    public byte[] getLogoBytes() {
        return logo != null ? Base64Format.parseData(logo) : new byte[0];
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
        return redirectionUrl;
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
        return this.connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        Assert.greater(connectionTimeout, 0L, STRINGS[0]);
        this.connectionTimeout = connectionTimeout;
    }

    public boolean getShowTransferType() {
        return this.showTransferType;
    }

    public void setShowTransferType(boolean showTransferType) {
        this.showTransferType = showTransferType;
    }

    public boolean getDocumentViewerEnabled() {
        return this.documentViewerEnabled;

    }

    public void setDocumentViewerEnabled(boolean documentViewerEnabled) {
        this.documentViewerEnabled = documentViewerEnabled;
    }

    public boolean getUseFlashUploadComponent() {
        return false;
    }

    public void setUseFlashUploadComponent(boolean useFlashUploadComponent) {
    }

    public boolean getEmailFileTransferEnabled() {
        return emailFileTransferEnabled;
    }

    public void setEmailFileTransferEnabled(boolean emailFileTransferEnabled) {
        this.emailFileTransferEnabled = emailFileTransferEnabled;
    }

    public Form[] getUploadForms() {
        return uploadForms;
    }

    public void setUploadForms(Form[] upload) {
        uploadForms = upload;
    }

    public boolean getShowSearch() {
        return showSearch;
    }

    public void setShowSearch(boolean showSearch) {
        this.showSearch = showSearch;
    }

    public void adjustLanguages(TaggedProperties properties) {
        Set keys = properties.keySet();
        for (TaggedProperties language : languages) {
            for (Object o : Algorithms.difference(keys.iterator(), language.keySet(), new Equal())) {
                language.put(o, properties.get(o));
            }
        }
    }

    @Override
    public String toString() {
        return STRINGS[13] + ArrayTools.toString(languages) +
                STRINGS[5] + logo + '\'' +
                STRINGS[8] + autoLogoutTimeout +
                STRINGS[11] + redirectionUrl + '\'' +
                STRINGS[7] + showButtonsShortcuts +
                STRINGS[6] + showTransferType +
                STRINGS[1] + showAccountLink +
                STRINGS[2] + showLoginInfo +
                STRINGS[4] + showSearch +
                STRINGS[3] + documentViewerEnabled +
                STRINGS[10] + emailFileTransferEnabled +
                STRINGS[9] + connectionTimeout +
                STRINGS[12] + ArrayTools.toString(uploadForms) +
                '}';
    }

    static {
        String[] strings = new String[14];
        LOGO_PIC = xorDecrypt(xorToChars(""));
        strings[0] = xorDecrypt(xorToChars(""));
        strings[1] = xorDecrypt(xorToChars(""));
        strings[2] = xorDecrypt(xorToChars(""));
        strings[3] = xorDecrypt(xorToChars(""));
        strings[4] = xorDecrypt(xorToChars(""));
        strings[5] = xorDecrypt(xorToChars(""));
        strings[6] = xorDecrypt(xorToChars(""));
        strings[7] = xorDecrypt(xorToChars(""));
        strings[8] = xorDecrypt(xorToChars(""));
        strings[9] = xorDecrypt(xorToChars(""));
        strings[10] = xorDecrypt(xorToChars(""));
        strings[11] = xorDecrypt(xorToChars(""));
        strings[12] = xorDecrypt(xorToChars(""));
        strings[13] = xorDecrypt(xorToChars(""));
        STRINGS = strings;
    }

    private static char[] xorToChars(String str) {
        char chars[] = str.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 0x3E);
        return chars;
    }

    private static String xorDecrypt(char chars[]) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;

                case 1:
                    key = 30;
                    break;

                case 2:
                    key = 85;
                    break;

                case 3:
                    key = 74;
                    break;

                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }
}
