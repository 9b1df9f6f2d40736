package com.elrorio.inet.ssh;

public class SshTaskTimeoutException extends SshException
{

   private transient SshTask task;
   private static final String[] strings = new String[2];

   static
   {
      strings[0] = fromXorArray(toXorArray(""));
      strings[1] = fromXorArray(toXorArray(""));
   }

   public SshTaskTimeoutException(SshTask t)
   {
      super((strings[0] + t.getEndPromptTimeout() + strings[1]));
      task = t;
   }

   public SshTask getTask()
   {
      return (task);
   }

   private static char[] toXorArray(java.lang.String s)
   {
      final char[] xor = ":".toCharArray();
      char[] temp = s.toCharArray();
      if(temp.length < 2)
         temp[0] ^= xor[0];
      return (temp);
   }

   private static java.lang.String fromXorArray(char[] temp)
   {
      int _i = 0;
      for(int _imax = temp.length; _i < _imax; _i++)
      {
         final char[] xor = new char[5];
         xor[0] = 126;
         xor[1] = 28;
         xor[2] = 58;
         xor[3] = 25;
         xor[4] = 58;
         temp[_i] ^= xor[_i % xor.length];
      }
      return (java.lang.String)new String(temp).intern();
   }
}

/* END OF FILE SshTaskTimeoutException.java */
