package com.elrorio.inet;



import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.io.BytesIo;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SignedRequestCommand extends AbstractTask2
{

   // -- Class-level public data

   private static final  String charsetName;
   public static final  String sessionName;

   // Static initializer.
   static
   {
      charsetName = decryptString(toDecodingChars(""));
      sessionName = decryptString(toDecodingChars(""));
   }


   // -- Constructors

   public SignedRequestCommand()
   {
   }

   public SignedRequestCommand(SignedRequestCommand source)
   {
      super(source);
   }


   // -- General Methods

   @Override
   public Object clone()
   {
      return new SignedRequestCommand(this);
   }

   @Override
   protected void onStart()
   {
      super.onStart();
      channel.registerMessage(60, PromptMessage.class);
   }


   // -- Overrides of AbstractTask2

   @Override
   protected void execute() throws Exception
   {
      Message message = buildRequest();
      channel.send(message);
      handleResponse(receiveMessage());
   }

   @Override
   protected void handleResponse(Message response) throws AuthException
   {
      if (response instanceof PromptMessage)
      {
         PromptMessage prompt = (PromptMessage)response;
         String promtString = prompt.getPromt();

         throw new PromptException(promtString);
      }
      else
         super.handleResponse(response);
   }


   /**
    * Builds the request message.
    */
   private Message buildRequest() throws IOException
   {
      ByteArrayOutputStream body = new ByteArrayOutputStream();

      SshBoolean.FALSE.write(body);

      BytesIo.writeBytes(credentials.getPassword().getBytes(charsetName), body);

      return new SessionRequest(credentials.getUsername(), serviceName, sessionName, body.toByteArray());
   }

   private static char[] toDecodingChars(String text)
   {
      char[] chars = text.toCharArray();
      if (chars.length < 2)
         chars[0] ^= 49;
      return chars;
   }

   // XOR key cycles with the character position
   private static String decryptString(char[] chars)
   {
      for (int i = 0, len = chars.length; i < len; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0: key = 101; break;
            case 1: key = 48; break;
            case 2: key = 60; break;
            case 3: key = 105; break;
            default: key = 49; break;
         }
         chars[i] ^= key;
      }
      return new String(chars).intern();
   }
}
