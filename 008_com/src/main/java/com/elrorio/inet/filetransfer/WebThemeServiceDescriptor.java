package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

/**
 * Service descriptor holding the web themes.
 */
public class WebThemeServiceDescriptor implements ServiceDescriptor {

    private WebTheme[] themes;

    /**
     * Creates an instance of web theme service descriptor.
     *
     * @param themes web themes data
     */
    public WebThemeServiceDescriptor(WebTheme[] themes) {
        Assert.notNull(themes);
        this.themes = themes;
    }

    /**
     * Creates an instance of web theme service descriptor with an empty list of themes.
     */
    public WebThemeServiceDescriptor() {
        this(new WebTheme[0]);
    }

    /**
     * Returns the web themes.
     *
     * @return web themes
     */
    public WebTheme[] getThemes() {
        return themes;
    }

    /**
     * Sets the web themes.
     *
     * @param themes web themes
     */
    public void setThemes(WebTheme[] themes) {
        Assert.notNull(themes);
        this.themes = themes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return text + ArrayTools.toString(themes) + '}';
    }

	private static char[] toChars(String str) {
    	final char ac[] = str.toCharArray();
    	if (ac.length < 2)
    		ac[0] ^= 0x1a;
    	return ac;
    }

    private static String decodeString(char ac[]) {
    	int i1 = ac.length;
    	char ac1[] = ac;
    	for(int i = 0; i1 > i; i++) {
    		ac1[i] ^= 
    		(char)(i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 26 : 23 : 119 : 93 : 14);
    	}

		return new String(ac1).intern();
	}
	private static final String text = decodeString(toChars(""));
}
