package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import static com.elrorio.Digests.getDefault;
import static com.elrorio.inet.vfs.VfsPathUtil.currentPath;
import static com.elrorio.inet.vfs.VfsPathUtil.parentPath;
import static com.elrorio.util.Assert.isValidString;
import static com.elrorio.util.Assert.notNull;
import static com.elrorio.util.Encodings.encode;
import static com.elrorio.util.StringUtil.getBytes;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccessFilter;
import com.elrorio.inet.vfs.AccountFileTask;
import com.elrorio.inet.vfs.VfsFileException;
import com.elrorio.inet.vfs.VfsLookupException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.FileEntry;
import com.elrorio.util.Filter;
import com.elrorio.util.PermissionException;
import com.elrorio.util.ServerContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EmailFileDescriptorFactory
{

   private final Account account;
   private final String recipient;
   private final Date expirationDate;
   private final boolean secure;

   public EmailFileDescriptorFactory(Account account, String recipient, int expirationDays, boolean secure)
   {
      notNull(account);
      this.account = account;

      isValidString(recipient);
      this.recipient = recipient;

      this.expirationDate = getExpirationDate(expirationDays);
      this.secure = secure;
   }

   public List<EmailFileDescriptor> create(ServerContext serverContext, VirtualFileSystem vfs, String... paths)
           throws PermissionException, VfsFileException
   {
      List<VirtualFile> files = new ArrayList<VirtualFile>();
      for (String path : paths)
      {
         files.add(vfs.getFile(path));
      }
      return create(serverContext, vfs, files);
   }

   public List<EmailFileDescriptor> create(ServerContext serverContext, VirtualFileSystem vfs, List<VirtualFile> files)
           throws PermissionException, VfsFileException
   {
      List<EmailFileDescriptor> descriptors = new ArrayList<EmailFileDescriptor>();

      if (files == null)
      {
         return descriptors;
      }

      for (VirtualFile file : files)
      {
         if (file.isWritable())
         {
            checkDirectoryBrowsingPermission(file);
            descriptors.addAll(create(serverContext, vfs, listFiles(vfs, file)));
         }
         else
         {
            checkOperationPermission(file, account, serverContext);
            checkSecurity(file, secure);
            descriptors.add(newDescriptor(file));
         }
      }

      return descriptors;
   }

   private List<VirtualFile> listFiles(VirtualFileSystem vfs, VirtualFile parent)
         throws VfsFileException
   {
      List<VirtualFile> files = new ArrayList<VirtualFile>();

      for (FileEntry fileEntry : vfs.listFiltered(parent.getPath(), new DirListingFilter(parent)))
      {
         if (currentPath().equals(fileEntry.getName()))
         {
            continue;
         }

         VirtualFile child = vfs.getFile(parent.getChild(fileEntry.getName()).getPath());

         if (child.isWritable())
         {
            files.addAll(listFiles(vfs, child));
         }
         else
         {
            files.add(child);
         }
      }

      return files;
   }

   private EmailFileDescriptor newDescriptor(VirtualFile file)
   {
      String id = createDescriptorId(account, file);

      EmailFileDescriptor emailFileDescriptor = new EmailFileDescriptor(id);
      emailFileDescriptor.setLogin(account.getLogin());
      emailFileDescriptor.setPath(file.getPath());
      emailFileDescriptor.setSize(file.getSize());
      emailFileDescriptor.setExpirationDate(expirationDate);
      emailFileDescriptor.setScheme(secure ? secureScheme : plainScheme);
      emailFileDescriptor.setRecipient(recipient);
      return emailFileDescriptor;
   }

   private void checkDirectoryBrowsingPermission(VirtualFile file) throws PermissionException
   {
      if (file != null && !file.getAccessPermissions().isSubdirectoriesBrowsingAllowed())
      {
         throw new PermissionException();
      }
   }

   private void checkOperationPermission(VirtualFile file, final Account account, ServerContext serverContext)
           throws PermissionException, VfsLookupException
   {
      if (!file.isReadable())
      {
         throw new VfsLookupException(file.getPath());
      }
      if (!file.getAccessPermissions().isFileDownloadingAllowed())
      {
         throw new PermissionException();
      }
      try
      {
         serverContext.run(new AccountFileTask(account, file));
      }
      catch (Exception e)
      {
         throw new PermissionException(e);
      }
   }

   private void checkSecurity(VirtualFile file, boolean secured)
   {
      if (file.isSecured() && !secured)
      {
         throw new SecurityException();
      }
   }

   private String createDescriptorId(Account account, VirtualFile vfsFile)
   {
      String base = account.getLogin() + vfsFile.getPath() + System.currentTimeMillis();
      return encode(getDefault().digest(getBytes(base, idKey)), "");
   }

   private Date getExpirationDate(int days)
   {
      Calendar calendar = Calendar.getInstance();
      Date currentDate = new Date();
      calendar.setTime(currentDate);
      calendar.add(Calendar.DAY_OF_MONTH, days);
      return calendar.getTime();
   }

   private class DirListingFilter implements Filter
   {

      private final Filter accessFilter;

      private DirListingFilter(VirtualFile file)
      {
         accessFilter = new AccessFilter(file.getAccessPermissions());
      }

      public boolean accepts(FileEntry fileEntry)
      {
         return !isAbbreviation(fileEntry) && accessFilter.accepts(fileEntry);
      }

      private boolean isAbbreviation(FileEntry fileEntry)
      {
         return currentPath().equals(fileEntry.getName()) && parentPath().equals(fileEntry.getName());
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
               key = 124;
               break;
            case 1:
               key = 30;
               break;
            case 2:
               key = 41;
               break;
            case 3:
               key = 98;
               break;
            default:
               key = 80;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   private static final String idKey = intern("".toCharArray());
   private static final String secureScheme = intern("".toCharArray());
   private static final String plainScheme = intern("".toCharArray());
}
