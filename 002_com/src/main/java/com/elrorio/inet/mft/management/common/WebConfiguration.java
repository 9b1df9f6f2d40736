/*
 * Describes the HTTP and HTTPS listeners of the web interface: enable flags, bind addresses,
 * ports, the key alias, excluded cipher names, the lost-password switch and the HTTP redirect
 * flag. Every constructor goes through the setters, so addresses must be non-null and ports must
 * lie in 1..65535. The copy constructor reads through the getters of the source. equals and
 * hashCode cover all ten fields, so two configurations built from the same values compare equal.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.util.Assert;

import java.util.Arrays;

/**
 * Web configuration.
 */
public class WebConfiguration {

    //------------------------------------------------------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------------------------------------------------------

	private boolean httpEnabled;
    private String httpAddress;
    private int httpPort;
    private boolean httpsEnabled;
    private String httpsAddress;
    private int httpsPort;
    private String keyAlias;
    /**
     * May be null; the default constructor sets it to null and no setter rejects it.
     */
    private String[] excludedCiphers;
    private boolean lostPasswordEnabled;
    private boolean redirectHttp;

    //------------------------------------------------------------------------------------------------------------------
    // Methods
    //------------------------------------------------------------------------------------------------------------------

    //------------------------------------------
    // Initialization
    //------------------------------------------

    public WebConfiguration(
        final boolean httpEnabled,
    	final String httpAddress,
        final int httpPort,
        final boolean httpsEnabled,
        final String httpsAddress,
        final int httpsPort,
        final String keyAlias,
        final String[] excludedCiphers,
        final boolean lostPasswordEnabled,
        final boolean redirectHttp
    ) {
        // Going through the setters applies their checks to constructor arguments too, so an
        // out-of-range port or a null address makes construction fail.
        setHttpEnabled(httpEnabled);
        setHttpAddress(httpAddress);
        setHttpPort(httpPort);
        setHttpsEnabled(httpsEnabled);
        setHttpsAddress(httpsAddress);
        setHttpsPort(httpsPort);
        setKeyAlias(keyAlias);
        setExcludedCiphers(excludedCiphers);
        setLostPasswordEnabled(lostPasswordEnabled);
        setRedirectHttp(redirectHttp);
    }

    /**
     * The excludedCiphers array is passed by reference, so the copy and the source share it, and
     * changing an element in one changes the other. The remaining fields are strings or
     * primitives, so they stay independent.
     */
    public WebConfiguration(final WebConfiguration configuration) {
    	this(
        	configuration.getHttpEnabled(),
    		configuration.getHttpAddress(),
            configuration.getHttpPort(),
            configuration.getHttpsEnabled(),
            configuration.getHttpsAddress(),
            configuration.getHttpsPort(),
            configuration.getKeyAlias(),
            configuration.getExcludedCiphers(),
            configuration.getLostPasswordEnabled(),
            configuration.getRedirectHttp()
        );
    }
    
    /**
     * Both listeners start disabled on ports 80 and 443, with empty addresses and alias, no
     * excluded ciphers, lost-password on and redirect off.
     */
    public WebConfiguration() {
    	this(
    		false,
    		"",
            80,
            false,
            "",
            443,
        	"",
            null,
            true, 
            false
        );
    }
    
    //------------------------------------------
    // Accessors
    //------------------------------------------

    public boolean getHttpEnabled() {
    	return httpEnabled;
    }

    public void setHttpEnabled(final boolean httpEnabled) {
    	this.httpEnabled = httpEnabled;
    }
    
    public String getHttpAddress() {
        return httpAddress;
    }

