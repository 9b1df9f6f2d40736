package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.v2.services.channels.Channel;

public interface CommandLineExecutor
{
  public void execute(String commandLine, ConnectionContext context, Channel channel) throws ExecutionException;

  public static class ExecutionException extends Exception
  {
    public ExecutionException()
    {
    }

    public ExecutionException(String msg)
    {
      super(msg);
    }

    public ExecutionException(String msg, Throwable cause)
    {
      super(msg, cause);
    }

    public ExecutionException(Throwable cause)
    {
      super(cause);
    }
  }

  public static class NullExecutor implements CommandLineExecutor
  {
    private static final String message = decrypt(toChars(""));

    public NullExecutor()
    {
    }

    public void execute(String commandLine, ConnectionContext context, Channel channel) throws ExecutionException
    {
      throw new ExecutionException(message);
    }

    private static char[] toChars(String s)
    {
      char[] chars = s.toCharArray();
      if (chars.length < 2)
      {
        chars[0] ^= 0X10;
      }
      return chars;
    }

    private static String decrypt(char[] chars)
    {
      for (int i = 0, length = chars.length; length > i; i++)
      {
        chars[i] = (char)(chars[i] ^
                          (i % 5 == 0 ? 0X5C :
                           i % 5 == 1 ? 0X42 :
                           i % 5 == 2 ? 0X0D :
                           i % 5 == 3 ? 0X55 : 0X10));
      }
      return new String(chars).intern();
    }

  }
}
