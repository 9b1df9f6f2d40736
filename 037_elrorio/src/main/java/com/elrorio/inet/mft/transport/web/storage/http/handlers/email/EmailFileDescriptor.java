package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import static com.elrorio.Digests.getDefault;
import static com.elrorio.util.Assert.isValidString;
import static com.elrorio.util.Assert.notNull;
import static com.elrorio.util.StringUtil.getBytes;

import java.util.Arrays;
import java.util.Date;

public class EmailFileDescriptor
{
   private String id;
   private String scheme;
   private String login;
   private String password;
   private String path;
   private byte[] filePasswordHash;
   private String recipient;
   private Date expirationDate;
   private long size;

   public EmailFileDescriptor()
   {
   }

   public EmailFileDescriptor(String id)
   {
      setId(id);
   }

   public EmailFileDescriptor(String id, String scheme, String login, String password, String path,
         String recipient, Date expirationDate, long size)
   {
      this.id = id;
      this.scheme = scheme;
      this.login = login;
      this.password = password;
      this.path = path;
      this.recipient = recipient;
      this.expirationDate = expirationDate;
      this.size = size;
   }

   public String getId()
   {
      return id;
   }

   public void setId(String id)
   {
      isValidString(id);

      this.id = id;
   }

   public String getScheme()
   {
      return scheme;
   }

   public void setScheme(String scheme)
   {
      isValidString(scheme);

      this.scheme = scheme;
   }

   public String getLogin()
   {
      return login;
   }

   public void setLogin(String login)
   {
      isValidString(login);

      this.login = login;
   }

   public String getPassword()
   {
      return password;
   }

   public void setPassword(String password)
   {
      notNull(password);

      this.password = password;
   }

   public String getPath()
   {
      return path;
   }

   public void setPath(String path)
   {
      isValidString(path);

      this.path = path;
   }

   public byte[] getFilePasswordHash()
   {
      return filePasswordHash;
   }

   public void setFilePasswordHash(byte[] filePasswordHash)
   {
      notNull(filePasswordHash);

      this.filePasswordHash = filePasswordHash;
   }

   public void setFilePassword(char[] password)
   {
      setFilePasswordHash(password.length != 0 ? computePasswordHash(password) : new byte[0]);
   }

   public boolean isPasswordProtected()
   {
      return filePasswordHash != null && filePasswordHash.length != 0;
   }

   public boolean isAccessGranted(char[] password)
   {
      notNull(password);

      return !isPasswordProtected() || Arrays.equals(filePasswordHash, computePasswordHash(password));
   }

   public String getRecipient()
   {
      return recipient;
   }

   public void setRecipient(String recipient)
   {
      isValidString(recipient);

      this.recipient = recipient;
   }

   public Date getExpirationDate()
   {
      return expirationDate;
   }

   public void setExpirationDate(Date expirationDate)
   {
      notNull(expirationDate);

      this.expirationDate = expirationDate;
   }

   public boolean isExpired()
   {
      return System.currentTimeMillis() > expirationDate.getTime();
   }

   public void setSize(long size)
   {
      this.size = size;
   }

   public long getSize()
   {
      return size;
   }

   @Override
   public boolean equals(Object o)
   {
      if (this == o)
      {
         return true;
      }
      if (o == null || getClass() != o.getClass())
      {
         return false;
      }

      EmailFileDescriptor that = (EmailFileDescriptor) o;

      return id.equals(that.id);
   }

   @Override
   public int hashCode()
   {
      return id.hashCode();
   }

   private byte[] computePasswordHash(char[] password)
   {
      return getDefault().digest(getBytes(new String(password), passwordKey));
   }

   // Decodes an obfuscated string constant.
   private static String intern(char[] chars)
   {
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 116;
               break;
            case 1:
               key = 67;
               break;
            case 2:
               key = 38;
               break;
            case 3:
               key = 75;
               break;
            default:
               key = 50;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   private static final String passwordKey = intern("".toCharArray());
}
