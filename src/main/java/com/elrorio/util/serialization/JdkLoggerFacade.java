/*
 * Adapts a java.util.logging Logger to the Commons Transaction LoggerFacade, mapping each facade
 * level to the JDK level of the same name: info, fine, finer, finest, warning and severe. The
 * enabled checks ask the logger whether that level would be logged. createLogger ignores the
 * current logger and returns a facade over the JDK logger registered under the given name.
 */
package com.elrorio.util.serialization;

import com.elrorio.util.Assert;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.transaction.util.LoggerFacade;

/**
 * {@link LoggerFacade} implementation using JDK {@link java.util.logging}
 */
public class JdkLoggerFacade implements LoggerFacade {

  private final Logger logger;

  public JdkLoggerFacade(Logger logger) {
    Assert.notNull(logger);
    this.logger = logger;
  }

  public JdkLoggerFacade(String s) {
    // Logger.getLogger returns the logger already registered under that name, or creates and
    // registers one.
    this(Logger.getLogger(s));
  }

  public LoggerFacade createLogger(String s) {
    return new JdkLoggerFacade(s);
  }

  public void logInfo(String s) {
    logger.log(Level.INFO, s);
  }

  public void logFine(String s) {
    logger.log(Level.FINE, s);
  }

  public boolean isFineEnabled() {
    return logger.isLoggable(Level.FINE);
  }

  public void logFiner(String s) {
    logger.log(Level.FINER, s);
  }

  public boolean isFinerEnabled() {
    return logger.isLoggable(Level.FINER);
  }

  public void logFinest(String s) {
    logger.log(Level.FINEST, s);
  }

  public boolean isFinestEnabled() {
    return logger.isLoggable(Level.FINEST);
  }

  public void logWarning(String s) {
    logger.log(Level.WARNING, s);
  }

  public void logWarning(String s, Throwable throwable) {
    logger.log(Level.WARNING, s, throwable);
  }

  public void logSevere(String s) {
    logger.log(Level.SEVERE, s);
  }

  public void logSevere(String s, Throwable throwable) {
    logger.log(Level.SEVERE, s, throwable);
  }

}
