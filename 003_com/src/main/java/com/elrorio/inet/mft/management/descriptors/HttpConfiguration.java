package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.Equal;
import com.elrorio.util.serialization.xml.ByteArrayShell;

import java.util.Set;

/**
 * HTTP configuration.
 * String setters reject null arguments.
 */
public class HttpConfiguration implements Configuration
{

    public static final int DEFAULT_TIMEOUT = 600000; /* 10 mins */
    public static final String LOGO_PIC;

    private TaggedProperties[] languages;
    private ByteArrayShell logo;
    private AutoLogoutTimeout autoLogoutTimeout;
    private String redirectionUrl;
    private boolean showButtonsShortcuts;
    private boolean showTransferType;
    private boolean showAccountLink;
    private boolean showLoginInfo;
    private boolean showSearch;
    private boolean documentViewerEnabled;
    private boolean useFlashUploadComponent;
    private long connectionTimeout;
    private Form[] uploadForms;

    private static final String connectionTimeoutMessage = decodeString(toMaskedChars(""));

    static
    {
        LOGO_PIC = decodeString(toMaskedChars(""));
    }

    public HttpConfiguration(TaggedProperties[] languages,
                             ByteArrayShell logo,
                             AutoLogoutTimeout autoLogoutTimeout,
                             long connectionTimeout,
                             String redirectionUrl,
                             boolean showButtonsShortcuts,
                             boolean showTransferType,
                             boolean showLoginInfo,
                             boolean showAccountLink,
                             boolean showSearch,
                             boolean documentViewerEnabled,
                             boolean useFlashUploadComponent,
                             Form[] uploadForms)
    {
        this.languages = languages;
        this.logo = logo;
        this.autoLogoutTimeout = autoLogoutTimeout;
        this.connectionTimeout = connectionTimeout;
        this.redirectionUrl = redirectionUrl;
        this.showButtonsShortcuts = showButtonsShortcuts;
        this.showTransferType = showTransferType;
        this.showLoginInfo = showLoginInfo;
        this.showAccountLink = showAccountLink;
        this.showSearch = showSearch;
        this.documentViewerEnabled = documentViewerEnabled;
        this.useFlashUploadComponent = useFlashUploadComponent;
        this.uploadForms = uploadForms;
    }

    /**
     * Copy constructor.
     *
     * @param httpConfiguration an http configuration object.
     */
    public HttpConfiguration(HttpConfiguration httpConfiguration)
    {
        this(httpConfiguration.getLanguages(),
             httpConfiguration.getLogo(),
             httpConfiguration.getAutoLogoutTimeout(),
             httpConfiguration.getConnectionTimeout(),
             httpConfiguration.getRedirectionUrl(),
             httpConfiguration.getShowButtonsShortcuts(),
             httpConfiguration.getShowTransferType(),
             httpConfiguration.getShowLoginInfo(),
             httpConfiguration.getShowAccountLink(),
             httpConfiguration.getShowSearch(),
             httpConfiguration.getDocumentViewerEnabled(),
             httpConfiguration.getUseFlashUploadComponent(),
             httpConfiguration.getUploadForms());
    }

    public HttpConfiguration()
    {
        this.connectionTimeout = DEFAULT_TIMEOUT;
        this.showButtonsShortcuts = true;
        this.showTransferType = true;
        this.showLoginInfo = true;
        this.showAccountLink = true;
        this.showSearch = true;
        this.useFlashUploadComponent = false;
        this.uploadForms = new Form[]{};
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //                            getters and setters                                             //
    ////////////////////////////////////////////////////////////////////////////////////////////////


    public TaggedProperties[] getLanguages()
    {
        return languages != null ? languages : new TaggedProperties[0];
    }

    public void setLanguages(TaggedProperties[] languages)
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
        return logo != null ? logo.toByteArray() : new byte[0];
    }

    public void setLogo(ByteArrayShell logoBytes)
    {
        Assert.notNull(logoBytes);

        logo = logoBytes;
    }

    public AutoLogoutTimeout getAutoLogoutTimeout()
    {
        return autoLogoutTimeout;
    }

    public void setAutoLogoutTimeout(AutoLogoutTimeout autoLogoutTimeout)
    {
        this.autoLogoutTimeout = autoLogoutTimeout;
    }

    public boolean getShowButtonsShortcuts()
    {
        return showButtonsShortcuts;
    }

    public void setShowButtonsShortcuts(boolean buttonsShortcuts)
    {
        this.showButtonsShortcuts = buttonsShortcuts;
    }

    public String getRedirectionUrl()
    {
        return redirectionUrl != null ? redirectionUrl : "";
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

    public void setShowLoginInfo(boolean loginInfo)
    {
        this.showLoginInfo = loginInfo;
    }

    public boolean getShowAccountLink()
    {
        return showAccountLink;
    }

    public void setShowAccountLink(boolean accountLink)
    {
        this.showAccountLink = accountLink;
    }

    public long getConnectionTimeout()
    {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout)
    {
        Assert.greater(connectionTimeout, 0L, connectionTimeoutMessage);
        this.connectionTimeout = connectionTimeout;
    }

    public boolean getShowTransferType()
    {
        return showTransferType;
    }


    public void setShowTransferType(boolean transferType)
    {
        this.showTransferType = transferType;
    }

    public boolean getDocumentViewerEnabled()
    {
        return documentViewerEnabled;
    }

    public void setDocumentViewerEnabled(boolean documentViewerEnabled)
    {
        this.documentViewerEnabled = documentViewerEnabled;
    }

    public boolean getUseFlashUploadComponent()
    {
        return useFlashUploadComponent;
    }

    public void setUseFlashUploadComponent(boolean useFlashUploadComponent)
    {
        this.useFlashUploadComponent = useFlashUploadComponent;
    }

    public Form[] getUploadForms()
    {
        return uploadForms != null ? uploadForms : new Form[0];
    }

    public void setUploadForms(Form[] newUploadForms)
    {
        uploadForms = newUploadForms;
    }

    public boolean getShowSearch()

    {
        return showSearch;
    }

    public void setShowSearch(boolean show)
    {
        this.showSearch = show;
    }

    /**
     * Adds to every configured language the entries of the given default
     * properties that the language lacks.
     *
     * @param defaultLanguages default language properties
     */
    public void correctLanguages(TaggedProperties defaultLanguages)
    {
        Set defaultKeys = defaultLanguages.keySet();
        for (TaggedProperties language : languages)
        {
            for (Object key : Algorithms.difference(defaultKeys.iterator(), language.keySet(), new Equal()))
            {
                language.put(key, defaultLanguages.get(key));
            }
        }
    }

    private static char[] toMaskedChars(String in)
    {
        char[] chars = in.toCharArray();
        if(chars.length<2)
          chars[0] = (char)(chars[0] ^ 0x53);
        return chars;
    }

    private static String decodeString(char[] in)
    {
        for (int i =0, mask = 83, nl = in.length;nl>i;i++)
        {
            switch(i%5)
            { 
                case 2: mask =  0x5F; break;
                case 4: mask =  0x53; break;
                case 3: mask =  0x5B; break;
                case 1: mask =  0x22; break;
                case 0: mask =  0x12; break;
            }
            in[i] ^= mask;
        }
        return new String(in).intern();
    }
}
