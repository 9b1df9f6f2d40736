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

final class HttpServiceSettings implements HttpService.Importer, HttpService.Exporter {

    private final HttpConfiguration configuration;
    private final HttpServiceDescriptor descriptor;

    public static HttpServiceSettings create(HttpConfiguration configuration, HttpServiceDescriptor descriptor) {
        Assert.notNull(configuration);
        Assert.notNull(descriptor);
        return new HttpServiceSettings(configuration, descriptor);
    }

    public static HttpServiceSettings createDefault() {
        return new HttpServiceSettings(null, new HttpServiceDescriptor());
    }

    private HttpServiceSettings(HttpConfiguration configuration, HttpServiceDescriptor descriptor) {
        this.configuration = configuration;
        this.descriptor = descriptor;
    }

    public HttpServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public boolean getHttpAllowed() {
        return descriptor.getHttpAllowed();
    }

    @Override
    public void setHttpAllowed(boolean allowed) {
        descriptor.setHttpAllowed(allowed);
    }

    @Override
    public boolean getHttpsAllowed() {
        return descriptor.getHttpsAllowed();
    }

    @Override
    public void setHttpsAllowed(boolean allowed) {
        descriptor.setHttpsAllowed(allowed);
    }

    @Override
    public String getRedirectionUrl() {
        return configuration.getRedirectionUrl();
    }

    @Override
    public boolean getShowLoginInfo() {
        return configuration.getShowLoginInfo();
    }

    @Override
    public boolean getShowAccountLink() {
        return configuration.getShowAccountLink();
    }

    @Override
    public boolean getShowButtonsShortcuts() {
        return configuration.getShowButtonsShortcuts();
    }

    @Override
    public long getConnectionTimeout() {
        return configuration.getConnectionTimeout();
    }

    @Override
    public Map<String, TaggedProperties> getLanguages() {
        Map<String, TaggedProperties> map = new HashMap<String, TaggedProperties>();
        for (TaggedProperties language : configuration.getLanguages()) {
            map.put(language.getTag(), language);
        }

        return map;
    }

    @Override
    public Map<String, byte[]> getIcons() {
        Map<String, byte[]> icons = new HashMap<String, byte[]>();
        icons.put(iconKey, configuration.getLogoBytes());
        return icons;
    }

    @Override
    public AutoLogoutTimeout getAutoLogoutTimeout() {
        return configuration.getAutoLogoutTimeout();
    }

    @Override
    public boolean getShowTransferType() {
        return configuration.getShowTransferType();
    }

    @Override
    public boolean getDocumentViewerEnabled() {
        return configuration.getDocumentViewerEnabled();
    }

    @Override
    public List<Form> getUploadForms() {
        return Arrays.asList(configuration.getUploadForms());
    }


    private static final String iconKey = decode(toChars(""));

    // decodes the masked string constants
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
