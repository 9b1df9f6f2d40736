package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccessPermissionsParser;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.ListUtils;
import com.elrorio.util.cli.AbstractOption;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

@ApiMarker()
public class AddGroupCommand extends AbstractCommand
{
   private static final String[] messages;

   // Decodes the packed message table: the first block with key 57, the second with key 68
   static
   {
      String[] decoded = new String[31];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = ')';
      int offset = -1;
      int key = 57;
      boolean lastBlock = false;
      while(true)
      {
         offset++;
         decoded[count++] = decrypt(data.substring(offset, offset + chunkLength), key);
         if((offset += chunkLength) < dataLength)
         {
            chunkLength = data.charAt(offset);
            continue;
         }
         if(lastBlock)
         {
            break;
         }
         data = "";
         dataLength = "".length();
         chunkLength = '\u0002';
         offset = -1;
         key = 68;
         lastBlock = true;
      }
      messages = decoded;
   }

   private static final PairOption DOMAIN_OPT              = new PairOption(messages[14], messages[9], false, Integer.MAX_VALUE);
   private static final PairOption GROUP_OPT               = new PairOption(messages[8], messages[4], false, Integer.MAX_VALUE);
   private static final PairOption VIRTUAL_PATH_OPT        = new PairOption(messages[10], messages[12], false, Integer.MAX_VALUE);
   private static final PairOption PATH_OPT                = new PairOption(messages[18], messages[21], false, Integer.MAX_VALUE);
   private static final PairOption ACCESS_OPT              = new PairOption(messages[13], messages[0], false, Integer.MAX_VALUE);
   private static final SingleOption FORCE_OPT             = new SingleOption(messages[29], false, Integer.MAX_VALUE);
   private static final SingleOption HELP_OPT              = new SingleOption(messages[15], false, Integer.MAX_VALUE);
   
   private static final CommandLine CMD = new CommandLine(ListUtils.asList(new AbstractOption[]{ DOMAIN_OPT, GROUP_OPT, VIRTUAL_PATH_OPT, PATH_OPT, ACCESS_OPT, FORCE_OPT, HELP_OPT }));

   private static String decrypt(String chunk, int key)
   {
      char[] chars = chunk.toCharArray();
      int pos = 0;
      do
      {
         int mask;
         switch(pos % 7)
         {
            case 0:
               mask = 36;
               break;
            case 1:
               mask = 17;
               break;
            case 2:
               mask = 65;
               break;
            case 3:
               mask = 14;
               break;
            case 4:
               mask = 35;
               break;
            case 5:
               mask = 52;
               break;
            default:
               mask = 36;
               break;
         }
         chars[pos] = (char) (chars[pos] ^ (key ^ mask));
         pos++;
      }
      while(pos < chars.length);
      return new String(chars).intern();
   }

   public static void main(String[] args) throws Exception
   {
      LogTools.suppressLogging();
      try
      {
         CMD.setArguments(args);
         if(CMD.isSet(HELP_OPT))
         {
            printUsage();
            System.exit(1);
         }
         createCommand().execute();
      }
      catch(Exception e)
      {
         System.out.println(messages[19]);
         e.printStackTrace(System.out);      
      }      
   }

   private static void printUsage()
   {
      System.out.println(messages[3]);
      System.out.println();
      System.out.println(messages[20]);
      System.out.println();
      System.out.println(messages[23]);
      System.out.println(messages[11]);
      System.out.println(messages[2]);
      System.out.println(messages[30]);
      System.out.println(messages[28]);
      System.out.println(messages[7]);
      System.out.println(messages[22]);
   }

   private static AbstractCommand createCommand() throws Exception
   {
      String domain            = getStringValue(CMD, DOMAIN_OPT, messages[17]); 
      String group             = getStringValue(CMD, GROUP_OPT, messages[25]); 
      String virtualRootDir    = getStringValue(CMD, VIRTUAL_PATH_OPT, messages[16]); 
      String directory         = getStringValue(CMD, PATH_OPT, messages[24]); 
      AccessPermissions access = getAccessPermissions();
      boolean replace          = CMD.isSet(FORCE_OPT);
      
      return new AddGroupCommand(getConfigurationFile(), domain, group, virtualRootDir, directory, access, replace);
   }

   private static AccessPermissions getAccessPermissions() throws Exception
   {
      if(!CMD.isSet(ACCESS_OPT))
      {
         return new AccessPermissions();
      }
      try
      {
         return AccessPermissionsParser.parse(CMD.getOptionValue(ACCESS_OPT));
      }
      catch(Exception e)
      {
         throw new Exception(messages[27]);
      }
   }

   private final String domain;
   private final String group;
   private final String directory;
   private final String virtualPath;
   private final AccessPermissions accessPermissions;
   private final boolean replaceExisting;

   public AddGroupCommand(String configFile, String domain, String group, String virtualPath, String directory, AccessPermissions accessPermissions, boolean replaceExisting)
   {
      super(configFile);
      this.domain = domain;
      this.group = group;
      this.directory = directory;
      this.virtualPath = virtualPath;
      this.accessPermissions = accessPermissions;
      this.replaceExisting = replaceExisting;
   }

   @Override
   protected void process() throws Exception
   {
      if(groupExists() && !replaceExisting)
      {
         System.out.println(messages[5]);
         return;
      }
      System.out.println(messages[6]);
      VirtualFileDescriptor descriptor = new VirtualLocalFileDescriptor(virtualPath, accessPermissions, directory, true, new PgpEncryption(new PgpFileKeyProvider(), false));
      Group g = new Group(this.group, new VirtualFileDescriptor[]{ descriptor }, new String[0], CollectionUtils.newList(), 0);
      client.addGroup(domain, g);
      System.out.println(messages[1] + this.group + messages[26]);
   }

   private boolean groupExists() throws Exception
   {
      try
      {
         getGroup(domain, group);
         return true;
      }
      catch(NoSuchGroupException e)
      {
         return false;
      }
   }

}
