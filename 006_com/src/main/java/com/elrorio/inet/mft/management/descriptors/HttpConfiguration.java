package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.Base64Format;
import com.elrorio.util.CollectionUtils2;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.functor.Equal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import static java.util.concurrent.TimeUnit.MINUTES;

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
    private SearchConfiguration searchConfiguration;
    private String aftpNatHost;

    private String theme;

    private static final String[] labels;

    static {
        String[] decoded = new String[17];
        int count = decode("", '\u0016', 127, decoded, 0);
        decode("", '\u0014', 53, decoded, count);
        labels = decoded;
    }

    // Splits a packed string into length-prefixed chunks and unmasks each chunk.
    private static int decode(String packed, int length, int key, String[] target, int count) {
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
            }
            target[count++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                return count;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 21;
            case 1:
                return 95;
            case 2:
                return 74;
            case 3:
                return 64;
            case 4:
                return 125;
            case 5:
                return 25;
            default:
                return 111;
        }
    }

    public HttpConfiguration(
        TaggedProperties[] languages,
        String logo,
        AutoLogoutTimeout autoLogoutTimeout,
        long connectionTimeout,
        String redirectionUrl,
        boolean showTransferType,
        boolean showLoginInfo,
        boolean showAccountLink,
        boolean showSearch,
        boolean documentViewerEnabled,
        boolean emailFileTransferEnabled,
        Form[] uploadForms,
        boolean uploadFormRequired,
        SelfRegistrationConfiguration registrationConfiguration,
        SearchConfiguration searchConfiguration,
        String aftpNatHost,
        String theme,
        int version
    ) {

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
        this.searchConfiguration = searchConfiguration;
        this.aftpNatHost = aftpNatHost;
        this.theme = theme;
        this.version = version;
    }

    public HttpConfiguration(HttpConfiguration configuration) {
        this(
            configuration.languages,
            configuration.logo,
            configuration.autoLogoutTimeout,
            configuration.connectionTimeout,
            configuration.redirectionUrl,
            configuration.showTransferType, configuration.showLoginInfo,
            configuration.showAccountLink,
            configuration.showSearch,
            configuration.documentViewerEnabled,
            configuration.emailFileTransferEnabled,
            configuration.uploadForms,
            configuration.uploadFormRequired,
            configuration.registrationConfiguration,
            configuration.searchConfiguration,
            configuration.aftpNatHost,
            configuration.theme,
            configuration.version
        );
    }

    public HttpConfiguration() {
        languages = new TaggedProperties[0];
        connectionTimeout = MINUTES.toMillis(10);
        showTransferType = true;
        showLoginInfo = true;
        showAccountLink = true;
        showSearch = true;
        documentViewerEnabled = false;
        emailFileTransferEnabled = true;
        uploadForms = new Form[0];
        uploadFormRequired = false;
        registrationConfiguration = SelfRegistrationConfiguration.defaultConfiguration();
        searchConfiguration = SearchConfiguration.defaultConfiguration();
        theme = labels[8];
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
        this.logo = (logo != null ? logo : "");
    }

    public byte[] logoBytes() {
        return logo != null ? Base64Format.parseData(logo) : new byte[0];
    }

    public void logoBytes(byte[] data) {
        setLogo(Base64Format.formatData(data));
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
    public void setAppletAllowed(boolean ignored) {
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

    public SearchConfiguration getSearchConfiguration() {
        return searchConfiguration;
    }

    public void setSearchConfiguration(SearchConfiguration searchConfiguration) {
        this.searchConfiguration = searchConfiguration;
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

    public void adjustLanguages(TaggedProperties controlProperties) {
        Set<Object> controlKeys = controlProperties.keySet();

        for (TaggedProperties property : languages) {
            for (Object key : CollectionUtils2.exclude(controlKeys.iterator(), property.keySet(), new Equal())) {
                property.put(key, controlProperties.get(key));
            }
        }
    }

    public Map<String, TaggedProperties> languages() {
        Map<String, TaggedProperties> languagesMap = new HashMap<String, TaggedProperties>();
        for (TaggedProperties property : languages) {
            languagesMap.put(property.getTag(), property);
        }
        return languagesMap;
    }

    @Override
    public Configuration copy() {
        return new HttpConfiguration(this);
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(labels[7]).append(languages.length)
            .append(labels[11]).append(autoLogoutTimeout)
            .append(labels[12]).append(redirectionUrl).append('\'')
            .append(labels[3]).append(showTransferType)
            .append(labels[13]).append(showAccountLink)
            .append(labels[1]).append(showLoginInfo)
            .append(labels[6]).append(showSearch)
            .append(labels[4]).append(documentViewerEnabled)
            .append(labels[2]).append(emailFileTransferEnabled)
            .append(labels[15]).append(connectionTimeout)
            .append(labels[5]).append(Arrays.toString(uploadForms))
            .append(labels[10]).append(uploadFormRequired)
            .append(labels[16]).append(registrationConfiguration)
            .append(labels[0]).append(searchConfiguration)
            .append(labels[14]).append(aftpNatHost).append('\'')
            .append(labels[9]).append(theme).append('\'')
            .append('}')
            .toString();
    }

}
