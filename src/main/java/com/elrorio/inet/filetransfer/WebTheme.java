package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;

/**
 * Holds the web theme data.
 */
public class WebTheme {

    private String name;
    private String owner;
    private String encodedLogo;

    private WebTheme(String name, String owner, String encodedLogo) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(owner);
        this.owner = owner;
        Assert.notNull(encodedLogo);
        this.encodedLogo = encodedLogo;
    }

    /**
     * Creates an instance of web theme data.
     *
     * @param name web theme name
     * @param owner web theme owner
     * @param data web logo
     */
	public WebTheme(String name, String owner, byte[] data) {
        this(name, owner, Base64Format.formatData(data));
	}

    /**
     * Creates an instance of web theme data.
     */
	public WebTheme() {
        this("", "", "");
    }

    /**
     * Returns the web theme name.
     * @return web theme name
     */
	public String getName() {
		return name;
	}

    /**
     * Sets the web theme name.
     *
     * @param name web theme name
     */
	public void setName(String name) {
        Assert.notNull(name);
        this.name = name;
	}

    /**
     * Returns the web theme owner.
     *
     * @return web theme owner
     */
	public String getOwner() {
		return owner;
	}

    /**
     * Sets the web theme owner.
     *
     * @param owner web theme owner name
     */
	public void setOwner(String owner) {
        Assert.notNull(owner);
        this.owner = owner;
	}

    /**
     * Returns the encoded logo
     * @return logo
     */
	public String getEncodedLogo() {
		return encodedLogo;
	}

    /**
     * Sets the web theme logo.
     * @param encodedLogo logo
     */
	public void setEncodedLogo(String encodedLogo) {
        Assert.notNull(encodedLogo);
        this.encodedLogo = encodedLogo;
	}

    /**
     * Returns the web theme logo.
     * @return logo
     */
	public byte[] getLogo() {
		return Base64Format.parseData(encodedLogo);
	}

    /**
     * {@inheritDoc}
     */
    @Override
	public String toString() {
        return strings[0] + name + '\'' + strings[2] + owner + '\'' + strings[1] + encodedLogo + '\'' + '}';
	}

	private static char[] toChars(String str) {
    	final char ac[] = str.toCharArray();
    	if (ac.length < 2)
    		ac[0] ^= 0x44;
    	return ac;
    }

    private static String decodeString(char ac[]) {
    	int i1 = ac.length;
    	char ac1[] = ac;
    	for(int i = 0; i1 > i; i++) {
    		ac1[i] ^= 
    		(char)(i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 68 : 85 : 1 : 47 : 91);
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
