package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.IterationUtils;
import com.elrorio.util.functor.Equal;

import java.util.Iterator;
import java.util.Set;

public class WebDavConfiguration extends TransportServiceConfiguration {

    private TaggedProperties[] languages;
    private String logo;
    private String redirectionUrl;
    private boolean showLoginInfo;
    private boolean showAccountLink;
    private String theme;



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

    public WebDavConfiguration(WebDavConfiguration configuration) {
        this(configuration.languages, configuration.logo, configuration.redirectionUrl, configuration.showLoginInfo, configuration.showAccountLink, configuration.theme, configuration.version);
    }

    public WebDavConfiguration() {
        this.languages = new TaggedProperties[]{};
        this.showLoginInfo = true;
        this.redirectionUrl = "";
        this.theme = decodedStrings[ 4 ];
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

    public byte[] logoBytes() {
        return logo != null
                ? Base64Format.parseData(logo)
                : new byte[0];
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

    public void adjustLanguages(TaggedProperties properties) {
        Set<Object> propertiesNames = properties.keySet();
        Parameters[] flags = Configuration.getFlags();
        for (TaggedProperties language : languages) {
            Iterator<Object> names = IterationUtils.excludeMatching(propertiesNames.iterator(),
                    language.keySet(),
                    new Equal()).iterator();
            while (names.hasNext()) {
                Object propertyName = names.next();
                language.put(propertyName, properties.get(propertyName));
                if (flags != null) {
                    break;
                }
            }
            if (flags != null) {
                return;
            }
        }
    }

    // Intentionally does nothing.
    public void setDocumentViewerEnabled(boolean enabled) { }

    @Override
    public Configuration copy() {
        return new WebDavConfiguration(this);
    }

    @Override
    public String toString() {
        return decodedStrings[ 5 ] +
                languages.length +
                decodedStrings[ 1 ] + redirectionUrl + '\'' +
                decodedStrings[ 3 ] + showLoginInfo +
                decodedStrings[ 0 ] + showAccountLink +
                decodedStrings[ 2 ] + theme + '\'' +
                '}';
    }

    private static final String[] decodedStrings;

    // Decodes the packed string table.
    static {
        String[] strings = new String[6];
        int count = 0;
        String[] packedBlocks = {"", ""};
        int[] firstLengths = {'\u0012', '\u0007'};
        int[] keys = {50, 119};
        int[] mask = {107, 87, 113, 81, 40, 16, 72};
        for (int block = 0; block < packedBlocks.length; block++) {
            String packed = packedBlocks[block];
            int position = 0;
            int segmentLength = firstLengths[block];
            while (true) {
                char[] chars = packed.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[block] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                strings[count++] = new String(chars).intern();
                position += segmentLength;
                if (position >= packed.length()) {
                    break;
                }
                segmentLength = packed.charAt(position);
                position++;
            }
        }
        decodedStrings = strings;
    }

}
