package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.Equal;
import com.elrorio.util.serialization.xml.ByteArrayShell;

import java.util.Arrays;
import java.util.Set;

/**
 * This class represents WebDav configuration
 */
public class WebDavConfiguration implements Configuration {

	public static final String LOGO_PIC = decode(toXorChars(""));

	private TaggedProperties[] languages;
	private String logo;
	private boolean appletAllowed;
	private String redirectionUrl;
	private boolean showLoginInfo;
	private boolean showAccountLink;
    private boolean documentViewerEnabled;

    public WebDavConfiguration(TaggedProperties[] languages, String logo, boolean appletAllowed,
							   String redirectionUrl, boolean showLoginInfo, boolean showAccountLink,
							   boolean documentViewerEnabled) {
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
		this.languages = new TaggedProperties[0];
		this.appletAllowed = true;
		this.showLoginInfo = true;
		this.redirectionUrl = "";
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

	public void setLogo(ByteArrayShell shell) {
		logo = shell.toString();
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

    public void adjustLanguages(TaggedProperties source) {
		Set sourceKeys = source.keySet();
		for (TaggedProperties language : languages) {
			for (Object key : Algorithms.difference(sourceKeys.iterator(), language.keySet(), new Equal())) {
				language.put(key, source.get(key));
			}
		}
	}

	@Override
	public String toString() {
		return strings[4] + Arrays.toString(languages) +
				strings[0] + logo + '\'' +
				strings[2] + appletAllowed +
				strings[3] + redirectionUrl + '\'' +
				strings[5] + showLoginInfo +
                strings[6] + showAccountLink +
                strings[1] + documentViewerEnabled +
                '}';
	}

	private static String decode(char[] c) {
		for (int i = 0, sz = c.length; i < sz; i++) {
			char x;
			switch (i % 5) {
				case 0: {
					x = 31;
					break;
				}
				case 1: {
					x = 33;
					break;
				}
				case 2: {
					x = 55;
					break;
				}
				case 3: {
					x = 32;
					break;
				}
				default: {
					x = 34;
				}
			}
			c[i] ^= x;
		}
		return new String(c).intern();
	}

	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) {
			c[0] ^= 34;
		}
		return c;
	}

	private static final String[] strings = new String[]{
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
	};
}
