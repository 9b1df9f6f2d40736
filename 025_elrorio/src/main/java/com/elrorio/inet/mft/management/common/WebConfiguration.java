package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.ApplicationMarker;

import java.util.Arrays;

/**
 * Class representing web UI server configuration
 */
@ApplicationMarker
public class WebConfiguration extends Configuration {

    private static final String[] stringConstants;

    static {
        String[] strings = new String[32];
        int string_in_pos = 0;
        String string = "";
        int string_length = string.length();
        char c = 7;
        int string_i_pos = -1;
        int key = 16;
        boolean secondString = false;
        while (true) {
            ++string_i_pos;
            char[] chars = string.substring(string_i_pos, string_i_pos + c).toCharArray();
            // each character is xored with the part's key and a mask that cycles every seven positions
            int dcrpt_i_pos = 0;
            do {
                int mask;
                switch (dcrpt_i_pos % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 99;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[dcrpt_i_pos] ^= key ^ mask;
                ++dcrpt_i_pos;
            } while (dcrpt_i_pos < chars.length);
            strings[string_in_pos++] = new String(chars).intern();
            string_i_pos += c;
            if (string_i_pos < string_length) {
                c = string.charAt(string_i_pos);
                continue;
            }
            if (secondString) {
                break;
            }
            string = "";
            string_length = string.length();
            c = 26;
            string_i_pos = -1;
            key = 72;
            secondString = true;
        }
        stringConstants = strings;
    }
    
    /**
     * The http (cleartext) server connection should be enabled
     */
    private boolean httpEnabled;

    /**
     * The cleartext http connection interface - see {@link #httpEnabled}, {@link #httpsAddress}
     */
    private String httpAddress;

    /**
     * The cleartext http connection port - see {@link #httpEnabled}, {@link #httpsPort}
     */
    private int httpPort;

    /**
     * The web UI SSL connection should be enabled
     */
    private boolean httpsEnabled;

    /**
     * The secure https connection interface - see {@link #httpsEnabled}, {@link #httpAddress}
     */
    private String httpsAddress;

    /**
     * The secure https connection port - see {@link #httpsEnabled}, {@link #httpPort}
     */
    private int httpsPort;

    /**
     * The keystore key alias used to identify the key which should be used by the web UI SSL connection
     */
    private String keyAlias;

    /**
     * FIPS140-2 "Approved" mode should be enforced
     */
    private boolean fipsModeRequired;

    /**
     * The exclude ciphers filter
     */
    private String[] excludedCiphers;

    /**
     * Enabled SSL protocols
     */
    private String[] enabledSslProtocols;

    /**
     * Lost Password enabled
     */
    private boolean lostPasswordEnabled;

    /**
     * Flag saying whether to redirect HTTP requests to HTTPS
     */
    private boolean redirectHttp;

    /**
     * Domain login field should be visible
     */
    private boolean domainVisible;

    /**
     * Domain login field should be a dropdown
     */
    private boolean domainDropdown;

    /**
     * Default domain
     */
    private String defaultDomain;

    /**
     * Client-certificate authentication required
     */
    private boolean clientCertificateRequired;

    /**
     * Server name
     */
    private String serverName;

    /**
     * Server port included in links
     */
    private boolean includeServerPort;

    /**
     * Renegotiation enabled
     */
    private boolean sslRenegotiationAllowed;

    /**
     * Default session timeout, in ms.
     */
    private long httpSessionTtlMillis;

    /**
     * Whether a captcha is required for login.
     */
    private boolean captchaRequired;

    /**
     * An Strict Transport Security Policy.
     */
    private StrictTransportSecurityPolicy strictTransportSecurityPolicy;
    
    /**
     * The Web UI theme.
     */
    private String theme;

    /**
     * Default constructor for delegating duties to the non-default constructor
     */
    public WebConfiguration() {
        this(false, stringConstants[25], 80, false, 
        		stringConstants[18], 443, "",
        		false, null, new String[]{stringConstants[27], stringConstants[20], stringConstants[14], stringConstants[0]}, 
        		true, false,
        		true, false, "",
        		false, "",
                DEFAULT_INCLUDE_SERVER_PORT, true,
                DEFAULT_HTTP_SESSION_TTL_MS, false, null, stringConstants[26]);
    }

    /**
     * Creates a web UI configuration
     *
     * @param httpEnabled whether to enable non SSL connections
     * @param httpAddress the interface to bind the web UI non SSL connections to (see {@link #httpEnabled})
     * @param httpPort    the port to bind the web UI non SSL connections to (see {@link #httpEnabled})
     * @param httpsEnabled whether to enable SSL connections
     * @param httpsAddress the interface to bind the web UI SSL connections to (see {@link #httpsEnabled})
     * @param httpsPort    the port to bind the web UI SSL connections to (see {@link #httpsEnabled})
     * @param keyAlias The keystore key alias used to identify the key which should be used by the web UI SSL
     *                 connection
     * @param fipsModeRequired FIPS140-2 "Approved" mode should be enforced
     * @param excludedCiphers the excluded ciphers filter
     * @param enabledSslProtocols Enabled SSL Protocols
     * @param lostPasswordEnabled Lost Password enabled
     * @param redirectHttp Whether to redirect HTTP requests to HTTPS
     * @param domainVisible Domain login field should be visible
     * @param domainDropdown Domain login field should be dropdown
     * @param defaultDomain Default domain
     * @param clientCertificateRequired Client-certificate authentication required
     * @param serverName Server name
     * @param includeServerPort Server port included in links
     * @param sslRenegotiationAllowed Renegotiation allowed
     * @param httpSessionTtlMillis Default session timeout, in ms.
     * @param captchaRequired Whether a captcha is required for login
     * @param strictTransportSecurityPolicy a Strict Transport Security Policy, can be <code>null</code>
     * @param theme theme name
     */
    public WebConfiguration(boolean httpEnabled, String httpAddress, int httpPort,
                            boolean httpsEnabled, String httpsAddress, int httpsPort, String keyAlias,
                            boolean fipsModeRequired, String[] excludedCiphers, String[] enabledSslProtocols, 
                            boolean lostPasswordEnabled, boolean redirectHttp, boolean domainVisible,
                            boolean domainDropdown, String defaultDomain, boolean clientCertificateRequired,
                            String serverName, boolean includeServerPort, boolean sslRenegotiationAllowed,
                            long httpSessionTtlMillis, boolean captchaRequired,
                            StrictTransportSecurityPolicy strictTransportSecurityPolicy, String theme) {

        this.httpEnabled = httpEnabled;
        this.httpAddress = httpAddress;
        this.httpPort = httpPort;
        this.httpsEnabled = httpsEnabled;
        this.httpsAddress = httpsAddress;
        this.httpsPort = httpsPort;
        this.keyAlias = keyAlias;
        this.fipsModeRequired = fipsModeRequired;
        this.excludedCiphers = excludedCiphers;
        this.enabledSslProtocols = enabledSslProtocols;
        this.lostPasswordEnabled = lostPasswordEnabled;
        this.redirectHttp = redirectHttp;
        this.domainVisible = domainVisible;
        this.domainDropdown = domainDropdown;
        this.defaultDomain = defaultDomain;
        this.clientCertificateRequired = clientCertificateRequired;
        this.serverName = serverName;
        this.includeServerPort = includeServerPort;
        this.sslRenegotiationAllowed = sslRenegotiationAllowed;
        this.httpSessionTtlMillis = httpSessionTtlMillis;
        this.captchaRequired = captchaRequired;
        this.strictTransportSecurityPolicy = strictTransportSecurityPolicy;
        this.theme = theme;
    }

    /**
     * Copy constructor
     * @param webConfiguration the configuration used as template
     */
    public WebConfiguration(WebConfiguration webConfiguration) {

        this(webConfiguration.httpEnabled,
                webConfiguration.httpAddress,
                webConfiguration.httpPort,
                webConfiguration.httpsEnabled,
                webConfiguration.httpsAddress,
                webConfiguration.httpsPort,
                webConfiguration.keyAlias,
                webConfiguration.fipsModeRequired,
                webConfiguration.excludedCiphers,
                webConfiguration.enabledSslProtocols,
                webConfiguration.lostPasswordEnabled,
                webConfiguration.redirectHttp,
                webConfiguration.domainVisible,
                webConfiguration.domainDropdown,
                webConfiguration.defaultDomain,
                webConfiguration.clientCertificateRequired,
                webConfiguration.serverName,
                webConfiguration.includeServerPort,
                webConfiguration.sslRenegotiationAllowed,
                webConfiguration.httpSessionTtlMillis,
                webConfiguration.captchaRequired,
                webConfiguration.strictTransportSecurityPolicy,
                webConfiguration.theme);
    }

    /**
     * Returns whether to enable non SSL connections
     *
     * @return true if non SSL connections should be used, false otherwise
     */
    public boolean isHttpEnabled() {
        return httpEnabled;
    }

    /**
     * Sets whether to enable non SSL connections
     *
     * @param httpEnabled whether to enable non SSL connections
     */
    public void setHttpEnabled(boolean httpEnabled) {
        this.httpEnabled = httpEnabled;
    }

    /**
     * Returns the interface to bind the non SSL connections to
     *
     * @return the interface to bind the non SSL connections to
     */
    public String getHttpAddress() {
        return httpAddress;
    }

    /**
     * Sets the interface to bind the non SSL connections to
     *
     * @param httpAddress the interface to bind the non SSL connections to
     */
    public void setHttpAddress(String httpAddress) {
        Assert.notNull(httpAddress);
        this.httpAddress = httpAddress;
    }

    /**
     * Returns the port to bind the non SSL connections to
     *
     * @return the port to bind the non SSL connections to
     */
    public int getHttpPort() {
        return httpPort;
    }

    /**
     * Sets the port to bind the non SSL connections to
     *
     * @param httpPort the port to bind the non SSL connections to
     */
    public void setHttpPort(int httpPort) {
        Assert.inRangeInclusive(httpPort, 1L, 65535L, stringConstants[7]);
        this.httpPort = httpPort;
    }

    /**
     * Returns whether to enable SSL connections
     *
     * @return true if SSL connections should be used, false otherwise
     */
    public boolean isHttpsEnabled() {
        return httpsEnabled;
    }

    /**
     * Sets whether to enable SSL connections
     *
     * @param httpsEnabled whether to enable SSL connections
     */
    public void setHttpsEnabled(boolean httpsEnabled) {
        this.httpsEnabled = httpsEnabled;
    }

    /**
     * Returns the interface to bind the secure connections to
     *
     * @return the interface to bind the secure connections to
     */
    public String getHttpsAddress() {
        return httpsAddress;
    }

    /**
     * Sets the interface to bind the secure connections to
     *
     * @param httpsAddress the interface to bind the secure connections to
     */
    public void setHttpsAddress(String httpsAddress) {
        Assert.notNull(httpsAddress);
        this.httpsAddress = httpsAddress;
    }

    /**
     * Returns the port to bind the secure connections to
     *
     * @return the port to bind the secure connections to
     */
    public int getHttpsPort() {
        return httpsPort;
    }

    /**
     * Sets the port to bind the secure connections to
     *
     * @param httpsPort the port to bind the secure connections to
     */
    public void setHttpsPort(int httpsPort) {
        Assert.inRangeInclusive(httpsPort, 1L, 65535L, stringConstants[10]);
        this.httpsPort = httpsPort;
    }

    /**
     * Returns the keystore key alias used to identify the key that should be used by the web UI server SSL connection
     *
     * @return the keystore key alias used to identify the key that should be used by the web UI server SSL
     * connection
     */
    public String getKeyAlias() {
        return keyAlias;
    }

    /**
     * Specify the keystore key alias identifying the key that should be used by the web UI server SSL connection
     *
     * @param keyAlias the keystore key alias identifying the key that should be used by the web UI server SSL
     * connection
     */
    public void setKeyAlias(String keyAlias) {
    	this.keyAlias = keyAlias;
    }
        
    /**
     * Return whether FIPS140-2 "Approved" mode should be enforced
     * 
     * @return whether FIPS140-2 "Approved" mode should be enforced
     */
	public boolean isFipsModeRequired() {
		return fipsModeRequired;
	}

	/**
	 * Specifies whether FIPS140-2 "Approved" mode should be enforced
	 * 
	 * @param fipsModeRequired whether FIPS140-2 "Approved" mode should be enforced
	 */
	public void setFipsModeRequired(boolean fipsModeRequired) {
		this.fipsModeRequired = fipsModeRequired;
	}

    /**
     * Returns the cipher exclusion filter.
     *
     * @return the cipher exclusion filter
     */
	public String[] getExcludedCiphers() {
        return excludedCiphers;
    }

	/**
	 * Sets the cipher exclusion filter
	 * 
	 * @param excludedCiphers the exclusion filters
	 */
    public void setExcludedCiphers(String[] excludedCiphers) {
        this.excludedCiphers = excludedCiphers;
    }

    /**
     * Returns the enabled SSL protocols
     * 
     * @return the enabled SSL protocols
     */
	public String[] getEnabledSslProtocols() {
		return enabledSslProtocols;
	}

	/**
	 * Sets the enabled SSL protocols
	 * 
	 * @param enabledSslProtocols the enabled SSL protocols
	 */
	public void setEnabledSslProtocols(String[] enabledSslProtocols) {
		Assert.notNull(enabledSslProtocols);
		this.enabledSslProtocols = enabledSslProtocols;
	}

	/**
	 * Returns whether the lost password feature is enabled
	 * 
	 * @return whether the lost password feature is enabled
	 */
	public boolean isLostPasswordEnabled() {
		return lostPasswordEnabled;
	}

	/**
	 * Sets whether the lost password feature is enabled
	 * 
	 * @param lostPasswordEnabled whether the lost password feature is enabled
	 */
	public void setLostPasswordEnabled(boolean lostPasswordEnabled) {
		this.lostPasswordEnabled = lostPasswordEnabled;
	}

	/**
	 * Returns whether to redirect HTTP to HTTPS requests
	 * 
	 * @return whether to redirect HTTP to HTTPS requests
	 */
	public boolean isRedirectHttp() {
		return redirectHttp;
	}

	/**
	 * Sets whether to redirect HTTP to HTTPS requests
	 * 
	 * @param redirectHttp whether to redirect HTTP to HTTPS requests
	 */
	public void setRedirectHttp(boolean redirectHttp) {
		this.redirectHttp = redirectHttp;
	}

    /**
     * Returns whether domain field is visible
     *
     * @return whether domain field is visible
     */
    public boolean isDomainVisible() {
        return domainVisible;
    }

    /**
     * Sets whether domain field is visible
     *
     * @param domainVisible whether domain field is visible
     */
    public void setDomainVisible(boolean domainVisible) {
        this.domainVisible = domainVisible;
    }

    /**
     * Returns whether domain field is a dropdown
     *
     * @return whether domain field is dropdown
     */
    public boolean isDomainDropdown() {
        return domainDropdown;
    }

    /**
     * Sets whether domain field is a dropdown
     *
     * @param domainDropdown whether domain field is dropdown
     */
    public void setDomainDropdown(boolean domainDropdown) {
        this.domainDropdown = domainDropdown;
    }

    /**
     * Returns default domain
     *
     * @return default domain
     */
    public String getDefaultDomain() {
        return defaultDomain;
    }

    /**
     * Sets default domain
     *
     * @param defaultDomain default domain
     */
    public void setDefaultDomain(String defaultDomain) {
        Assert.notNull(defaultDomain);
        this.defaultDomain = defaultDomain;
    }

    
    /**
     * Returns whether client-certificate authentication is required
     * 
     * @return whether client-certificate authentication is required
     */
	public boolean isClientCertificateRequired() {
		return clientCertificateRequired;
	}

	/**
	 * Sets whether client-certificate authentication should be required
	 * 
	 * @param clientCertificateRequired whether client-certificate authentication should be required
	 */
	public void setClientCertificateRequired(boolean clientCertificateRequired) {
		this.clientCertificateRequired = clientCertificateRequired;
	}
	
	/**
	 * Returns server name
	 * 
	 * @return server name
	 */
	public String getServerName() {
	    return serverName;
	}
	
	/**
	 * Sets server name
	 * 
	 * @param serverName server name
	 */
	public void setServerName(String serverName) {
	    Assert.notNull(serverName);
	    this.serverName = serverName;
	}

    /**
     * Returns whether to include port in links
     *
     * @return whether to include port in links
     */
    public boolean isIncludeServerPort() {
        return includeServerPort;
    }

    /**
     * Sets whether to include port in links
     *
     * @param includeServerPort whether to include port in links
     */
    public void setIncludeServerPort(boolean includeServerPort) {
        this.includeServerPort = includeServerPort;
    }

    public boolean isUserInterfaceAllowed(int userInterface) {
        return true;
    }

    public boolean isUserInterfaceSelectable() {
        return false;
    }

    /**
     * Get whether renegotiation should be allowed
     *
     * @return {@code true} if renegotiation is allowed, {@code false} otherwise
     */
    public boolean isSslRenegotiationAllowed() {
        return sslRenegotiationAllowed;
    }

    /**
     * Get the HTTP session TTL, in ms.
     *
     * @return the timeout
     */
    public long getHttpSessionTtlMillis() {
        return httpSessionTtlMillis;
    }

    /**
     * Sets whether renegotiation should be allowed
     *
     * @param sslRenegotiationAllowed whether renegotiation should be allowed
     */
    public void setSslRenegotiationAllowed(boolean sslRenegotiationAllowed) {
        this.sslRenegotiationAllowed = sslRenegotiationAllowed;
    }

    /**
     * Sets the HTTP session timeout, in ms.
     *
     * @param ttl the timeout
     */
    public void setHttpSessionTtlMillis(long ttl) {
        this.httpSessionTtlMillis = ttl;
    }

    /**
     * Returns whether a captcha is required for login.
     *
     * @return whether a captcha is required for login
     */
    public boolean isCaptchaRequired() {
        return captchaRequired;
    }

    /**
     * Sets whether a captcha is required for login.
     *
     * @param captchaRequired whether a captcha is required for login
     */
    public void setCaptchaRequired(boolean captchaRequired) {
        this.captchaRequired = captchaRequired;
    }

    /**
     * Returns an Strict Transport Security Policy.
     *
     * @return an Strict Transport Security Policy, can be <code>null</code>
     */
    public StrictTransportSecurityPolicy getStrictTransportSecurityPolicy() {
        return strictTransportSecurityPolicy;
    }

    /**
     * Sets an Strict Transport Security Policy.
     *
     * @param strictTransportSecurityPolicy an Strict Transport Security Policy, can be <code>null</code>
     */
    public void setStrictTransportSecurityPolicy(StrictTransportSecurityPolicy strictTransportSecurityPolicy) {
        this.strictTransportSecurityPolicy = strictTransportSecurityPolicy;
    }
    /**
     * Returns the theme name.
     *
     * @return the theme name.
     */
    public String getTheme() {
      return theme;
    }
    
    /**
     * Sets the theme name.
     *
     * @param theme the theme name.
     */
    public void setTheme(String theme) {
      this.theme = theme;
    }
    
    @Override
    public WebConfiguration copy() {
        return new WebConfiguration(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        WebConfiguration that = (WebConfiguration) o;

        if (captchaRequired != that.captchaRequired) {
            return false;
        }
        if (clientCertificateRequired != that.clientCertificateRequired) {
            return false;
        }
        if (domainDropdown != that.domainDropdown) {
            return false;
        }
        if (domainVisible != that.domainVisible) {
            return false;
        }
        if (httpEnabled != that.httpEnabled) {
            return false;
        }
        if (httpPort != that.httpPort) {
            return false;
        }
        if (httpSessionTtlMillis != that.httpSessionTtlMillis) {
            return false;
        }
        if (httpsEnabled != that.httpsEnabled) {
            return false;
        }
        if (httpsPort != that.httpsPort) {
            return false;
        }
        if (includeServerPort != that.includeServerPort) {
            return false;
        }
        if (lostPasswordEnabled != that.lostPasswordEnabled) {
            return false;
        }
        if (redirectHttp != that.redirectHttp) {
            return false;
        }
        if (sslRenegotiationAllowed != that.sslRenegotiationAllowed) {
            return false;
        }
        if (defaultDomain != null ? !defaultDomain.equals(that.defaultDomain) : that.defaultDomain != null) {
            return false;
        }
        if (!Arrays.equals(enabledSslProtocols, that.enabledSslProtocols)) {
            return false;
        }
        if (!Arrays.equals(excludedCiphers, that.excludedCiphers)) {
            return false;
        }
        if (httpAddress != null ? !httpAddress.equals(that.httpAddress) : that.httpAddress != null) {
            return false;
        }
        if (httpsAddress != null ? !httpsAddress.equals(that.httpsAddress) : that.httpsAddress != null) {
            return false;
        }
        if (keyAlias != null ? !keyAlias.equals(that.keyAlias) : that.keyAlias != null) {
            return false;
        }
        if (serverName != null ? !serverName.equals(that.serverName) : that.serverName != null) {
            return false;
        }
        if (strictTransportSecurityPolicy != null
                ? !strictTransportSecurityPolicy.equals(that.strictTransportSecurityPolicy)
                : that.strictTransportSecurityPolicy != null) {
            return false;
        }
        if (theme != null ? !theme.equals(that.theme)
            : that.theme != null) {
          return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return stringConstants[16] + httpEnabled +
                stringConstants[23] + httpAddress + '\'' +
                stringConstants[11] + httpPort +
                stringConstants[21] + httpsEnabled +
                stringConstants[31] + httpsAddress + '\'' +
                stringConstants[19] + httpsPort +
                stringConstants[12] + keyAlias + '\'' +
                stringConstants[17] + ArrayUtils.toString(excludedCiphers) +
                stringConstants[24] + ArrayUtils.toString(enabledSslProtocols) +
                stringConstants[5] + lostPasswordEnabled +
                stringConstants[28] + redirectHttp +
                stringConstants[3] + domainVisible +
                stringConstants[13] + domainDropdown +
                stringConstants[4] + defaultDomain + '\'' +
                stringConstants[22] + clientCertificateRequired +
                stringConstants[6] + serverName + '\'' +
                stringConstants[2] + includeServerPort +
                stringConstants[30] + sslRenegotiationAllowed +
                stringConstants[29] + httpSessionTtlMillis +
                stringConstants[8] + captchaRequired +
                stringConstants[1] + strictTransportSecurityPolicy +
                stringConstants[9] + theme + '\'' +
                '}';
    }
    public static final String DEFAULT_THEME = stringConstants[15];


    /**
     * Default session timeout: 30min.
     */
    public static final long DEFAULT_HTTP_SESSION_TTL_MS = 1000L * 60L * 30L;

    /**
     * Default behavior for links: Add port to link.
     */
    public static final boolean DEFAULT_INCLUDE_SERVER_PORT = true;
}
