package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccessPermissionsParser;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.ListUtils;
import com.elrorio.util.cli.AbstractOption;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.util.Iterator;
import java.util.List;

/**
 * This command adds a local path for the given user.
 */
@ApiMarker
public class AddUserDirectoryCommand extends AbstractCommand {
   private static final String[] STRINGS = decodeStrings();

   private static final PairOption DOMAIN_OPT = new PairOption(STRINGS[7], STRINGS[5], false, Integer.MAX_VALUE);
   private static final PairOption USER_OPT = new PairOption(STRINGS[10], STRINGS[23], false, Integer.MAX_VALUE);
   private static final PairOption VIRTUAL_PATH_OPT = new PairOption(STRINGS[1], STRINGS[19], false, Integer.MAX_VALUE);
   private static final PairOption REALPATH_OPT = new PairOption(STRINGS[3], STRINGS[29], false, Integer.MAX_VALUE);
   private static final PairOption ACCESS_OPT = new PairOption(STRINGS[6], STRINGS[16], false, Integer.MAX_VALUE);
   private static final SingleOption HELP_OPT = new SingleOption(STRINGS[12], false, Integer.MAX_VALUE);

   private static final CommandLine CMD = new CommandLine(
         ListUtils.asList(new AbstractOption[]{DOMAIN_OPT, USER_OPT, VIRTUAL_PATH_OPT, REALPATH_OPT, ACCESS_OPT,
               HELP_OPT}));

   private final String domain;
   private final String account;
   private final String virtualPath;
   private final String realPath;
   private final AccessPermissions accessPermissions;

   private static String[] decodeStrings() {
      String[] strings = new String[31];
      int count = decode(strings, 0, "", '\u0002', 54);
      decode(strings, count, "", '\u0013', 126);
      return strings;
   }

   // Each packed entry after the first is preceded by a character holding its length.
   private static int decode(String[] target, int index, String packed, int firstLength, int key) {
      int length = firstLength;
      int position = 0;
      while (true) {
         char[] chars = packed.substring(position, position + length).toCharArray();
         for (int j = 0; j < chars.length; j++) {
            chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
         }
         target[index++] = new String(chars).intern();
         position += length;
         if (position >= packed.length()) {
            return index;
         }
         length = packed.charAt(position);
         position++;
      }
   }

   private static int mask(int position) {
      switch (position % 7) {
         case 0:
            return 4;
         case 1:
            return 1;
         case 2:
            return 47;
         case 3:
            return 17;
         case 4:
            return 46;
         case 5:
            return 106;
         default:
            return 69;
      }
   }

   public static void main(String[] args) throws Exception {
      int mainFlag = ControlFlags.mainFlag();
      LogTools.suppressLogging();
      try {
         CMD.setArguments(args);

         if (CMD.isSet(HELP_OPT)) {
            printUsage();

            if (mainFlag == 0) {
               createCommand().execute();
               System.exit(0);
            }
         } else {
            createCommand().execute();
            System.exit(0);
         }
      } catch (IllegalArgumentException iae) {
         printUsage();
      } catch (Exception e) {
         System.out.println(STRINGS[9]);
         e.printStackTrace(System.out);
      }
      System.exit(1);
   }

   private static void printUsage() {
      System.out.println(STRINGS[13]);
      System.out.println();
      System.out.println(STRINGS[26]);
      System.out.println();
      System.out.println(STRINGS[17]);
      System.out.println(STRINGS[22]);
      System.out.println(STRINGS[21]);
      System.out.println(STRINGS[8]);
      System.out.println(STRINGS[25]);
      System.out.println(STRINGS[28]);
   }

   private static AbstractCommand createCommand() throws Exception {
      String domain = getStringValue(CMD, DOMAIN_OPT, STRINGS[14]);
      String account = getStringValue(CMD, USER_OPT, STRINGS[24]);
      String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, STRINGS[27]);
      String realPath = getStringValue(CMD, REALPATH_OPT, STRINGS[2]);
      AccessPermissions accessPermissions = getAccessPermissions();

      return new AddUserDirectoryCommand(getConfigurationFile(), domain, account, virtualPath, realPath,
            accessPermissions);
   }

   private static AccessPermissions getAccessPermissions() throws Exception {
      if (!CMD.isSet(ACCESS_OPT)) {
         return new AccessPermissions();
      }

      try {
         String value = CMD.getOptionValue(ACCESS_OPT);
         return AccessPermissionsParser.parse(value);
      } catch (Exception e) {
         throw new Exception(STRINGS[4]);
      }
   }

   public AddUserDirectoryCommand(String configFile, String domain, String account, String virtualPath, String realPath,
         AccessPermissions accessPermissions) {
      super(configFile);
      this.domain = domain;
      this.account = account;
      this.virtualPath = virtualPath;
      this.realPath = realPath;
      this.accessPermissions = accessPermissions;
   }

   @Override
   protected void process() throws Exception {
      try {
         Account account = getAccount(domain, this.account);

         System.out.println(STRINGS[15]);
         account.setResources(addPath(account.getResources()));
         client.updateAccount(domain, account);

         System.out.println(STRINGS[18] + realPath + STRINGS[20] + this.account + STRINGS[0]);
      } catch (AbstractCommand.NoSuchAccountException nsue) {
         System.out.println(STRINGS[30] + this.account + STRINGS[11]);
      }
   }

   private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] resources) {
      List<VirtualFileDescriptor> descriptorList = ListUtils.toMutableList(resources);
      int loopFlag = ControlFlags.loopFlag();

      Iterator<VirtualFileDescriptor> iterator = descriptorList.iterator();
      while (iterator.hasNext()) {
         VirtualFileDescriptor descriptor = iterator.next();
         boolean samePath = virtualPath.equals(descriptor.getPath());
         if (loopFlag != 0) {
            return descriptorList.toArray(new VirtualFileDescriptor[descriptorList.size()]);
         }
         if (samePath) {
            iterator.remove();
         }
      }

      descriptorList.add(new VirtualLocalFileDescriptor(virtualPath, accessPermissions, realPath, true,
            new PgpEncryption(new PgpFileKeyProvider(), false)));

      return descriptorList.toArray(new VirtualFileDescriptor[descriptorList.size()]);
   }
}
