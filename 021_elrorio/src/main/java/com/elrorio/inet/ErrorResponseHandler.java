package com.elrorio.inet;

import com.elrorio.inet.transfer.Message;

import java.io.IOException;

/**
 * Handles an error response by throwing its message as an <code>IOException</code>.
 */
public final class ErrorResponseHandler extends TypedHandler
{

  @Override
  public Class getHandledType()
  {
    return ErrorResponse.class;
  }

  @Override
  public void process(Command command, Message response) throws IOException
  {
    checkType(command);

    throw new IOException(((ErrorResponse)command).getErrorMessage());
  }
}
