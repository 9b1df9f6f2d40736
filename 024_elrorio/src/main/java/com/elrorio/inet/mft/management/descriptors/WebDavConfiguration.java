package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.Equal;
import com.elrorio.util.serialization.xml.ByteArrayShell;

import java.util.Arrays;
import java.util.Set;

public class WebDavConfiguration implements Configuration {

    public static final String LOGO_PIC;

    private TaggedProperties[] languages;
    private String logo;
    private boolean appletAllowed;
    private String redirectionUrl;
    private boolean showLoginInfo;
    private boolean showAccountLink;
    private boolean documentViewerEnabled;
    private static final String[] stringTable;

    public WebDavConfiguration(
            TaggedProperties[] languages, String logo, boolean appletAllowed,
            String redirectionUrl, boolean showLoginInfo, boolean showAccountLink, boolean documentViewerEnabled) {
        setLanguages(languages);
        setLogo(logo);
        setAppletAllowed(appletAllowed);
        setRedirectionUrl(redirectionUrl);
        setShowLoginInfo(showLoginInfo);
        setShowAccountLink(showAccountLink);
        setDocumentViewerEnabled(documentViewerEnabled);
    }

    public WebDavConfiguration(WebDavConfiguration configuration) {
        this(
                configuration.getLanguages(),
                configuration.getLogo(),
                configuration.getAppletAllowed(),
                configuration.getRedirectionUrl(),
                configuration.getShowLoginInfo(),
                configuration.getShowAccountLink(),
                configuration.getDocumentViewerEnabled()
        );
    }

    public WebDavConfiguration() {
        languages = new TaggedProperties[0];
        appletAllowed = true;
        showLoginInfo = true;
        redirectionUrl = "";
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

    public void setLogo(ByteArrayShell logo) {
        this.logo = logo.toString();
    }

    public byte[] getLogoBytes() {
        return logo != null ? Base64Format.parseData(logo) : new byte[0];
    }

    public boolean getAppletAllowed() {
        return appletAllowed;
    }

    public void setAppletAllowed(boolean appletAllowed) {
        this.appletAllowed = appletAllowed;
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

    public boolean getDocumentViewerEnabled() {
        return documentViewerEnabled;
    }

    public void setDocumentViewerEnabled(boolean documentViewerEnabled) {
        this.documentViewerEnabled = documentViewerEnabled;
    }

    public void adjustLanguages(TaggedProperties defaultLanguage) {
        Set defaultEntries = defaultLanguage.keySet();
        for (int i = 0; i < languages.length; ++i) {
            TaggedProperties language = languages[i];
            for (Object key : Algorithms.difference(defaultEntries.iterator(), language.keySet(), new Equal())) {
                language.put(key, defaultLanguage.get(key));
            }
        }
    }

    public String toString() {
        return new StringBuilder()
                .append(stringTable[6]).append(Arrays.toString(languages))
                .append(stringTable[0]).append(logo).append('\'')
                .append(stringTable[3]).append(appletAllowed)
                .append(stringTable[5]).append(redirectionUrl).append('\'')
                .append(stringTable[2]).append(showLoginInfo)
                .append(stringTable[4]).append(showAccountLink)
                .append(stringTable[1]).append(documentViewerEnabled)
                .append('}')
                .toString();
    }

    static {

        stringTable = new String[7];

        LOGO_PIC = decryptString(toXorCharArray(""));

        stringTable[0] = decryptString(toXorCharArray(""));

        stringTable[1] = decryptString(toXorCharArray(""));

        stringTable[2] = decryptString(toXorCharArray(""));

        stringTable[3] = decryptString(toXorCharArray(""));

        stringTable[4] = decryptString(toXorCharArray(""));

        stringTable[5] = decryptString(toXorCharArray(""));

        stringTable[6] = decryptString(toXorCharArray(""));

    }

    private static char[] toXorCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 'o';
        return chars;
    }

    // Decodes an obfuscated literal with a repeating five-value XOR key.
    private static String decryptString(char[] charArray) {
        char[] decrypted = charArray;
        for (int i = 0, n = decrypted.length; i < n; i++) {
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 105;
                    break;
                case 1:
                    xorKey = 23;
                    break;
                case 2:
                    xorKey = 45;
                    break;
                case 3:
                    xorKey = 88;
                    break;
                default:
                    xorKey = 111;
            }
            decrypted[i] = (char) (decrypted[i] ^ xorKey);
        }
        return new String(decrypted).intern();
    }

}
