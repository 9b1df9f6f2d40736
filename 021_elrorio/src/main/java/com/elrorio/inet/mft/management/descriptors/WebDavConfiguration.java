package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.collections.Difference;
import com.elrorio.util.collections.ObjectEqualityCriterion;
import com.elrorio.util.serialization.xml.ByteArrayShell;

import java.util.List;
import java.util.Set;

public class WebDavConfiguration implements Configuration {

  public static final String LOGO_PIC = xorDecode(toXorChars(""));

  private TaggedProperties[] languages;
  private ByteArrayShell logo;
  private boolean appletAllowed;
  private String redirectionUrl;
  private boolean showLoginInfo;
  private boolean showAccountLink;

  public WebDavConfiguration(TaggedProperties[] languages, ByteArrayShell logo, boolean appletAllowed, String redirectionUrl, boolean showLoginInfo, boolean showAccountLink) {
    setLanguages(languages);
    setLogo(logo);
    setAppletAllowed(appletAllowed);
    setRedirectionUrl(redirectionUrl);
    setShowLoginInfo(showLoginInfo);
    setShowAccountLink(showAccountLink);
  }

  public WebDavConfiguration(WebDavConfiguration config) {
    this(config.getLanguages(), config.getLogo(), config.getAppletAllowed(), config.getRedirectionUrl(), config.getShowLoginInfo(), config.getShowAccountLink());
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

  public void correctLanguages(TaggedProperties defProps) {
    Set defaultKeys = defProps.keySet();

    for (int i = 0; i < languages.length; i++) {
      TaggedProperties bundle = languages[i];

      List diff = new Difference(new ObjectEqualityCriterion()).find(defaultKeys, bundle.keySet());

      for (int k = 0, size = diff.size(); k < size; k++) {
        Object key = diff.get(k);

        bundle.put(key, defProps.get(key));
      }
    }
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x77;
    }
    return chars;
  }

  private static String xorDecode(char[] chars) {
    for (int i = 0, size = chars.length; i < size; i++) {
      chars[i] ^= (i % 5) == 0 ? 0x18 : (i % 5) == 1 ? 0x60 : (i % 5) == 2 ? 0x29 : (i % 5) == 3 ? 0x33 : 0x77;
    }
    return new String(chars).intern();
  }

}
