package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.Equal;
import com.elrorio.util.serialization.xml.ByteArrayShell;

import java.util.Set;

public class WebDavConfiguration implements Configuration {

    public static final String LOGO_PIC = xorDecode(toXorChars(""));

	private TaggedProperties[] languages;
    private ByteArrayShell logo;
    private boolean appletAllowed;
	private String redirectionUrl;
    private boolean showLoginInfo;
    private boolean showAccountLink;
    private boolean documentViewerEnabled;

    public WebDavConfiguration(TaggedProperties[] languages, ByteArrayShell logo,
                               boolean appletAllowed, String redirectionUrl,
                               boolean showLoginInfo, boolean showAccountLink, boolean documentViewerEnabled) {
		setLanguages(languages);
        setLogo(logo);
        setAppletAllowed(appletAllowed);
        setRedirectionUrl(redirectionUrl);
        setShowLoginInfo(showLoginInfo);
        setShowAccountLink(showAccountLink);
        setDocumentViewerEnabled(documentViewerEnabled);
	}

    public WebDavConfiguration(WebDavConfiguration configuration) {
        this(configuration.getLanguages(), configuration.getLogo(),
                configuration.getAppletAllowed(), configuration.getRedirectionUrl(),
                configuration.getShowLoginInfo(), configuration.getShowAccountLink(),
                configuration.getDocumentViewerEnabled());
    }

	public WebDavConfiguration() {
        appletAllowed = true;
        showLoginInfo = true;
	}

	public TaggedProperties[] getLanguages() {
		return languages != null ? languages : new TaggedProperties[0];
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

    public boolean getAppletAllowed() {
        return appletAllowed;
    }

    public void setAppletAllowed(boolean appletAllowed) {
        this.appletAllowed = appletAllowed;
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

    public boolean getDocumentViewerEnabled() {
        return documentViewerEnabled;
    }

    public void setDocumentViewerEnabled(boolean documentViewerEnabled) {
        this.documentViewerEnabled = documentViewerEnabled;
    }

    public void correctLanguages(TaggedProperties processed) {
        Set localizationKeys = processed.keySet();
        for(int i = 0; i < languages.length; i++) {
            for(Object key : Algorithms.difference(localizationKeys.iterator(), languages[i].keySet(), new Equal())) {
                languages[i].put(key, processed.get(key));
            }
        }
    }

    // Decoding of the XOR-obfuscated string constants
    private static char[] toXorChars(String xorString) {
        char[] xorChars = xorString.toCharArray();
        if (xorChars.length < 2) xorChars[0] = (char) (0x3f ^ xorChars[0]);
        return xorChars;
    }

    private static String xorDecode(char[] xor) {
        for (int i = 0, xorLength = xor.length; i < xorLength; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 63;
                    break;
            }
            xor[i] = (char) (xor[i] ^ key);
        }
        return new String(xor).intern();
    }
}
