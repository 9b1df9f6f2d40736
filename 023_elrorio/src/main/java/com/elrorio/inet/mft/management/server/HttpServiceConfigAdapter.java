package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.transport.web.storage.HttpService;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class HttpServiceConfigAdapter implements HttpService.Importer, HttpService.Exporter {

    private final HttpConfiguration configuration;
    private final HttpServiceDescriptor descriptor;

    public static HttpServiceConfigAdapter create(HttpConfiguration configuration, HttpServiceDescriptor descriptor) {
        Assert.notNull(configuration);
        Assert.notNull(descriptor);
        return new HttpServiceConfigAdapter(configuration, descriptor);
    }

    public static HttpServiceConfigAdapter createDefault() {
        return new HttpServiceConfigAdapter(null, new HttpServiceDescriptor());
    }

    private HttpServiceConfigAdapter(HttpConfiguration serviceAppConfiguration, HttpServiceDescriptor serviceDescriptor) {
        this.configuration = serviceAppConfiguration;
        this.descriptor = serviceDescriptor;
    }

    public HttpServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public boolean getHttpAllowed() {
        return descriptor.getHttpAllowed();
    }

    public void setHttpAllowed(boolean httpAllowed) {
        descriptor.setHttpAllowed(httpAllowed);
    }

    public boolean getHttpsAllowed() {
        return descriptor.getHttpsAllowed();
    }

    public void setHttpsAllowed(boolean httpsAllowed) {
        descriptor.setHttpsAllowed(httpsAllowed);
    }

    public String getRedirectionUrl() {
        return configuration.getRedirectionUrl();
    }

    public boolean getShowLoginInfo() {
        return configuration.getShowLoginInfo();
    }

    public boolean getShowAccountLink() {
        return configuration.getShowAccountLink();
    }

    public boolean getShowButtonsShortcuts() {
        return configuration.getShowButtonsShortcuts();
    }

    public boolean getShowSearch() {
        return configuration.getShowSearch();
    }

    public long getConnectionTimeout() {
        return configuration.getConnectionTimeout();
    }

    public Map<String, TaggedProperties> getLanguages() {
        Map<String, TaggedProperties> languages = new HashMap<>();
        for (TaggedProperties lang : configuration.getLanguages()) {
            languages.put(lang.getTag(), lang);
            if (BaseSftpServer.loopGuard) break;
        }
        return languages;
    }

    public Map<String, byte[]> getIcons() {
        Map<String, byte[]> icons = new HashMap<>();
        icons.put(logoKey, configuration.getLogoBytes());
        return icons;
    }

    public AutoLogoutTimeout getAutoLogoutTimeout() {
        return configuration.getAutoLogoutTimeout();
    }

    public boolean getShowTransferType() {
        return configuration.getShowTransferType();
    }

    public boolean getDocumentViewerEnabled() {
        return configuration.getDocumentViewerEnabled();
    }

    public List<Form> getUploadForms() {
        return Arrays.asList(configuration.getUploadForms());
    }

    private static final String logoKey = decode(toChars(""));

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= (char) 41;
        return chars;
    }

    private static String decode(final char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] ^= ((char) ((i % 5 == 0) ? 0x40 : (i % 5 == 1) ? 0x10 : (i % 5 == 2) ? 0x1 : (i % 5 == 3) ? 0x18 : 0x29));
        }
        return new String(chars).intern();
    }
}
