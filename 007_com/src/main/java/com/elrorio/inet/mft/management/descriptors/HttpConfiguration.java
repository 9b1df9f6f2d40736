package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.Base64Format;
import com.elrorio.util.FunctionalUtil;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.functor.Equal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpConfiguration extends TransportServiceConfiguration {
    private TaggedProperties[] languages;
    private String logo;
    private AutoLogoutTimeout autoLogoutTimeout;
    private String redirectionUrl;
    private boolean showTransferType;
    private boolean showAccountLink;
    private boolean showLoginInfo;
    private boolean showSearch;
    private boolean documentViewerEnabled;
    private boolean emailFileTransferEnabled;
    private long connectionTimeout;
    private Form[] uploadForms;
    private boolean uploadFormRequired;
    private SelfRegistrationConfiguration registrationConfiguration;
    private String aftpNatHost;
    private String theme;
    private static final String[] STRINGS;

    // Decodes the packed string table: each chunk is prefixed by its length.
    static {
        String[] values = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u001b';
        int position = -1;
        int key = 86;
        boolean lastPart = false;
        int[] mask = {96, 74, 55, 102, 42, 39, 98};
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0014';
            position = -1;
            key = 123;
            lastPart = true;
        }
        STRINGS = values;
    }

    public HttpConfiguration(TaggedProperties[] languages, String logo, AutoLogoutTimeout autoLogoutTimeout, long connectionTimeout, String redirectionUrl, boolean showTransferType, boolean showLoginInfo, boolean showAccountLink, boolean showSearch, boolean documentViewerEnabled, boolean emailFileTransferEnabled, Form[] uploadForms, boolean uploadFormRequired, SelfRegistrationConfiguration registrationConfiguration, String aftpNatHost, String theme, int version) {
        this.languages = languages;
        this.logo = logo;
        this.autoLogoutTimeout = autoLogoutTimeout;
        this.connectionTimeout = connectionTimeout;
        this.redirectionUrl = redirectionUrl;
        this.showTransferType = showTransferType;
        this.showLoginInfo = showLoginInfo;
        this.showAccountLink = showAccountLink;
        this.showSearch = showSearch;
        this.documentViewerEnabled = documentViewerEnabled;
        this.emailFileTransferEnabled = emailFileTransferEnabled;
        this.uploadForms = uploadForms;
        this.uploadFormRequired = uploadFormRequired;
        this.registrationConfiguration = registrationConfiguration;
        this.aftpNatHost = aftpNatHost;
        this.theme = theme;
        this.version = version;
    }

    public HttpConfiguration(HttpConfiguration source) {
        this(source.languages, source.logo, source.autoLogoutTimeout, source.connectionTimeout, source.redirectionUrl,
            source.showTransferType, source.showLoginInfo, source.showAccountLink, source.showSearch,
            source.documentViewerEnabled, source.emailFileTransferEnabled, source.uploadForms,
            source.uploadFormRequired, source.registrationConfiguration, source.aftpNatHost, source.theme, source.version);
    }

    public HttpConfiguration() {
        this.languages = new TaggedProperties[0];
        this.connectionTimeout = 600000L;
        this.showTransferType = true;
        this.showLoginInfo = true;
        this.showAccountLink = true;
        this.showSearch = true;
        this.documentViewerEnabled = false;
        this.emailFileTransferEnabled = true;
        this.uploadForms = new Form[0];
        this.uploadFormRequired = false;
        this.registrationConfiguration = SelfRegistrationConfiguration.defaultConfiguration();
        this.theme = STRINGS[10];
    }

    public TaggedProperties[] getLanguages() {
        return languages;
    }

    public void setLanguages(TaggedProperties[] languages) {
        this.languages = languages;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo != null ? logo : "";
    }

    public byte[] logoBytes() {
        return logo != null ? Base64Format.parseData(logo) : new byte[] {};
    }

    public void logoBytes(byte[] logoBytes) {
        setLogo(Base64Format.formatData(logoBytes));
    }

    public AutoLogoutTimeout getAutoLogoutTimeout() {
        return autoLogoutTimeout;
    }

    public void setAutoLogoutTimeout(AutoLogoutTimeout autoLogoutTimeout) {
        this.autoLogoutTimeout = autoLogoutTimeout;
    }

    public String getRedirectionUrl() {
        return redirectionUrl;
    }

    public void setRedirectionUrl(String redirectionUrl) {
        this.redirectionUrl = redirectionUrl;
    }

    public boolean isShowLoginInfo() {
        return showLoginInfo;
    }

    public void setShowLoginInfo(boolean showLoginInfo) {
        this.showLoginInfo = showLoginInfo;
    }

    public boolean isShowAccountLink() {
        return showAccountLink;
    }

    public void setShowAccountLink(boolean showAccountLink) {
        this.showAccountLink = showAccountLink;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public boolean isShowTransferType() {
        return showTransferType;
    }

    public void setShowTransferType(boolean showTransferType) {
        this.showTransferType = showTransferType;
    }

    public boolean isDocumentViewerEnabled() {
        return documentViewerEnabled;
    }

    public void setDocumentViewerEnabled(boolean documentViewerEnabled) {
        this.documentViewerEnabled = documentViewerEnabled;
    }

    @Deprecated
    public boolean isAppletAllowed() {
        return false;
    }

    @Deprecated
    public void setAppletAllowed(boolean allowed) {
    }

    @Deprecated
    public boolean isUseFlashUploadComponent() {
        return false;
    }

    @Deprecated
    public void setUseFlashUploadComponent(boolean useFlashUploadComponent) {
    }

    public boolean isEmailFileTransferEnabled() {
        return emailFileTransferEnabled;
    }

    public void setEmailFileTransferEnabled(boolean emailFileTransferEnabled) {
        this.emailFileTransferEnabled = emailFileTransferEnabled;
    }

    public Form[] getUploadForms() {
        return uploadForms;
    }

    public void setUploadForms(Form[] forms) {
        this.uploadForms = forms;
    }

    public boolean isUploadFormRequired() {
        return uploadFormRequired;
    }

    public void setUploadFormRequired(boolean uploadFormRequired) {
        this.uploadFormRequired = uploadFormRequired;
    }

    public boolean isShowSearch() {
        return showSearch;
    }

    public void setShowSearch(boolean showSearch) {
        this.showSearch = showSearch;
    }

    public SelfRegistrationConfiguration getRegistrationConfiguration() {
        return registrationConfiguration;
    }

    public void setRegistrationConfiguration(SelfRegistrationConfiguration registrationConfiguration) {
        this.registrationConfiguration = registrationConfiguration;
    }

    public String getAftpNatHost() {
        return aftpNatHost;
    }

    public void setAftpNatHost(String aftpNatHost) {
        this.aftpNatHost = aftpNatHost;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void adjustLanguages(TaggedProperties languages) {
        Set<Object> keys = languages.keySet();
        for (TaggedProperties properties : this.languages) {
            Iterator<?> missingKeys = FunctionalUtil.difference(keys.iterator(), properties.keySet(), new Equal()).iterator();
            while (missingKeys.hasNext()) {
                Object missingKey = missingKeys.next();
                properties.put(missingKey, languages.get(missingKey));
            }
        }
    }

    public Map<String, TaggedProperties> languages() {
        Map<String, TaggedProperties> result = new HashMap<>();
        for (TaggedProperties properties : languages) {
            result.put(properties.getTag(), properties);
        }
        return result;
    }

    @Override
    public Configuration copy() {
        return new HttpConfiguration(this);
    }

    @Override
    public String toString() {
        return STRINGS[6] + languages.length
            + STRINGS[12] + autoLogoutTimeout
            + STRINGS[9] + redirectionUrl + '\''
            + STRINGS[1] + showTransferType
            + STRINGS[3] + showAccountLink
            + STRINGS[11] + showLoginInfo
            + STRINGS[8] + showSearch
            + STRINGS[5] + documentViewerEnabled
            + STRINGS[0] + emailFileTransferEnabled
            + STRINGS[14] + connectionTimeout
            + STRINGS[7] + Arrays.toString(uploadForms)
            + STRINGS[2] + uploadFormRequired
            + STRINGS[15] + registrationConfiguration
            + STRINGS[13] + aftpNatHost + '\''
            + STRINGS[4] + theme + '\''
            + '}';
    }
}
