package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.mft.subsystems.FileSelector;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountFolderResolver
  implements Callable<AccountFolderResolver>
{
  private final MessageProcessor service;
  private final EventContext eventContext;
  private final Account account;
  private final VirtualFile vfs;
  private final FileSelector subsystem;
  private final Set<String> groupNames;
  private final Logger logger;
  private VirtualFileSystem accountFolder;
  private List<GroupFolder> groupFolders;
  private MailItem task;
  private static final String[] STRINGS;

  // Decodes the string constants: two blocks of length-prefixed chunks, each XOR-masked with its own key.
  static
  {
    String[] strings = new String[5];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '!';
    int index = -1;
    int key = 111;
    boolean secondBlock = false;
    while (true)
    {
      String chunk = data.substring(++index, index + chunkLength);
      char[] chars = chunk.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        int mask;
        switch (i % 7)
        {
          case 0:
            mask = 78;
            break;
          case 1:
            mask = 93;
            break;
          case 2:
            mask = 10;
            break;
          case 3:
            mask = 108;
            break;
          case 4:
            mask = 59;
            break;
          case 5:
            mask = 66;
            break;
          default:
            mask = 85;
            break;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      strings[count++] = new String(chars).intern();
      if ((index += chunkLength) < dataLength)
      {
        chunkLength = data.charAt(index);
        continue;
      }
      if (secondBlock) {
        break;
      }
      secondBlock = true;
      data = "";
      dataLength = "".length();
      chunkLength = '\u0014';
      index = -1;
      key = 32;
    }
    STRINGS = strings;
  }

  public AccountFolderResolver(MessageProcessor service, EventContext eventContext, Account account, VirtualFile vfs, FileSelector subsystem, Set<String> groupNames)
  {
    Parameters.assertNotNull(service);
    this.service = service;
    Parameters.assertNotNull(eventContext);
    this.eventContext = eventContext;
    Parameters.assertNotNull(account);
    this.account = account;
    Parameters.assertNotNull(vfs);
    this.vfs = vfs;
    Parameters.assertNotNull(subsystem);
    this.subsystem = subsystem;
    Parameters.assertNotNull(groupNames);
    this.groupNames = groupNames;
    this.logger = Logger.getLogger(STRINGS[0]);
  }

  public AccountFolderResolver(MessageProcessor service, EventContext eventContext, Account account, VirtualFile vfs, FileSelector subsystem, String... groupNames)
  {
    this(service, eventContext, account, vfs, subsystem, new HashSet<>(Arrays.asList(groupNames)));
  }

  @Override
  public AccountFolderResolver call()
    throws Exception
  {
    logStart();
    try
    {
      dispatch();
      invokeService();

      logEnd();
      return this;
    }
    catch (Exception ex)
    {
      logFailure(ex);
      throw ex;
    }
  }

  private void dispatch()
    throws Exception
  {
    loadResources();
    Parameters[] params = SearchIndexService.getParameters();
    loadGroupFolders();
    pass:
    {
      if ((this.accountFolder != null) && (!(this.groupFolders.isEmpty()))) {
        selectLongestPathTask();
        if (params != null) {
          break pass;
        }
      }

      if (this.accountFolder != null) {
        useAccountTask();
        if (params != null) {
          break pass;
        }
      }

      if (!(this.groupFolders.isEmpty())) {
        useLongestGroupTask();
        if (params != null) {
          break pass;
        }
      }
      throw new Exception(STRINGS[2]);
    }
  }

  private void invokeService()
    throws Exception
  {
    try
    {
      this.service.process(this.task, this.vfs, this.groupNames);
    }
    catch (ExtendedServiceException e)
    {
      this.service.process(this.task, this.vfs, this.groupNames);
    }
  }

  private void loadResources()
    throws Exception
  {
    VirtualFileDescriptor[] resources = this.account.getResources();
    VirtualFileSystem vfs;
    try
    {
      vfs = resources.length != 0 ? createAccountFolder(this.account, resources, this.subsystem) : null;
    }
    catch (Exception e) {
      throw passThrough(e);
    }
    this.accountFolder = vfs;
  }

  private VirtualFileSystem createAccountFolder(Account account, VirtualFileDescriptor[] descriptors, FileSelector subsystem)
    throws Exception
  {
    String firstGroup;

    firstGroup = account.getGroups().isEmpty() ? null : (String)account.getGroups().iterator().next();

    return subsystem.getFilesFromDescriptors(descriptors, Collections.emptyList(), account.getLogin(), "", "", firstGroup);
  }

  private void loadGroupFolders()
    throws Exception
  {
    Parameters[] params = SearchIndexService.getParameters();

    this.groupFolders = new LinkedList<>();
    if (!(this.account.isMemberOfAnyGroup())) {
      return;
    }

    Iterator groupNames = this.account.getGroups().iterator();
    while (groupNames.hasNext())
    {
      String groupName = (String)groupNames.next();
      GroupRequest request = new GroupRequest(groupName);
      Group group = this.eventContext.post(request).group;
      if (group.getResources().length != 0)
      {
        GroupFolder folder = new GroupFolder(groupName, createGroupFolder(group, this.subsystem));
        this.groupFolders.add(folder);
      }
      if (params == null) break;
    }
  }

  private VirtualFileSystem createGroupFolder(Group group, FileSelector subsystem)
    throws Exception
  {
    List groups = CollectionUtil.linkedListOf(new Group[] { group });
    return subsystem.getFilesFromDescriptors(new VirtualFileDescriptor[0], groups, "", "", "", null);
  }

  private void selectLongestPathTask()
  {
    String folder = VfsPaths.resolve(VfsPaths.emptyPath(), this.vfs.getPath());
    Parameters[] params = SearchIndexService.getParameters();
    String accountName = resolveName(folder, this.accountFolder);
    GroupFolder longestGroup = (GroupFolder)this.groupFolders.get(0);
    String longestGroupName = resolveName(folder, longestGroup.fileSystem);
    int length;
    int longestLength;

    Iterator i = this.groupFolders.iterator();
    while (true)
    {
      if (i.hasNext())
      {
        GroupFolder groupFolder = (GroupFolder)i.next();
        String groupFolderName = resolveName(folder, groupFolder.fileSystem);
        length = groupFolderName.length();
        longestLength = longestGroupName.length();
        if (params == null) {
          break;
        }
        if (length > longestLength)
        {
          longestGroupName = groupFolderName;
          longestGroup = groupFolder;
        }
        continue;
      }
      length = accountName.length();
      longestLength = longestGroupName.length();
      break;
    }

    if (length > longestLength)
    {
      this.task = new AccountTask(this.eventContext.getName(), this.account.getLogin());
      if (params != null) {
        return;
      }
    }
    this.task = new LongestGroupTask(this.eventContext.getName(), longestGroup.groupName);
  }

  private void useAccountTask()
  {
    this.task = new AccountTask(this.eventContext.getName(), this.account.getLogin());
  }

  private void useLongestGroupTask()
  {
    String folder = VfsPaths.resolve(VfsPaths.emptyPath(), this.vfs.getPath());
    Parameters[] params = SearchIndexService.getParameters();

    GroupFolder longestGroup = (GroupFolder)this.groupFolders.get(0);
    String longestGroupName = resolveName(folder, longestGroup.fileSystem);
    Iterator i = this.groupFolders.iterator();
    while (i.hasNext())
    {
      GroupFolder groupFolder = (GroupFolder)i.next();
      String groupFolderName = resolveName(folder, groupFolder.fileSystem);
      if (params == null) {
        return;
      }
      if (groupFolderName.length() > longestGroupName.length())
      {
        longestGroupName = groupFolderName;
        longestGroup = groupFolder;
      }
      if (params == null) break;
    }

    this.task = new LongestGroupTask(this.eventContext.getName(), longestGroup.groupName);
  }

  private String resolveName(String path, VirtualFileSystem folder)
  {
    try
    {
      return folder.getFile(path).getUrl();
    }
    catch (Exception e)
    {
    }
    return "";
  }

  private void logStart()
  {
    if (this.logger.isLoggable(Level.FINE))
      this.logger.log(Level.FINE, CharTranslator.normalizeWhitespace(String.format(STRINGS[4], new Object[] { this.vfs.getPath(), this.account.getLogin(), this.eventContext.getName() })));
  }

  private void logEnd()
  {
    if (this.logger.isLoggable(Level.FINE))
      this.logger.log(Level.FINE, STRINGS[1]);
  }

  private void logFailure(Throwable exception)
  {
    if (this.logger.isLoggable(Level.WARNING))
      this.logger.log(Level.WARNING, STRINGS[3], exception);
  }

  private static Exception passThrough(Exception e)
  {
    return e;
  }
}
