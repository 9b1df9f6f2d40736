package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.Equal;
import com.elrorio.util.serialization.xml.ByteArrayShell;

import java.util.Arrays;
import java.util.Set;

public class HttpConfiguration implements Configuration {

    public static final int DEFAULT_TIMEOUT = 600000;
    public static final String LOGO_PIC = decodeString(toCharBuffer(""));
    private TaggedProperties[] languages;
    private String logo;
    private AutoLogoutTimeout autoLogoutTimeout;
    private String redirectionUrl;
    private boolean showButtonsShortcuts;
    private boolean showTransferType;
    private boolean showAccountLink;
    private boolean showLoginInfo;
    private boolean showSearch;
    private boolean documentViewerEnabled;
    private boolean useFlashUploadComponent;
    private boolean emailFileTransferEnabled;
    private long connectionTimeout;
    private Form[] uploadForms;
    private static final String[] messages = {
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer(""))
    };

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
                             boolean useFlashUploadComponent,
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
        this.useFlashUploadComponent = useFlashUploadComponent;
        this.emailFileTransferEnabled = emailFileTransferEnabled;
        this.uploadForms = uploadForms;
    }

    public HttpConfiguration(HttpConfiguration config) {
        this(config.getLanguages(),
                config.getLogo(),
                config.getAutoLogoutTimeout(),
                config.getConnectionTimeout(),
                config.getRedirectionUrl(),
                config.getShowButtonsShortcuts(),
                config.getShowTransferType(),
                config.getShowLoginInfo(),
                config.getShowAccountLink(),
                config.getShowSearch(),
                config.getDocumentViewerEnabled(),
                config.getUseFlashUploadComponent(),
                config.getEmailFileTransferEnabled(),
                config.getUploadForms()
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
        useFlashUploadComponent = false;
        this.emailFileTransferEnabled = true;
        uploadForms = new Form[0];
    }

    public TaggedProperties[] getLanguages() {
        return languages;
    }

    public void setLanguages(TaggedProperties[] languages) {
        Assert.notNull(languages);
        this.languages = languages;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = (logo != null) ? logo : "";
    }

    public void setLogo(ByteArrayShell shell) {
        this.logo = shell.toString();
    }

    public byte[] getLogoBytes() {
        return (logo != null) ? Base64Format.parseData(logo) : new byte[0];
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
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        Assert.greater(connectionTimeout, 0L, messages[0]);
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

    public boolean getUseFlashUploadComponent() {
        return useFlashUploadComponent;
    }

    public void setUseFlashUploadComponent(boolean useFlashUploadComponent) {
        this.useFlashUploadComponent = useFlashUploadComponent;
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

    public void setUploadForms(Form[] uploadForms) {
        this.uploadForms = uploadForms;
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
            // copy every key missing from this language over from the given properties
            for (Object aDifference : Algorithms.difference(keys.iterator(), language.keySet(), new Equal())) {
                language.put(aDifference, properties.get(aDifference));
            }
        }
    }

    @Override
    public String toString() {
        return messages[9] + Arrays.toString(languages) +
            messages[4] + logo + '\'' +
            messages[13] + autoLogoutTimeout +
            messages[3] + redirectionUrl + '\'' +
            messages[7] + showButtonsShortcuts +
            messages[6] + showTransferType +
            messages[12] + showAccountLink +
            messages[5] + showLoginInfo +
            messages[10] + showSearch +
            messages[11] + documentViewerEnabled +
            messages[1] + useFlashUploadComponent +
            messages[8] + emailFileTransferEnabled +
            messages[14] + connectionTimeout +
            messages[2] + Arrays.toString(uploadForms) +
            '}';
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x56;
                    break;
                case 1:
                    c ^= 0x53;
                    break;
                case 2:
                    c ^= 0xd;
                    break;
                case 3:
                    c ^= 0x3f;
                    break;
                case 4:
                    c ^= 0x4d;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x4d;
        }
        return buffer;
    }
}
