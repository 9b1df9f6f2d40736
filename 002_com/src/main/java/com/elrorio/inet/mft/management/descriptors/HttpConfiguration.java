package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.collections.Difference;
import com.elrorio.util.collections.ObjectEqualityCriterion;
import com.elrorio.util.serialization.xml.ByteArrayShell;

import java.util.List;
import java.util.Set;

/**
 * This class is responsible for parsing, representing, and customizing HTTP server configuration settings.
 */
public class HttpConfiguration implements Configuration {
    /**
     * Within this class it is applied only by the no-argument constructor. The other constructors
     * take the timeout from their argument.
     */
    public static final int DEFAULT_TIMEOUT = 600000;
    public static final String LOGO_PIC = "logo_http";

    private TaggedProperties[] languages;
    private ByteArrayShell logo;
    private AutoLogoutTimeout autoLogoutTimeout;
    private boolean showButtonsShortcuts;
    private String redirectionUrl;
    private boolean showLoginInfo;
    private boolean showAccountLink;
    private long connectionTimeout;
    private boolean showTransferType;

    /**
     * Constructs an HttpConfiguration object with the specified HTTP configurations settings.
     *
     * @param languages an array of languages
     * @param logo an image that will be used as a logo
     * @param autoLogoutTimeout auto logout timeout configuration
     * @param showButtonsShortcuts if true, the web server should show buttons shortcuts
     * @param redirectionUrl a URL for user redirection after login
     * @param showLoginInfo if true, login information can be seen upon login
     * @param showAccountLink if true, a link to the account will be shown
     * @param connectionTimeout timeout for connections made to the control connection port including HTTP and HTTPS
     * @param showTransferType if true, the transfer type for the web client should be shown
     */
    public HttpConfiguration(TaggedProperties[] languages, ByteArrayShell logo,
                             AutoLogoutTimeout autoLogoutTimeout, boolean showButtonsShortcuts,
                             String redirectionUrl, boolean showLoginInfo, boolean showAccountLink,
                             long connectionTimeout, boolean showTransferType) {
        // Each setter checks only its own argument, so the order does not matter. Languages and
        // logo must be non-null and the timeout positive. The auto logout timeout may be null.
        setLanguages(languages);
        setLogo(logo);
        setAutoLogoutTimeout(autoLogoutTimeout);
        setShowButtonsShortcuts(showButtonsShortcuts);
        setRedirectionUrl(redirectionUrl);
        setShowLoginInfo(showLoginInfo);
        setShowAccountLink(showAccountLink);
        setConnectionTimeout(connectionTimeout);
        setShowTransferType(showTransferType);
    }

    /**
     * Constructs an HttpConfiguration object with the specified HTTP configuration.
     *
     * @param httpConfiguration An HTTP configuration object.
     */
    public HttpConfiguration(HttpConfiguration httpConfiguration) {
        // The source must have a logo set, because getLogo has no fallback and setLogo requires
        // non-null. Unset languages and URL arrive as an empty array and "". The languages array
        // and logo are shared with the source, not copied.
        this(httpConfiguration.getLanguages(),
             httpConfiguration.getLogo(),
             httpConfiguration.getAutoLogoutTimeout(),
             httpConfiguration.getShowButtonsShortcuts(),
             httpConfiguration.getRedirectionUrl(),
             httpConfiguration.getShowLoginInfo(),
             httpConfiguration.getShowAccountLink(),
             httpConfiguration.getConnectionTimeout(),
             httpConfiguration.getShowTransferType());
    }

    /**
     * Constructs an HttpConfiguration object.
     */
    public HttpConfiguration() {
        // Display flags default to on and the timeout to DEFAULT_TIMEOUT. Languages, logo,
        // redirection URL and auto logout timeout stay null until set.
        showButtonsShortcuts = true;
        showLoginInfo = true;
        showAccountLink = true;
        connectionTimeout = DEFAULT_TIMEOUT;
        showTransferType = true;
    }

    /**
     * Returns the track of languages.
     *
     * @return the track of languages
     */
    public TaggedProperties[] getLanguages() {
        // Returns a fresh empty array when unset, so writes to it are not kept.
        return languages != null ? languages : new TaggedProperties[0];
    }

    /**
     * Sets the track of languages.
     *
     * @param languages the track of languages
     */
    public void setLanguages(TaggedProperties[] languages) {
        Assert.notNull(languages);

        this.languages = languages;
    }

