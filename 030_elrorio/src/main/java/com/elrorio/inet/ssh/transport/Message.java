package com.elrorio.inet.ssh.transport;

import com.elrorio.util.Checks;
import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.types.SshByte;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

public abstract class Message {
   
   private static final String readFromName = decode("");
   private static final Class[] readFromParamTypes = new Class[]{InputStream.class};
   
   protected final int type;
   protected long id = 0L;
   public static boolean enabled;
   
   public static Message readFrom(InputStream in, Class c) throws TransportException {
      try {
         return (Message)c.getMethod(readFromName, readFromParamTypes).invoke(null, new Object[]{in});
      } catch(InvocationTargetException e) {
         Throwable target = e.getTargetException();
         throw new TransportException((target instanceof Exception) ? (Exception)target : e);
      } catch(Exception e) {
         throw new TransportException(e);
      }
   }
   
   public static Message readFrom(SshReader reader, Class c) throws TransportException {
      try {
         return (Message)c.getMethod(readFromName, readFromParamTypes).invoke(null, new Object[]{reader});
      } catch(InvocationTargetException e) {
         Throwable target = e.getTargetException();
         throw new TransportException((target instanceof Exception) ? (Exception)target : e);
      } catch(Exception e) {
         throw new TransportException(e);
      }
   }
   
   protected Message(int type) {
      this.type = type;
   }
    
   public int getType() {
      return type;
   }
   
   public long getId() {
      return id;
   }
   
   public void setId(long id) {
      this.id = id;
   }
   
   public void writeTo(OutputStream out) throws IOException {
      Checks.checkNotNull(out);
      SshByte.writeIntTo(type, out);
   }
   
   public void writeTo(SshWriter writer) throws IOException {
      Checks.checkNotNull(writer);
      writer.writeByte(type);
   }

   // XOR-decodes an encoded string literal
   private static String decode(String s) {
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 2;
               break;
            case 1:
               key = 120;
               break;
            case 2:
               key = 84;
               break;
            case 3:
               key = 109;
               break;
            default:
               key = 5;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
