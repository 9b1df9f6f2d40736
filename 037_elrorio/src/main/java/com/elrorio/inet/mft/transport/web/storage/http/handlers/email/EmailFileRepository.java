package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import static com.elrorio.util.Assert.notNull;
import static java.util.Arrays.asList;
import static java.util.Collections.unmodifiableCollection;

import com.elrorio.util.io.DataFile;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EmailFileRepository
{

   private final DataFile<EmailFileDescriptor[]> file;
   private final Map<String, EmailFileDescriptor> cache;
   private final Logger logger;

   public EmailFileRepository(DataFile<EmailFileDescriptor[]> file) throws IOException
   {
      notNull(file);

      this.file = file;
      this.cache = load();

      logger = Logger.getLogger(logName);
   }

   public void add(EmailFileDescriptor descriptor)
   {
      synchronized (cache)
      {
         cache.put(descriptor.getId(), descriptor);
      }
   }

   public void remove(EmailFileDescriptor descriptor)
   {
      synchronized (cache)
      {
         cache.remove(descriptor.getId());
      }
   }

   public EmailFileDescriptor get(String id)
   {
      synchronized (cache)
      {
         clearExpired();
         return cache.get(id);
      }
   }

   public Iterable<EmailFileDescriptor> descriptors()
   {
      return unmodifiableCollection(cache.values());
   }

   public void store() throws IOException
   {
      synchronized (cache)
      {
         Collection<EmailFileDescriptor> values = cache.values();
         file.write(values.toArray(new EmailFileDescriptor[values.size()]));
      }
   }

   private void clearExpired()
   {
      Date today = new Date();
      boolean hasExpired = false;
      synchronized (cache)
      {
         Iterator<EmailFileDescriptor> iterator = cache.values().iterator();
         while (iterator.hasNext())
         {
            EmailFileDescriptor descriptor = iterator.next();
            if (today.after(descriptor.getExpirationDate()))
            {
               iterator.remove();
               hasExpired = true;
            }
         }

         if (hasExpired)
         {
            try
            {
               store();
            }
            catch (IOException e)
            {
               logger.log(Level.WARNING, storeFailureMessage, e);
            }
         }
      }
   }

   private Map<String, EmailFileDescriptor> load() throws IOException
   {
      Map<String, EmailFileDescriptor> descriptors = new HashMap<String, EmailFileDescriptor>();
      if (file.readAllowed())
      {
         Iterator iterator = new Converter(file.read());
         while (iterator.hasNext())
         {
            EmailFileDescriptor descriptor = (EmailFileDescriptor) iterator.next();
            descriptors.put(descriptor.getId(), descriptor);
         }
      }
      return descriptors;
   }

   private class Converter implements Iterator<EmailFileDescriptor>
   {

      private final Iterator<?> iterator;

      private Converter(Object oldRepr)
      {
         Class<?> clazz = oldRepr.getClass();
         if (clazz.isArray())
         {
            iterator = asList((Object[]) oldRepr).iterator();
         }
         else if (Iterable.class.isAssignableFrom(clazz))
         {
            iterator = ((Iterable) oldRepr).iterator();
         }
         else
         {
            throw new IllegalArgumentException(clazz.getName());
         }
      }

      public boolean hasNext()
      {
         return iterator.hasNext();
      }

      public EmailFileDescriptor next()
      {
         return convert(iterator.next());
      }

      public void remove()
      {
         iterator.remove();
      }

      private EmailFileDescriptor convert(Object unknownObj)
      {
         if (unknownObj instanceof com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor)
         {
            com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor oldRepresentation =
                    (com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor) unknownObj;
            return new EmailFileDescriptor(oldRepresentation.getId(), oldRepresentation.getScheme(),
                    oldRepresentation.getLogin(), oldRepresentation.getPassword(), oldRepresentation.getPath(),
                    oldRepresentation.getRecipient(), oldRepresentation.getExpirationDate(), oldRepresentation.getSize());
         }
         return (EmailFileDescriptor) unknownObj;
      }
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
               key = 81;
               break;
            case 1:
               key = 4;
               break;
            case 2:
               key = 40;
               break;
            case 3:
               key = 49;
               break;
            default:
               key = 92;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   private static final String logName = intern("".toCharArray());
   private static final String storeFailureMessage = intern("".toCharArray());
}
