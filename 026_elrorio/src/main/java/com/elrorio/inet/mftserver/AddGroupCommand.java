package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.filetransfer.PgpFileKeyProvider;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccessPermissionsParser;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.CollectionUtils2;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Timing;
import com.elrorio.util.cli.AbstractOption;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

@ComponentAnnotation
public class AddGroupCommand extends AbstractCommand {

   private static final String[] messages;

   // Decodes the message table; each part is a sequence of length-prefixed segments.
   static {
      String[] decoded = new String[31];
      int count = 0;
      String[] sources = {"", ""};
      char[] firstLengths = {'\u0012', '\u0013'};
      int[] keys = {53, 45};
      int[] mask = {79, 109, 103, 7, 94, 120, 35};
      for (int part = 0; part < sources.length; part++) {
         String source = sources[part];
         int length = source.length();
         char segmentLength = firstLengths[part];
         int index = -1;
         while (true) {
            index++;
            char[] chars = source.substring(index, index + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
               chars[j] = (char) (chars[j] ^ (keys[part] ^ mask[j % 7]));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += segmentLength) >= length) {
               break;
            }
            segmentLength = source.charAt(index);
         }
      }
      messages = decoded;
   }

   private static final PairOption DOMAIN_OPT = new PairOption(messages[17], messages[10],false , Integer.MAX_VALUE);

   private static final PairOption GROUP_OPT = new PairOption(messages[15], messages[21],false , Integer.MAX_VALUE);

   private static final PairOption VIRTUAL_PATH_OPT = new PairOption(messages[7], messages[18],false , Integer.MAX_VALUE);

   private static final PairOption PATH_OPT = new PairOption(messages[6], messages[5],false , Integer.MAX_VALUE);

   private static final PairOption ACCESS_OPT = new PairOption(messages[23], messages[12],false , Integer.MAX_VALUE);

   private static final SingleOption FORCE_OPT = new SingleOption(messages[1],false , Integer.MAX_VALUE);

   private static final SingleOption HELP_OPT = new SingleOption(messages[2],false , Integer.MAX_VALUE);

   private static final CommandLine CMD = new CommandLine(CollectionUtils2.toList(new AbstractOption[]{DOMAIN_OPT, GROUP_OPT, VIRTUAL_PATH_OPT, PATH_OPT, ACCESS_OPT, FORCE_OPT, HELP_OPT}));

   private final String domain;
   private final String group;
   private final String virtualPath;
   private final String directory;
   private final AccessPermissions accessPermissions;
   private final boolean replaceExisting;

   public static void main(String[] args) throws Exception {
      LogTools.suppressLogging();
      try {
         CMD.setArguments(args);
         if (CMD.isSet(HELP_OPT)) {
            printUsage();
            System.exit(1);
         }
         createCommand().execute();
      } catch (Exception e) {
         System.out.println(messages[24]);
         e.printStackTrace(System.out);
      }
   }

   private static void printUsage() {
      System.out.println(messages[19]);
      System.out.println();
      System.out.println(messages[30]);
      System.out.println();
      System.out.println(messages[0]);
      System.out.println(messages[16]);
      System.out.println(messages[29]);
      System.out.println(messages[25]);
      System.out.println(messages[20]);
      System.out.println(messages[27]);
      System.out.println(messages[11]);
   }

   private static AbstractCommand createCommand() throws Exception {
      String domain = getStringValue(CMD, DOMAIN_OPT, messages[14]);
      String group = getStringValue(CMD, GROUP_OPT, messages[8]);
      String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, messages[22]);
      String directory = getStringValue(CMD, PATH_OPT, messages[9]);
      AccessPermissions accessPermissions = getAccessPermissions();
      boolean replaceExisting = !CMD.isSet(FORCE_OPT);
      return new AddGroupCommand(getConfigurationFile(),
              domain,
              group,
              virtualPath,
              directory,
              accessPermissions,
              replaceExisting);
   }

   private static AccessPermissions getAccessPermissions() throws Exception {
      AccessPermissions accessPermissions;
      if (!CMD.isSet(ACCESS_OPT)) {
         accessPermissions = new AccessPermissions();
      } else {
         try {
            accessPermissions = AccessPermissionsParser.parse(CMD.getOptionValue(ACCESS_OPT));
         } catch (Exception e) {
            throw new Exception(messages[28]);
         }
      }
      return accessPermissions;
   }

   public AddGroupCommand(String configurationFile, String domain, String group, String virtualPath, String directory, 
                          AccessPermissions accessPermissions, boolean replaceExisting) {
      super(configurationFile);
      this.domain = domain;
      this.group = group;
      this.directory = directory;
      this.virtualPath = virtualPath;
      this.accessPermissions = accessPermissions;
      this.replaceExisting = replaceExisting;
   }

   @Override
   protected void process() throws Exception {
      if (!groupExists() || replaceExisting) {
         System.out.println(messages[26]);
         VirtualFileDescriptor[] descriptors = new VirtualFileDescriptor[]{new VirtualLocalFileDescriptor(virtualPath, accessPermissions, directory, true, new PgpEncryption(new PgpFileKeyProvider(), false))};
         Group group = new Group(this.group, descriptors, new String[0], Timing.now(), 0);
         client.addGroup(domain, group);
         System.out.println(messages[3] + this.group + messages[13]);
      } else {
         System.out.println(messages[4]);
      }
   }

   private boolean groupExists() throws Exception {
      boolean b = true;
      try {
         getGroup(domain, group);
      } catch (NoSuchGroupException e) {
         b = false;
      }
      return b;
   }
}
