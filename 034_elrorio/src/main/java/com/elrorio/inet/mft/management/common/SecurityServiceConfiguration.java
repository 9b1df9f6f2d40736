/*
 * Holds security settings: an array of IP access rules plus optional limits for authentication
 * timeouts, authentication attempts and a restoring timeout. Each limit is a wrapper type where
 * null means unset, and the setters accept null or a value in range and reject others through
 * Assert. The full constructor routes each argument through a setter, while the no-argument
 * constructor leaves every field null.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;

public class SecurityServiceConfiguration
{

    public SecurityServiceConfiguration(IPAccessRule rules[], Long maxLicenses, Integer maxAuthenticationAttempts, Long authenticationTimeout, Long userTimeout)
    {
        // The setters run in this order, so the first argument that fails its check stops
        // construction.
        setRules(rules);
        setAuthenticationTimeout(maxLicenses);
        setMaxAuthenticationAttempts(maxAuthenticationAttempts);
        setMaxAuthenticationTimeout(authenticationTimeout);
        setRestoringTimeout(userTimeout);
    }

    /**
     * rules stays null until setRules is called, so getRules can return null.
     */
    public SecurityServiceConfiguration()
    {
    }

    public IPAccessRule[] getRules()
    {
        return rules;
    }

    public void setRules(IPAccessRule rules[])
    {
        // The array is stored by reference, so later changes the caller makes to it show up in
        // this object.
        Assert.notNull(rules);
        this.rules = rules;
    }

    public Long getAuthenticationTimeout()
    {
        return authenticationTimeout;
    }

    public void setAuthenticationTimeout(Long authenticationTimeout)
    {
        // Zero is rejected; null clears the setting.
        Assert.isTrue(authenticationTimeout == null || authenticationTimeout.longValue() > 0L, messages[2]);
        this.authenticationTimeout = authenticationTimeout;
    }

    public Integer getMaxAuthenticationAttempts()
    {
        return maxAuthenticationAttempts;
    }

    public void setMaxAuthenticationAttempts(Integer maxAuthenticationAttempts)
    {
        // When a value is given it must be at least 1.
        Assert.isTrue(maxAuthenticationAttempts == null || maxAuthenticationAttempts.intValue() > 0, messages[1]);
        this.maxAuthenticationAttempts = maxAuthenticationAttempts;
    }

    public Long getMaxAuthenticationTimeout()
    {
        return maxAuthenticationTimeout;
    }

    public void setMaxAuthenticationTimeout(Long authenticationTimeout)
    {
        Assert.isTrue(authenticationTimeout == null || authenticationTimeout.longValue() > 0L, messages[2]);
        maxAuthenticationTimeout = authenticationTimeout;
    }

    public Long getRestoringTimeout()
    {
        // An unset restoring timeout reads as 0, so this getter never returns null.
        return restoringTimeout == null ? new Long(0L) : restoringTimeout;
    }

    public void setRestoringTimeout(Long userTimeout)
    {
        // Unlike the other limits, zero is accepted here.
        Assert.isTrue(userTimeout == null || userTimeout.intValue() >= 0, messages[0]);
        restoringTimeout = userTimeout;
    }

    private IPAccessRule rules[];
    private Long authenticationTimeout;
    private Integer maxAuthenticationAttempts;
    private Long maxAuthenticationTimeout;
    private Long restoringTimeout;
    private static final String messages[] = {
        decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))
    };

    private static char[] encodeChars(String s)
    {
    	char[] tmp = s.toCharArray();
    	if( tmp.length<2 )
            tmp[0] ^= 56;
		return tmp;
    }

    private static String decodeString(char[] tmp)
    {
    	char[] cs = tmp;
		for(int i=0, len=tmp.length; i<len; i++ )
			switch( i%5 ) 
			{
				case 0:
					tmp[i] = (char) (cs[i]^113);
					break;
				case 1:
					tmp[i] = (char) (cs[i]^106);
					break;
				case 2:
					tmp[i] = (char) (cs[i]^76);
					break;
				case 3:
					tmp[i] = (char) (cs[i]^34);
					break;
				default:
					tmp[i] = (char) (cs[i]^56);
					break;
			}
    	return new String( tmp ).intern();
    }
}
