package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordAndPublicKeyCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PublicKeyCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.TokenCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.TradingPartnerCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.UsernameCredentials;

public interface AuthenticationHandler {

    void authenticatePassword(ClientSession2 session, PasswordCredentials authenticationCredentials,
            boolean userAccountAuthentication) throws AftpException;

    void authenticatePublicKey(ClientSession2 session, PublicKeyCredentials authenticationCredentials,
            boolean userAccountAuthentication) throws AftpException;

    void authenticatePasswordAndKey(ClientSession2 session, PasswordAndPublicKeyCredentials authenticationCredentials,
            boolean userAccountAuthentication) throws AftpException;

    void authenticateTradingPartner(ClientSession2 session, TradingPartnerCredentials authenticationCredentials,
            boolean userAccountAuthentication) throws AftpException;

    void authenticateToken(ClientSession2 session, TokenCredentials authenticationCredentials,
            boolean userAccountAuthentication) throws AftpException;

    void authenticateUsername(ClientSession2 session, UsernameCredentials authenticationCredentials,
            boolean userAccountAuthentication) throws AftpException;

    void authenticateSso(ClientSession2 session, SsoCredentials authenticationCredentials,
            boolean userAccountAuthentication) throws AftpException;

    void authenticate(ClientSession2 session, AuthenticationCredentials authenticationCredentials, String subsystemId,
            boolean userAccountAuthentication) throws AftpException;

    void logout(ClientSession2 session);

    void authenticateLogin(ClientSession2 session, String login, String data,
            boolean userAccountAuthentication) throws AftpException;
}
