package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IteratorFunctions;
import com.elrorio.util.Parameters;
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

    public HttpConfiguration(HttpConfiguration configuration) {
        this(
                configuration.languages,
                configuration.logo,
                configuration.autoLogoutTimeout,
                configuration.connectionTimeout,
                configuration.redirectionUrl,
                configuration.showTransferType,
                configuration.showLoginInfo,
                configuration.showAccountLink,
                configuration.showSearch,
                configuration.documentViewerEnabled,
                configuration.emailFileTransferEnabled,
                configuration.uploadForms,
                configuration.uploadFormRequired,
                configuration.registrationConfiguration,
                configuration.aftpNatHost,
                configuration.theme,
                configuration.version
        );
    }

    public HttpConfiguration() {
        languages = new TaggedProperties[0];
        connectionTimeout = 10 * 60 * 1000; //10 mins
        showTransferType = true;
        showLoginInfo = true;
        showAccountLink = true;
        showSearch = true;
        documentViewerEnabled = false;
        emailFileTransferEnabled = true;
        uploadForms = new Form[0];
        uploadFormRequired = false;
        registrationConfiguration = SelfRegistrationConfiguration.defaultConfiguration();
        theme = labels[13];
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

    public void logoBytes(byte[] bytes) {
        setLogo(Base64Format.formatData(bytes));
    }

    public AutoLogoutTimeout getAutoLogoutTimeout() {
        return autoLogoutTimeout;
    }

    public void setAutoLogoutTimeout(AutoLogoutTimeout autoLogoutTimeout) {
        this.autoLogoutTimeout = autoLogoutTimeout;
    }

    /**
     *
     * Get URL, where user should be redirected
     */
    public String getRedirectionUrl() {
        return redirectionUrl;
    }

    /**
     *
     * Set URL, where user should be redirected
     *
     * @param redirectionUrl - Url
     */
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

    /**
     *
     * Applets are not used; any change within applet setting will be ignored
     */
    @Deprecated
    public boolean isAppletAllowed() {
        return false;
    }

    /**
     *
     * Applets are not used; any change within applet setting will be ignored
     */
    @Deprecated
    public void setAppletAllowed(boolean appletAllowed) {
        //do nothing
    }

    /**
     *
     * Flash is not used; any change within flash setting will be ignored
     */
    @Deprecated
    public boolean isUseFlashUploadComponent() {
        return false;
    }

    /**
     *
     * Flash is not used; any change within flash setting will be ignored
     */
    @Deprecated
    public void setUseFlashUploadComponent(boolean useFlashUploadComponent) {
        //do nothing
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

    public void adjustLanguages(TaggedProperties other) {
        Set<Object> otherKeys = other.keySet();
        String state = Configuration.getState();
        for (TaggedProperties language : languages) {
            Iterator<Object> iterator = IteratorFunctions.excludeMatching(otherKeys.iterator(), language.keySet(), new Equal()).iterator();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                Object value = other.get(key);
                language.put(key, value);
                if (state == null) {
                    break;
                }
            }
            if (state == null) break;
        }
    }

    public Map<String, TaggedProperties> languages() {
        Map<String, TaggedProperties> result = new HashMap<String, TaggedProperties>();
        String state = Configuration.getState();
        for (TaggedProperties properties : languages) {
            if (state == null) break;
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
        Configuration.getState();
        String s = new StringBuilder()
                .append(labels[5]).append(languages.length)
                .append(labels[10]).append(autoLogoutTimeout)
                .append(labels[8]).append(redirectionUrl).append('\'')

                .append(labels[0]).append(showTransferType)
                .append(labels[4]).append(showAccountLink)
                .append(labels[2]).append(showLoginInfo)
                .append(labels[14]).append(showSearch)
                .append(labels[12]).append(documentViewerEnabled)
                .append(labels[7]).append(emailFileTransferEnabled)

                .append(labels[11]).append(connectionTimeout)
                .append(labels[3]).append(Arrays.toString(uploadForms))
                .append(labels[15]).append(uploadFormRequired)
                .append(labels[9]).append(registrationConfiguration)
                .append(labels[6]).append(aftpNatHost).append('\'')
                .append(labels[1]).append(theme).append('\'')
                .append('}')
                .toString();
        if (Parameters.getState() != null) {
            Configuration.setState("");
        }
        return s;
    }

    private static final String[] labels;

    // Decodes the class's string table from its two packed parts.
    static {
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 19;
        int key = 108;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            // at least one character is always decoded
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 86;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 51;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = 13;
            key = 7;
            offset = -1;
        }
        labels = decoded;
    }
}
