package com.elrorio.inet.mftserver.domain.lang.syntax.expression;

import com.elrorio.util.Parameters;

public class InvalidVariableException extends Exception {

  public final String variableName;

  public InvalidVariableException(String variableName) {
    Parameters.assertStringValid(variableName);
    this.variableName = variableName;
  }

}