    public void setHttpAddress(final String httpAddress) {
        // An empty string is allowed; only null is rejected.
        Assert.notNull(httpAddress);

        this.httpAddress = httpAddress;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(final int httpPort) {
        // Accepts 1 to 65535 inclusive; 0 fails the assertion.
        Assert.inRangeInclusive(httpPort, 1, 65535, "bad port");

        this.httpPort = httpPort;
    }

    public boolean getHttpsEnabled() {
        return httpsEnabled;
    }

    public void setHttpsEnabled(boolean httpsEnabled) {
        this.httpsEnabled = httpsEnabled;
    }

    public String getHttpsAddress() {
        return httpsAddress;
    }

    public void setHttpsAddress(final String httpsAddress) {
        Assert.notNull(httpsAddress);

        this.httpsAddress = httpsAddress;
    }

    public int getHttpsPort() {
    	return httpsPort;
    }
    
    public void setHttpsPort(final int httpsPort) {
        Assert.inRangeInclusive(httpsPort, 1, 65535, "bad port");

        this.httpsPort = httpsPort;
    }

    public String getKeyAlias() {
        return keyAlias;
    }

    public void setKeyAlias(final String keyAlias) {
        // No check is made, so null and empty values are both stored.
        this.keyAlias = keyAlias;
    }

    public String[] getExcludedCiphers() {
        // Returns the stored array itself, so callers that modify it change this configuration and
        // its hash code.
        return excludedCiphers;
    }

    public void setExcludedCiphers(final String[] excludedCiphers) {
        this.excludedCiphers = excludedCiphers;
    }

    public boolean getLostPasswordEnabled() {
        return lostPasswordEnabled;
    }

    public void setLostPasswordEnabled(final boolean lostPasswordEnabled) {
        this.lostPasswordEnabled = lostPasswordEnabled;
    }

    public boolean getRedirectHttp() {
        return redirectHttp;
    }

    public void setRedirectHttp(final boolean redirectHttp) {
        this.redirectHttp = redirectHttp;
    }

    //------------------------------------------
    // Java Overrides
    //------------------------------------------

	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing with getClass means a subclass instance never equals a plain WebConfiguration,
		// which keeps equals symmetric.
		if (o == null || getClass() != o.getClass()) return false;

		WebConfiguration that = (WebConfiguration) o;

		if (httpEnabled != that.httpEnabled) {
            return false;
        }
        if (httpPort != that.httpPort) {
            return false;
        }
		if (httpsEnabled != that.httpsEnabled) {
            return false;
        }
        if (httpsPort != that.httpsPort) {
            return false;
        }
		// Arrays.equals treats two null arrays as equal and compares elements in order, so the
		// same ciphers in a different order are unequal.
		if (!Arrays.equals(excludedCiphers, that.excludedCiphers)) {
            return false;
        }
		// The setters reject null addresses, so the null branches matter only for keyAlias, which
		// may be null.
		if (httpAddress != null ? !httpAddress.equals(that.httpAddress) : that.httpAddress != null) {
            return false;
        }
		if (httpsAddress != null ? !httpsAddress.equals(that.httpsAddress) : that.httpsAddress != null) {
            return false;
        }
		if (keyAlias != null ? !keyAlias.equals(that.keyAlias) : that.keyAlias != null) {
            return false;
        }

		if (lostPasswordEnabled != that.lostPasswordEnabled) {
            return false;
        }
        return redirectHttp == that.redirectHttp;
	}

	public int hashCode() {
		// Combines the same ten fields as equals, in declaration order, with the usual
		// multiply-by-31 step and lets the int wrap on overflow. Null references and false
		// contribute 0 and true contributes 1. Arrays.hashCode gives a value based on content, so
		// equal cipher arrays hash alike.
		int result = (httpEnabled ? 1 : 0);
		result = 31 * result + (httpAddress != null ? httpAddress.hashCode() : 0);
		result = 31 * result + httpPort;
		result = 31 * result + (httpsEnabled ? 1 : 0);
		result = 31 * result + (httpsAddress != null ? httpsAddress.hashCode() : 0);
		result = 31 * result + httpsPort;
		result = 31 * result + (keyAlias != null ? keyAlias.hashCode() : 0);
		result = 31 * result + (excludedCiphers != null ? Arrays.hashCode(excludedCiphers) : 0);
		result = 31 * result + (lostPasswordEnabled ? 1 : 0);
		result = 31 * result + (redirectHttp ? 1 : 0);
		return result;
	}
}
