package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.descriptors.WebDavConfiguration;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.mft.transport.web.storage.WebDavService;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;

import java.util.HashMap;
import java.util.Map;

final class WebDavServiceAdapter implements WebDavService.Importer, WebDavService.Exporter {

    private final WebDavConfiguration configuration;
    private final WebDavServiceDescriptor descriptor;

    public static WebDavServiceAdapter create(WebDavConfiguration configuration, WebDavServiceDescriptor webDavServiceDescriptor) {
        Assert.notNull(configuration);
        Assert.notNull(webDavServiceDescriptor);

        return new WebDavServiceAdapter(configuration, webDavServiceDescriptor);
    }

    public static WebDavServiceAdapter createDefault() {
        return new WebDavServiceAdapter(null, new WebDavServiceDescriptor());
    }

    private WebDavServiceAdapter(WebDavConfiguration configuration, WebDavServiceDescriptor descriptor) {
        this.configuration = configuration;
        this.descriptor = descriptor;
    }

    public WebDavServiceDescriptor getDescriptor() {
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

    public void setAppletAllowed(boolean appletAllowed) {
    }

    public boolean getAppletAllowed() {
        return configuration.getAppletAllowed();
    }

    public void setRedirectionUrl(String redirectionUrl) {
    }

    public String getRedirectionUrl() {
        return configuration.getRedirectionUrl();
    }

    public void setShowLoginInfo(boolean showLoginInfo) {
    }

    public boolean getShowLoginInfo() {
        return configuration.getShowLoginInfo();
    }

    public void setShowAccountLink(boolean showAccountLink) {
    }

    public boolean getShowAccountLink() {
        return configuration.getShowAccountLink();
    }

    public Map<String, TaggedProperties> getLanguages() {
        int mode = AbstractServiceManager.controlFlag;
        Map<String, TaggedProperties> languages = new HashMap<String, TaggedProperties>();

        for (TaggedProperties taggedProperties : configuration.getLanguages()) {
            languages.put(taggedProperties.getTag(), taggedProperties);
            if (mode != 0) {
                break;
            }
        }

        return languages;
    }

    public Map<String, byte[]> getIcons() {
        Map<String, byte[]> icons = new HashMap<String, byte[]>();
        icons.put(logoKey, configuration.getLogoBytes());

        return icons;
    }

    private static final String logoKey = decode(xorChars(""));

    public boolean getDocumentViewerEnabled() {
        return configuration.getDocumentViewerEnabled();
    }

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 16);
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for(int i = 0; chars.length > i; chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 'r' : i%5==1?')':i%5==2?'q':i%5==3?'Z':16)), i++) {}
        return new String(chars).intern();
    }
}
