package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordAndPublicKeyCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PublicKeyCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.TokenCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.TradingPartnerCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.UsernameCredentials;

public interface CredentialsAuthenticator {

    /**
     * Authenticates the user associated with this session.
     *
     * @param session  the user session object
     * @param passwordCredentials the password credentials
     * @param autoLogin auto login flag
     * @param mandatory mandatory authentication flag
     *
     * @throws ResourceException if the user credentials could not be authenticated
     *
     * @see PasswordCredentials#getPassword()
     */
    void authenticatePassword(UserSession session, PasswordCredentials passwordCredentials, boolean autoLogin, boolean mandatory) throws ResourceException;

    /**
     * Authenticates the PublicKey credentials associated with this session.
     *
     * @param session the user session object
     *
     * @throws ResourceException if the user credentials could not be authenticated
     */
    void authenticatePublicKey(UserSession session, PublicKeyCredentials publicKeyCredentials, boolean mandatory) throws ResourceException;

    /**
     * Authenticates the PasswordAndPublicKey credentials associated with this session.
     *
     * @param session the user session object
     *
     * @throws ResourceException if the user credentials could not be authenticated
     */
    void authenticatePasswordAndPublicKey(UserSession session, PasswordAndPublicKeyCredentials passwordAndPublicKeyCredentials,
            boolean mandatory) throws ResourceException;

    void authenticateTradingPartner(UserSession session, TradingPartnerCredentials tradingPartnerCredentials, boolean mandatory) throws ResourceException;

    void authenticateToken(UserSession session, TokenCredentials tokenCredentials, boolean mandatory) throws ResourceException;

    /**
     * Authenticates the given username by using the passed in credentials.
     *
     * @param session the user session object
     * @param usernameCredentials the username credentials
     * @param mandatory the authentication mandatory flag
     * @throws ResourceException if the user credentials could not be authenticated
     */
    void authenticateUsername(UserSession session, UsernameCredentials usernameCredentials, boolean mandatory) throws ResourceException;

    void authenticateSso(UserSession session, SsoCredentials ssoCredentials, boolean mandatory) throws ResourceException;

    void authenticate(UserSession session, AuthenticationCredentials credentials, String tradingPartnerRealm,
            boolean mandatory) throws ResourceException;

    void authenticateByName(String userName, String password, String domain, boolean mandatory) throws ResourceException;
}
