package com.elrorio.inet;

import com.elrorio.util.Assert;

/**
 * <p>Encapsulates the result of an authentication request.</p>
 */
public class AuthenticationResult extends AbstractResult
{
    private String[] authenticationMethods;
    private boolean partialSuccess;

    /**
     * <p>Creates an instance of an <code>AuthenticationResult</code>.</p>
     *
     * @param response The authentication results.
     */
    public AuthenticationResult(AuthenticationListResponse response)
    {
        super();
        Assert.notNull(response);
        this.authenticationMethods = response.getAuthenticationList();
        this.partialSuccess = response.partialSuccess();
    }

    /**
     * <p>Returns the authentication methods that can continue.</p>
     *
     * @return The available authentication methods that can continue.
     */
    public String[] getAuthenticationMethods()
    {
        return authenticationMethods;
    }

    /**
     * <p>Returns whether the result was only a partial success.</p>
     *
     * @return Whether the result was only a partial success.
     */
    public boolean getPartialSuccess()
    {
        return partialSuccess;
    }
}
