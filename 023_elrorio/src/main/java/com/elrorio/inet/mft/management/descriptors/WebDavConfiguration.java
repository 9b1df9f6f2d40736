package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.Equal;
import com.elrorio.util.serialization.xml.ByteArrayShell;

import java.util.Set;

public class WebDavConfiguration implements Configuration
{

    public static final String LOGO_PIC;
    
    private TaggedProperties languages[];
    private ByteArrayShell logo;
    private boolean appletAllowed;
    private String redirectionUrl;
    private boolean showLoginInfo;
    private boolean showAccountLink;
    private boolean documentViewerEnabled;
    
    public WebDavConfiguration(TaggedProperties languages[], ByteArrayShell logo, boolean appletAllowed, String redirectUrl, boolean showLoginInfo, boolean showAccountLink, boolean documentViewerEnabled)
    {
        setLanguages(languages);
        setLogo(logo);
        setAppletAllowed(appletAllowed);
        setRedirectionUrl(redirectUrl);
        setShowLoginInfo(showLoginInfo);
        setShowAccountLink(showAccountLink);
        setDocumentViewerEnabled(documentViewerEnabled);
    }

    public WebDavConfiguration(WebDavConfiguration webDavConfiguration)
    {
        this(webDavConfiguration.getLanguages(), webDavConfiguration.getLogo(), webDavConfiguration.getAppletAllowed(), webDavConfiguration.getRedirectionUrl(), webDavConfiguration.getShowLoginInfo(), webDavConfiguration.getShowAccountLink(), webDavConfiguration.getDocumentViewerEnabled());
    }

    public WebDavConfiguration()
    {
        appletAllowed = true;
        showLoginInfo = true;
    }

    public TaggedProperties[] getLanguages()
    {
        return languages == null ? new TaggedProperties[0] : languages;
    }

    public void setLanguages(TaggedProperties languages[])
    {
        Assert.notNull(languages);
        this.languages = languages;
    }

    public ByteArrayShell getLogo()
    {
        return logo;
    }

    public byte[] getLogoBytes()
    {
        return logo == null ? new byte[0] : logo.toByteArray();
    }

    public void setLogo(ByteArrayShell logo)
    {
        Assert.notNull(logo);
        this.logo = logo;
    }

    public boolean getAppletAllowed()
    {
        return appletAllowed;
    }

    public void setAppletAllowed(boolean appletAllowed)
    {
        this.appletAllowed = appletAllowed;
    }

    public String getRedirectionUrl()
    {
        return redirectionUrl == null ? "" : redirectionUrl;
    }

    public void setRedirectionUrl(String redirectionUrl)
    {
        Assert.notNull(redirectionUrl);
        this.redirectionUrl = redirectionUrl;
    }

    public boolean getShowLoginInfo()
    {
        return showLoginInfo;
    }

    public void setShowLoginInfo(boolean showLoginInfo)
    {
        this.showLoginInfo = showLoginInfo;
    }

    public boolean getShowAccountLink()
    {
        return showAccountLink;
    }

    public void setShowAccountLink(boolean showAccountLink)
    {
        this.showAccountLink = showAccountLink;
    }

    public boolean getDocumentViewerEnabled()
    {
        return documentViewerEnabled;
    }

    public void setDocumentViewerEnabled(boolean documentViewerEnabled)
    {
        this.documentViewerEnabled = documentViewerEnabled;
    }

    public void correctLanguages(TaggedProperties languages)
    {
        Set<Object> keys = languages.keySet();
        for(TaggedProperties pp : this.languages) 
        {
            Set<Object> brokens = Algorithms.difference(keys.iterator(), pp.keySet(), new Equal());
            for(Object key : brokens) 
            {
                pp.put(key, languages.get(key));
            }
        }
    }

    private static char[] toMaskedChars(String str){
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0x35);
        return chars;
    }




    private static String unmaskString(char[] chars) {
        int length = chars.length;
        char[] chs = chars;
        for (int i = 0; i < length; i++)
            chs[i] = (char) (chs[i] ^ (i % 5 == 0 ? 0x53 : i % 5 == 1 ? 0x15 : i % 5 == 2 ? 0x31 : i % 5 == 3 ? 0x30 : 0x35));
        return new String(chs).intern();
    }
    static {
        LOGO_PIC = unmaskString(toMaskedChars(""));
    }
}
