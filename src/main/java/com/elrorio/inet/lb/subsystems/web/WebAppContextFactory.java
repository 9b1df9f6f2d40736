package com.elrorio.inet.lb.subsystems.web;

import com.elrorio.util.Assert;

import java.io.File;

import org.mortbay.jetty.webapp.WebAppContext;

/**
 * Creates instances of {@link WebAppContext}.
 */
public class WebAppContextFactory {

    private final String contextPath;
    private final String webAppPath;
    private final String tempDirectory;

    /**
     * Constructs a new instance of {@link WebAppContextFactory}
     *
     * @param contextPath the context path.
     * @param webAppPath the web app path.
     * @param tempDirectory the temporary directory.
     */
    public WebAppContextFactory(final String contextPath,
                                final String webAppPath,
                                final String tempDirectory) {
        super();
        Assert.isValidString(contextPath);
        this.contextPath = contextPath;
        Assert.isValidString(webAppPath);
        this.webAppPath = webAppPath;
        Assert.isValidString(tempDirectory);
        this.tempDirectory = tempDirectory;
    }

    /**
     * @return the context path.
     */
    public String getContextPath() {
        return contextPath;
    }

    /**
     * @return the web app path.
     */
    public String getWebAppPath() {
        return webAppPath;
    }

    /**
     * @return the temporary directory.
     */
    public String getTempDirectory() {
        return tempDirectory;
    }

    /**
     * @return a new web application context using the temporary directory.
     */
    public WebAppContext createContext() {
        final WebAppContext context = new WebAppContext(webAppPath, contextPath);
        context.setTempDirectory(new File(tempDirectory));
        return context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[1])
                .append(contextPath)
                .append('\'')
                .append(strings[0])
                .append(webAppPath)
                .append('\'')
                .append(strings[2])
                .append(tempDirectory)
                .append('\'')
                .append('}')
                .toString();
    }

    // First step of decoding the string constants.
    private static char[] scrambleChars(final String source) {
        final char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 72;
        }
        return chars;
    }

    // Second step of decoding the string constants.
    private static String unscramble(final char[] source) {
        final char[] result = source;
        int length = source.length;
        for (int i = 0; length > i; i++) {
            char ch = result[i];
            char key;
            switch (i % 5) {
                case 0:
                    key = (char) 110;
                    break;
                case 1:
                    key = (char) 125;
                    break;
                case 2:
                    key = (char) 59;
                    break;
                case 3:
                    key = (char) 64;
                    break;
                default:
                    key = (char) 72;
                    break;
            }
            ch ^= key;
            result[i] = ch;
        }

        return new String(result).intern();
    }
    private final static String[] strings = {
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars(""))};

}
