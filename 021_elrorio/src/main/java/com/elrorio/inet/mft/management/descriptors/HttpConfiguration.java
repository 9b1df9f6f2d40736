package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.collections.Difference;
import com.elrorio.util.collections.ObjectEqualityCriterion;
import com.elrorio.util.serialization.xml.ByteArrayShell;

import java.util.List;
import java.util.Set;

public class HttpConfiguration implements Configuration {

    public static final int DEFAULT_TIMEOUT = 10 * 60 * 1000;

    public static final String LOGO_PIC = decodeString(toXorChars(""));

    private TaggedProperties[] languages;
    private ByteArrayShell logo;
    private AutoLogoutTimeout autoLogoutTimeout;
    private boolean showButtonsShortcuts = true;
    private String redirectionUrl;
    private boolean showLoginInfo = true;
    private boolean showAccountLink = true;
    private long connectionTimeout = DEFAULT_TIMEOUT;
    private boolean showTransferType = true;

    public HttpConfiguration(TaggedProperties[] languages, ByteArrayShell logo,
                             AutoLogoutTimeout autoLogoutTimeout, boolean showButtonsShortcuts,
                             String redirectionUrl, boolean showLoginInfo, boolean showAccountLink,
                             long connectionTimeout, boolean showTransferType) {
        setLanguages(languages);
        setLogo(logo);
        setAutoLogoutTimeout(autoLogoutTimeout);
        setShowButtonsShortcuts(showButtonsShortcuts);
        setRedirectionUrl(redirectionUrl);
        setShowLoginInfo(showLoginInfo);
        setShowAccountLink(showAccountLink);
        setConnectionTimeout(connectionTimeout);
        setShowTransferType(showTransferType);
    }

    public HttpConfiguration(HttpConfiguration configuration) {
        this(configuration.getLanguages(), configuration.getLogo(), configuration.getAutoLogoutTimeout(),
                configuration.getShowButtonsShortcuts(), configuration.getRedirectionUrl(),
                configuration.getShowLoginInfo(), configuration.getShowAccountLink(),
                configuration.getConnectionTimeout(), configuration.getShowTransferType());
    }

    public HttpConfiguration() {
    }

    public TaggedProperties[] getLanguages() {
        return languages == null ? new TaggedProperties[0] : languages;
    }

    public void setLanguages(TaggedProperties[] languages) {
        Assert.notNull(languages);
        this.languages = languages;
    }

    public ByteArrayShell getLogo() {
        return logo;
    }

    public byte[] getLogoBytes() {
        return logo != null ? logo.toByteArray() : new byte[0];
    }

    public void setLogo(ByteArrayShell logo) {
        Assert.notNull(logo);
        this.logo = logo;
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
        return redirectionUrl != null ? redirectionUrl : "";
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
        Assert.greater(connectionTimeout, 0L, decodedStrings);
        this.connectionTimeout = connectionTimeout;
    }

    public boolean getShowTransferType() {
        return showTransferType;
    }

    public void setShowTransferType(boolean showTransferType) {
        this.showTransferType = showTransferType;
    }

    public void correctLanguages(TaggedProperties properties) {
        Set requiredKeys = properties.keySet();
        for (int i = 0; i < languages.length; i++) {
            TaggedProperties language = languages[i];
            Difference dif = new Difference(new ObjectEqualityCriterion());
            List difference = dif.find(requiredKeys, language.keySet());
            for (int j = 0, length = difference.size(); j < length; j++) {
                Object key = difference.get(j);
                language.put(key, properties.get(key));
            }
        }
    }

    private static String one() {
        return decodeString(toXorChars(""));
    }

    private static final String decodedStrings = one();

    private static char[] toXorChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }


    private static String decodeString(final char[] value) {
        for (int i = 0, length = value.length; i < length; i++) {
            value[i] ^= readKey(i);
        }
        return new String(value).intern();
    }

    private static int readKey(final int i) {
        switch (i % 5) {
            case 0:
                return 0x50;
            case 1:
                return 0x3f;
            case 2:
                return 0x5a;
            case 3:
                return 0x62;
        }
        return 0x7c;
    }
}
