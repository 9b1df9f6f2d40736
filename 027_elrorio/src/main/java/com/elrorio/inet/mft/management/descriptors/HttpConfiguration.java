package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.Equal;
import com.elrorio.util.serialization.xml.ByteArrayShell;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

public class HttpConfiguration implements Configuration {

    public static final int DEFAULT_TIMEOUT = 600000;
    public static final String LOGO_PIC;

    private TaggedProperties[] languages;
    private String                  logo;
    private AutoLogoutTimeout       autoLogoutTimeout;
    private String                  redirectionUrl;
    private boolean                 showButtonsShortcuts;
    private boolean                 showTransferType;
    private boolean                 showAccountLink;
    private boolean                 showLoginInfo;
    private boolean                 showSearch;
    private boolean                 documentViewerEnabled;
    private boolean                 useFlashUploadComponent;
    private boolean                 emailFileTransferEnabled;

    private long                    connectionTimeout;

    private Form[]        uploadForms;

    private static final String[] encodedStrings = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
    };
    static {
        LOGO_PIC = decode(prepare(""));
    }


    public HttpConfiguration(TaggedProperties[] languages, String logo, AutoLogoutTimeout autoLogoutTimeout,
                             long connectionTimeout, String redirectionUrl, boolean showButtonsShortcuts, boolean showTransferType,
                             boolean showLoginInfo, boolean showAccountLink, boolean showSearch, boolean documentViewerEnabled,
                             boolean useFlashUploadComponent, boolean emailFileTransferEnabled, Form[] uploadForms) {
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

    public HttpConfiguration(HttpConfiguration copy) {
        this(copy.getLanguages(), copy.getLogo(), copy.getAutoLogoutTimeout(),
             copy.getConnectionTimeout(), copy.getRedirectionUrl(), copy.getShowButtonsShortcuts(), copy.getShowTransferType(),
             copy.getShowLoginInfo(), copy.getShowAccountLink(), copy.getShowSearch(), copy.getDocumentViewerEnabled(),
             copy.getUseFlashUploadComponent(), copy.getEmailFileTransferEnabled(), copy.getUploadForms());
    }

    public HttpConfiguration() {
        this.languages = new TaggedProperties[0];
        this.connectionTimeout = DEFAULT_TIMEOUT;
        this.showButtonsShortcuts = true;
        this.showTransferType = true;
        this.showLoginInfo = true;
        this.showAccountLink = true;
        this.showSearch = true;
        this.documentViewerEnabled = false;
        this.useFlashUploadComponent = false;
        this.emailFileTransferEnabled = true;
        this.uploadForms = new Form[0];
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
        this.logo = logo != null ? logo : "";
    }

    public void setLogo(ByteArrayShell logoBytes) {
        this.logo = logoBytes.toString();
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
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        Assert.greater(connectionTimeout, 0L, encodedStrings[0]);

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

    public void adjustLanguages(TaggedProperties defaultLanguage) {
        Set defaultPropertiesKeys = defaultLanguage.keySet();
        for (TaggedProperties currentLanguage : languages) {
            Iterator defaultPropertiesKeysIterator = defaultPropertiesKeys.iterator();
            Set currentPropertiesKeys = currentLanguage.keySet();
            for (Object key : Algorithms.difference(defaultPropertiesKeysIterator, currentPropertiesKeys, new Equal())) {
                currentLanguage.put(key, defaultLanguage.get(key));
            }
        }
    }

    @Override
    public String toString() {
        return encodedStrings[14] + Arrays.toString(languages) +
                encodedStrings[3] + logo + '\'' +
                encodedStrings[12] + autoLogoutTimeout +
                encodedStrings[1] + redirectionUrl + '\'' +
                encodedStrings[9] + showButtonsShortcuts +
                encodedStrings[6] + showTransferType +
                encodedStrings[10] + showAccountLink +
                encodedStrings[2] + showLoginInfo +
                encodedStrings[13] + showSearch +
                encodedStrings[7] + documentViewerEnabled +
                encodedStrings[5] + useFlashUploadComponent +
                encodedStrings[11] + emailFileTransferEnabled +
                encodedStrings[8] + connectionTimeout +
                encodedStrings[4] + Arrays.toString(uploadForms) +
                '}';
    }

    // Single-character strings get an extra xor before the main decoding pass.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    // Restores an obfuscated string constant with a repeating five-value xor key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
