package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.LoginFailedException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.LoginRequest;
import com.elrorio.inet.LoginRequestHandler;
import com.elrorio.util.ServiceContext;
import com.elrorio.util.AbstractService;
import com.elrorio.util.EventHandlingException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountAuthenticationService extends AbstractService<ServiceContext> implements AuthenticationService, LoginRequestHandler {

  private final Logger logger = Logger.getLogger(messages[2]);
  private static final String[] messages = {"", "", "", "", "", "", ""};

  public AccountAuthenticationService() {
    logCreated();
  }

  @Override
  public void authenticate(Credentials credentials) throws AuthenticationException {
    try {
      Account account = context.dispatch(new AccountRequest(credentials.getLogin())).account();
      if (account == null || !account.password().equals(credentials.getPassword().toCharArray())) {
        throw new InvalidCredentialsException();
      }
    } catch (Exception e) {
      throw AuthenticationException.wrap(e);
    }
  }

  @Override
  public boolean authenticateRequest(LoginRequest request, ServiceContext context) throws EventHandlingException {
    try {
      authenticate(new Credentials(request.username, request.password, request.clientAddress, this.context.name()));
      request.authenticatedUsername = request.username;
      return true;
    } catch (InvalidCredentialsException e) {
      throw new LoginFailedException(request);
    } catch (Exception e) {
      logFailure(e);
      throw new EventHandlingException(request, e.getMessage());
    }
  }
  
  @Override
  public String toString() {
    return messages[1];
  }

  @Override
  protected void actualStart() throws Exception {
    logStarting();
    registerListener();
  }

  @Override
  protected void actualStop() {
    unregisterListener();
    logStopped();
  }

  @Override
  protected void actualDispose() {
    logDisposed();
  }

  protected void registerListener() {
    context.subscribe(this, LoginRequest.class);
  }

  protected void unregisterListener() {
    context.unsubscribe(this, LoginRequest.class);
  }

  private void logCreated() {
    if (logger.isLoggable(Level.CONFIG)) {
      logger.log(Level.CONFIG, messages[5]);
    }
  }

  private void logStarting() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, String.format(messages[3], context.name()));
    }
  }

  private void logStopped() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, String.format(messages[6], context.name()));
    }
  }

  private void logDisposed() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, messages[0]);
    }
  }

  private void logFailure(Exception e) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, messages[4], e);
    }
  }

}
