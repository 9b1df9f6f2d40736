package com.elrorio.inet.mftserver.domain.lang.syntax.expression;

import com.elrorio.util.Parameters;

public class InvalidFunctionException extends Exception {

  public final String functionName;

  public InvalidFunctionException(String functionName) {
    Parameters.assertStringValid(functionName);
    this.functionName = functionName;
  }

}
