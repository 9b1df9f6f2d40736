package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.Base64Format;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.functor.Equal;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpConfiguration extends TransportServiceConfiguration {
    private TaggedProperties[] languages;
    private String logo;
    private AutoLogoutTimeout autoLogoutTimeout;
    private long connectionTimeout;
    private String redirectionUrl;
    private boolean showTransferType;
    private boolean showLoginInfo;
    private boolean showAccountLink;
    private boolean showSearch;

    private boolean documentViewerEnabled;
    private boolean emailFileTransferEnabled;

    private Form[] uploadForms;
    private boolean uploadFormRequired;
    private SelfRegistrationConfiguration registrationConfiguration;
    private String aftpNatHost;
    private String theme;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[16];
        int count = decodeSegment("", '\u0015', strings, 0);
        decodeSegment("", '\u0014', strings, count);
        STRINGS = strings;
    }

    // Splits a segment of length-prefixed chunks and stores each decoded chunk, returning the new count.
    private static int decodeSegment(String segment, int firstLength, String[] target, int count) {
        int chunkLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[count++] = decode(segment.substring(position, position + chunkLength));
            position += chunkLength;
            if (position >= segment.length()) {
                return count;
            }
            chunkLength = segment.charAt(position);
        }
    }

    private static String decode(String chunk) {
        int[] keys = {60, 109, 123, 34, 35, 44, 90};
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (84 ^ keys[index % 7]));
        } while (++index < chars.length);
        return new String(chars).intern();
    }

    public HttpConfiguration(TaggedProperties[] languages, String logo,
                             AutoLogoutTimeout autoLogoutTimeout, long connectionTimeout, String redirectionUrl,
                             boolean showTransferType, boolean showLoginInfo, boolean showAccountLink, boolean showSearch,
                             boolean documentViewerEnabled, boolean emailFileTransferEnabled, Form[] uploadForms,
                             boolean uploadFormRequired, SelfRegistrationConfiguration registrationConfiguration,
                             String aftpNatHost, String theme, int version) {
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

    public HttpConfiguration(HttpConfiguration configuration) {
        this(configuration.languages, configuration.logo, configuration.autoLogoutTimeout,
                configuration.connectionTimeout, configuration.redirectionUrl, configuration.showTransferType,
                configuration.showLoginInfo, configuration.showAccountLink, configuration.showSearch,
                configuration.documentViewerEnabled, configuration.emailFileTransferEnabled, configuration.uploadForms,
                configuration.uploadFormRequired, configuration.registrationConfiguration, configuration.aftpNatHost,
                configuration.theme, configuration.version);
    }

    public HttpConfiguration() {
        languages = new TaggedProperties[0];

        connectionTimeout = 1000 * 60 * 10;
        showTransferType = true;
        showLoginInfo = true;
        showAccountLink = true;
        showSearch = true;
        documentViewerEnabled = false;
        emailFileTransferEnabled = true;
        uploadForms = new Form[0];
        uploadFormRequired = false;
        registrationConfiguration = SelfRegistrationConfiguration.defaultConfiguration();
        theme = STRINGS[7];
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
        return logo != null ? Base64Format.parseData(logo) : new byte[0];
    }

    public void logoBytes(byte[] logo) {
        setLogo(Base64Format.formatData(logo));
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
        return this.showLoginInfo;
    }

    public void setShowLoginInfo(boolean showLoginInfo) {
        this.showLoginInfo = showLoginInfo;
    }

    public boolean isShowAccountLink() {
        return this.showAccountLink;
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
    public void setAppletAllowed(boolean appletAllowed) {
        // intentionally empty
    }

    @Deprecated
    public boolean isUseFlashUploadComponent() {
        return false;
    }

    @Deprecated
    public void setUseFlashUploadComponent(boolean useFlashUploadComponent) {
        // intentionally empty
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

    public void setUploadForms(Form[] uploadForms) {
        this.uploadForms = uploadForms;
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

    public void adjustLanguages(TaggedProperties defaultProperties) {
        Set properties = defaultProperties.keySet();
        for (TaggedProperties languagesProperties : languages) {
            Collection obsolete = CollectionUtil.difference(properties.iterator(),
                    languagesProperties.keySet(), new Equal());
            for (Object key : obsolete) {
                languagesProperties.put(key, defaultProperties.get(key));
            }
        }
    }

    public Map<String, TaggedProperties> languages() {
        Map<String, TaggedProperties> languagesPropertiesMap = new HashMap<String, TaggedProperties>();
        for (TaggedProperties languagesProperties : languages) {
            languagesPropertiesMap.put(languagesProperties.getTag(), languagesProperties);
        }
        return languagesPropertiesMap;
    }

    @Override
    public Configuration copy() {
        return new HttpConfiguration(this);
    }

    @Override
    public String toString() {
        return STRINGS[12] + languages.length + STRINGS[3] + autoLogoutTimeout +
                STRINGS[2] + redirectionUrl + '\'' + STRINGS[4] + showTransferType +
                STRINGS[5] + showAccountLink + STRINGS[6] + showLoginInfo + STRINGS[9] + showSearch +
                STRINGS[1] + documentViewerEnabled + STRINGS[8] +
                emailFileTransferEnabled + STRINGS[14] + connectionTimeout + STRINGS[15] +
                Arrays.toString(uploadForms) + STRINGS[0] + uploadFormRequired + STRINGS[10]
                + registrationConfiguration + STRINGS[13] + aftpNatHost + '\'' + STRINGS[11] + theme + '\'' + '}';
    }

}