    /**
     * Returns a logo.
     *
     * @return a logo
     */
    public ByteArrayShell getLogo() {
        return logo;
    }

    public byte[] getLogoBytes() {
        // Returns an empty array rather than null when no logo is set.
        return logo != null ? logo.toByteArray() : new byte[0];
    }

    /**
     * Sets the logo image.
     *
     * @param logo the logo image
     */
    public void setLogo(ByteArrayShell logo) {
        Assert.notNull(logo);

        this.logo = logo;
    }

    /**
     * Returns auto logout timeout configuration for web client.
     *
     * @return auto logout timeout configuration for web client
     */
    public AutoLogoutTimeout getAutoLogoutTimeout() {
        return autoLogoutTimeout;
    }

    /**
     * Sets auto logout timeout for web client.
     *
     * @param autoLogoutTimeout auto logout timeout configuration for web client
     */
    public void setAutoLogoutTimeout(AutoLogoutTimeout autoLogoutTimeout) {
        this.autoLogoutTimeout = autoLogoutTimeout;
    }

    /**
     * Checks if button shortcuts should be shown.
     *
     * @return true if button shortcuts should be shown
     */
    public boolean getShowButtonsShortcuts() {
        return showButtonsShortcuts;
    }

    /**
     * Sets button shortcuts.
     *
     * @param showButtonsShortcuts if true button shortcuts should be shown
     */
    public void setShowButtonsShortcuts(boolean showButtonsShortcuts) {
        this.showButtonsShortcuts = showButtonsShortcuts;
    }

    /**
     * Returns redirection URL.
     *
     * @return redirection URL
     */
    public String getRedirectionUrl() {
        return redirectionUrl != null ? redirectionUrl : "";
    }

    /**
     * Sets redirection URL.
     *
     * @param redirectionUrl redirection URL
     */
    public void setRedirectionUrl(String redirectionUrl) {
        Assert.notNull(redirectionUrl);

        this.redirectionUrl = redirectionUrl;
    }

    /**
     * Checks if login information should be shown.
     *
     * @return true if login information should be shown
     */
    public boolean getShowLoginInfo() {
        return showLoginInfo;
    }

    /**
     * Sets if login information should be shown.
     *
     * @param showLoginInfo if true login information should be shown
     */
    public void setShowLoginInfo(boolean showLoginInfo) {
        this.showLoginInfo = showLoginInfo;
    }

    /**
     * Checks if account link should be shown.
     *
     * @return true if account link should be shown
     */
    public boolean getShowAccountLink() {
        return showAccountLink;
    }

    /**
     * Sets if account link should be shown.
     *
     * @param showAccountLink if true account link should be shown
     */
    public void setShowAccountLink(boolean showAccountLink) {
        this.showAccountLink = showAccountLink;
    }

    /**
     * Returns connection timeout.
     *
     * @return connection timeout
     */
    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * Sets connection timeout.
     *
     * @param connectionTimeout connection timeout
     */
    public void setConnectionTimeout(long connectionTimeout) {
        // Must be strictly positive; zero is not accepted.
        Assert.greater(connectionTimeout, 0L, "bad value");

        this.connectionTimeout = connectionTimeout;
    }

    /**
     * Checks if transfer type should be shown.
     *
     * @return true if transfer type should be shown
     */
    public boolean getShowTransferType() {
        return showTransferType;
    }

    /**
     * Sets if transfer type should be shown.
     *
     * @param showTransferType if true transfer type should be shown
     */
    public void setShowTransferType(boolean showTransferType) {
        this.showTransferType = showTransferType;
    }

    /**
     * Corrects the list of languages by adding the keys they lack from the translation helper.
     *
     * @param translationHelper translation helper
     */
    public void correctLanguages(TaggedProperties translationHelper) {
        // Languages must have been set first, because this reads the field directly rather than
        // the getter's empty fallback. Each language object is changed in place, so the change
        // shows through every reference to the array.
        Set keys = translationHelper.keySet();
        for (int i = 0; i < languages.length; ++i) {
            TaggedProperties language = languages[i];
            List removedKeys = new Difference(new ObjectEqualityCriterion()).find(keys, language.keySet());
            for (int j = 0, size = removedKeys.size(); j < size; ++j) {
                Object key = removedKeys.get(j);
                // The added entries carry the helper's own value for each key.
                Object translation = translationHelper.get(key);
                language.put(key, translation);
            }
        }
    }
}
