package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.Buffer;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;

/**
 * Line-oriented packet protocol event context base class.
 */
public abstract class DelimitedEventContext extends CommonEventContext
   implements Handler, CompletionEventHandler2
{
   // -- Class-level public data

   protected static final String defaultCharset;
   protected static final String defaultDelimiterName;

   protected static final byte[] emptyBytes;
   protected static final byte[] crlf;
   protected static final byte[] lineFeed;
   protected static final byte[] lineDelimiter;


   // -- Instance-level protected data

   protected final long handleId;


   // -- Instance-level private data

   private static final String strings;


   // -- Constructors

   /**
    * Creates newly initialized delimited event context.
    * @param handleId procedure handle ID
    * @throws IllegalArgumentException when argument is invalid
    */
   public DelimitedEventContext(long handleId)
   {
      Assert.greaterOrEqual(handleId, 0L, strings);

      this.handleId = handleId;
   }


   // -- Implementation of Handler

   /**
    * Handles ConnectionEvent3 events.
    * <p>
    * This method should not be called by user directly.
    */
   public void handle(ConnectionEvent3 event)
   {
      Session session = event.getSession();
      bindHandler(session);
   }


   protected void bindHandler(Session session)
   {
      session.bind(HandlerChain.class, this); // bind this as handler chain
   }


   // -- Implementation of DelimitedContext

   protected void runProcedure(Session session) throws HandleException
   {
      new RequestEvent2(this, session).dispatch();
   }


   protected void stripTrailingDelimiter(Buffer data)
   {
      if (data.endsWith(crlf))
         data.delete(data.getLength() - crlf.length, data.getLength());
      else if (data.endsWith(lineFeed))
         data.delete(data.getLength() - lineFeed.length, data.getLength());
   }


   private static char[] toXorMask(String text)
   {
      char[] chars = text.toCharArray();
      if (chars.length < 2)
         chars[0] ^= 88;
      return chars;
   }

   // XOR key cycles with the character position
   private static String xorDecode(char[] chars)
   {
      for (int i = 0, len = chars.length; i < len; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0: key = 97; break;
            case 1: key = 13; break;
            case 2: key = 49; break;
            case 3: key = 78; break;
            default: key = 88; break;
         }
         chars[i] ^= key;
      }
      return new String(chars).intern();
   }

   // Static initializer.
   static
   {
      strings = xorDecode(toXorMask(""));
      defaultCharset = xorDecode(toXorMask(""));
      defaultDelimiterName = xorDecode(toXorMask(""));
      emptyBytes = new byte[] { };
      lineFeed = new byte[] { 10 };
      crlf = new byte[] { 13, 10 };
      lineDelimiter = crlf;
   }
}
