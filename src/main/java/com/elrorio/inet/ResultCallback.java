package com.elrorio.inet;

/**
 * Receives either a {@link Route} or a failure.
 */
public interface ResultCallback {

  /**
   * Invoked with a {@link Route} result.
   *
   * @param route resulting route
   */
  void onResult(Route route);

  /**
   * Invoked on failure.
   *
   * @param cause failure cause
   */
  void onError(Throwable cause);
}
