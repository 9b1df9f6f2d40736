package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.Iterators;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.functor.Equal;

import java.util.Iterator;
import java.util.Set;

public class WebDavConfiguration extends TransportServiceConfiguration {
    // fields ----------------------------------------------------------------
    private TaggedProperties[] languages;
    private String logo;
    private String redirectionUrl;
    private boolean showLoginInfo;
    private boolean showAccountLink;
    private String theme;

    // constructors ------------------------------------------------
    public WebDavConfiguration(TaggedProperties[] languages, String logo, String redirectionUrl, boolean showLoginInfo, boolean showAccountLink, String theme, int version) {
        this.languages = languages;
        this.logo = logo;
        this.redirectionUrl = redirectionUrl;
        this.showLoginInfo = showLoginInfo;
        this.showAccountLink = showAccountLink;
        this.theme = theme;
        this.version = version;
    }

    public WebDavConfiguration(TaggedProperties[] languages, byte[] logo, String redirectionUrl, boolean showLoginInfo, boolean showAccountLink, String theme, int version) {
        this(languages, Base64Format.formatData(logo), redirectionUrl, showLoginInfo, showAccountLink, theme, version);
    }

    public WebDavConfiguration(WebDavConfiguration copy) {
        this(copy.languages, copy.logo, copy.redirectionUrl, copy.showLoginInfo, copy.showAccountLink, copy.theme, copy.version);
    }

    public WebDavConfiguration() {
        languages = new TaggedProperties[0];
        showLoginInfo = true;
        redirectionUrl = "";
        theme = strings[5];
    }

    // accessors -------------------------------------------------------------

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
        this.logo = (logo != null) ? logo: "";
    }

    public byte[] logoBytes() {
        return (logo != null) ? Base64Format.parseData(logo) : new byte[0];
    }

    public String getRedirectionUrl() {
        return redirectionUrl;
    }

    public void setRedirectionUrl(String redirectionUrl) {
        Assert.notNull(redirectionUrl);
        this.redirectionUrl = redirectionUrl;
    }

    public boolean isShowLoginInfo() {
        return showLoginInfo;
    }

    public void setShowLoginInfo(boolean showLoginInfo) {
        this.showLoginInfo = showLoginInfo;
    }

    public boolean isShowAccountLink() {
        return showAccountLink;
    }

    public void setShowAccountLink(boolean showAccountLink) {
        this.showAccountLink = showAccountLink;
    }
    
    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setDocumentViewerEnabled(boolean enabled) {
    }

    // utility methods ----------------------------------------------------------
    public void adjustLanguages(TaggedProperties taggedProperties) {
        Set newPropertySet = taggedProperties.keySet();
        Parameters[] parameters = Configuration.getParameters();
        TaggedProperties[] languages = this.languages;
        for (int index = 0; index < languages.length; index++) {
            TaggedProperties outdatedLanguage = languages[index];
            Set existingPropertySet = outdatedLanguage.keySet();
            Iterator existingKeysIterator = Iterators.filter(newPropertySet.iterator(), existingPropertySet, new Equal()).iterator();

            while (existingKeysIterator.hasNext()) {
                Object key = existingKeysIterator.next();
                Object value = taggedProperties.get(key);
                outdatedLanguage.put(key, value);
                // stops after the first update when parameters are present
                if (parameters != null)
                    break;
            }
            if (parameters != null)
                break;
        }
    }

    //Object methods ------------------------------------------------------
    @Override
    public Configuration copy() {
        return new WebDavConfiguration(this);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[4])
                .append(this.languages.length)
                .append(strings[0])
                .append(this.redirectionUrl)
                .append('\'')
                .append(strings[2])
                .append(this.showLoginInfo)
                .append(strings[1])
                .append(this.showAccountLink)
                .append(strings[3])
                .append(this.theme)
                .append('\'')
                .append('}')
                .toString();
    }

    private static final String[] strings;

    // decodes the packed string table, first part then second part
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0012';
        int index = -1;
        int base = 102;
        boolean secondPart = false;

        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 114;
                        break;
                    case 1:
                        key = 1;
                        break;
                    case 2:
                        key = 84;
                        break;
                    case 3:
                        key = 52;
                        break;
                    case 4:
                        key = 23;
                        break;
                    case 5:
                        key = 102;
                        break;
                    default:
                        key = 115;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (base ^ key));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();

            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u001f';
            index = -1;
            base = 105;
            secondPart = true;
        }
        strings = decoded;
    }

}
