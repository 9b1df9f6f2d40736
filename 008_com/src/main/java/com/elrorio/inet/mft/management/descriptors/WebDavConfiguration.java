package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.Equal;
import com.elrorio.util.serialization.xml.ByteArrayShell;

import java.util.Set;

public class WebDavConfiguration implements Configuration {

    public static final String LOGO_PIC;
    private static final String[] strings;

    static {
        String[] lit = new String[7];
        int k;
        LOGO_PIC = unscrambleString(toScrambledChars(""));
        lit[k = 0] = unscrambleString(toScrambledChars(""));
        lit[++k] = unscrambleString(toScrambledChars(""));
        lit[++k] = unscrambleString(toScrambledChars(""));
        lit[++k] = unscrambleString(toScrambledChars(""));
        lit[++k] = unscrambleString(toScrambledChars(""));
        lit[++k] = unscrambleString(toScrambledChars(""));
        lit[++k] = unscrambleString(toScrambledChars(""));
        strings = lit;
    }

    private TaggedProperties[] languages;
    private String logo;
    private boolean appletAllowed;
    private String redirectionUrl;
    private boolean showLoginInfo;
    private boolean showAccountLink;
    private boolean documentViewerEnabled;

    public WebDavConfiguration(TaggedProperties[] languages, String logo, boolean appletAllowed, String redirectionUrl,
                               boolean showLoginInfo, boolean showAccountLink, boolean documentViewerEnabled) {
        setLanguages(languages);
        setLogo(logo);
        setAppletAllowed(appletAllowed);
        setRedirectionUrl(redirectionUrl);
        setShowLoginInfo(showLoginInfo);
        setShowAccountLink(showAccountLink);
        setDocumentViewerEnabled(documentViewerEnabled);
    }

    public WebDavConfiguration(WebDavConfiguration other) {
        this(other.getLanguages(),
             other.getLogo(),
             other.getAppletAllowed(),
             other.getRedirectionUrl(),
             other.getShowLoginInfo(),
             other.getShowAccountLink(),
             other.getDocumentViewerEnabled());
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

    public void adjustLanguages(TaggedProperties basicLanguage) {
        Set keys = basicLanguage.keySet();
        for (TaggedProperties language : languages) {
            for (Object k : Algorithms.difference(keys.iterator(), language.keySet(), new Equal())) {
                language.put(k, basicLanguage.get(k));
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[6]).append(ArrayTools.toString(languages));
        sb.append(strings[5]).append(logo).append('\'');
        sb.append(strings[3]).append(appletAllowed);
        sb.append(strings[2]).append(redirectionUrl).append('\'');
        sb.append(strings[0]).append(showLoginInfo);
        sb.append(strings[4]).append(showAccountLink);
        sb.append(strings[1]).append(documentViewerEnabled);
        sb.append('}');
        return sb.toString();
    }

    private static char[] toScrambledChars(String aString) {
        char[] c = aString.toCharArray();
        return c.length < 2 ? new char[]{(char) (c[0] ^ 'A')} : c;
    }

    // Decodes an obfuscated literal with a repeating five-character XOR key.
    private static String unscrambleString(char[] scrambled_chars) {
        char[] chars = scrambled_chars;
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ "\u001cy0HA".charAt(i % 5));
        }
        return new String(chars).intern();
    }
}
