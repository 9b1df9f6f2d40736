package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.TaggedProperties;

/**
 * Holds the Web Service configuration.
 */
public class WebServiceDescriptor {

    private WebConfiguration configuration;
    private TaggedProperties resources[];
    private String logoData;

    /**
     * Creates an instance of Web service descriptor.
     *
     * @param configuration Web server configuration
     * @param resources     Web server resources
     * @param logoData      Server logo image
     */
    public WebServiceDescriptor(WebConfiguration configuration, TaggedProperties resources[], byte[] logoData) {
        Assert.notNull(configuration);
        this.configuration = configuration;
        Assert.notNull(resources);
        this.resources = resources;
        this.logoData = Base64Format.formatData(logoData);
    }

    /**
     * Creates an instance of Web service descriptor.
     */
    public WebServiceDescriptor() {
    }

    /**
     * Returns the Web server configuration.
     *
     * @return Web server configuration
     */
    public WebConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Sets the Web server configuration.
     *
     * @param configuration Web server configuration
     */
    public void setConfiguration(WebConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    /**
     * Returns the custom resources for Web server.
     *
     * @return custom resources
     */
    public TaggedProperties[] getResources() {
        return resources;
    }

    /**
     * Sets the resources.
     *
     * @param resources Web server resources
     */
    public void setResources(TaggedProperties[] resources) {
        Assert.notNull(resources);
        this.resources = resources;
    }

    /**
     * Returns the logo data.
     *
     * @return logo data
     */
    public String getLogoData() {
        return logoData;
    }

    /**
     * Sets the logo data - Base64 encoded image.
     *
     * @param logoData logo image
     */
    public void setLogoData(String logoData) {
        Assert.notNull(logoData);
        this.logoData = logoData;
    }

    /**
     * Returns the logo image.
     *
     * @return logo image
     */
    public byte[] getLogo() {
        return Base64Format.parseData(logoData);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return strings[2] + configuration + strings[0] + ArrayTools.toString(resources) + strings[1] + logoData + '\'' + '}';
    }

	private static char[] toChars(String str) {
    	final char ac[] = str.toCharArray();
    	if (ac.length < 2)
    		ac[0] ^= 0x33;
    	return ac;
    }

    private static String decodeString(char ac[]) {
    	int i1 = ac.length;
    	char ac1[] = ac;
    	for(int i = 0; i1 > i; i++) {
    		ac1[i] ^= 
    		(char)(i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 51 : 69 : 54 : 1 : 58);
    	}

		return new String(ac1).intern();
	}
	private static final String strings[] = {
		decodeString(toChars(""))
	,
		decodeString(toChars(""))
	,
		decodeString(toChars(""))
	};
}
