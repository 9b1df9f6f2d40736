package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddDirectoryMonitorCommand extends AbstractCommand
{
  private final static Long defaultInterval = new Long(3600 * 1000);

  private static final long millisPerSecond = 1000;
  private static final long bytesPerMegabyte = 1024 * 1024;

  // Command line options.
  private final static PairOption directoryOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), true, Integer.MAX_VALUE);
  private final static PairOption patternOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), true, Integer.MAX_VALUE);
  private final static PairOption domainOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
  private final static PairOption intervalOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
  private final static PairOption quotaOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
  private final static PairOption expiryOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
  private final static PairOption accountOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
  private final static SingleOption subdirectoriesOption = new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
  private final static SingleOption notifyOption = new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
  private final static SingleOption ignoreHiddenOption = new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
  private final static SingleOption followLinksOption = new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
  private final static SingleOption helpOption = new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);

  private final static CommandLine commandLine = new CommandLine(new Option[]{
    domainOption, patternOption, helpOption, directoryOption, intervalOption,
    quotaOption, expiryOption, accountOption, subdirectoriesOption,
    notifyOption, ignoreHiddenOption, followLinksOption
  }  );

  // Command parameters.
  private final String domain;
  private final String directory;
  private final String pattern;
  private final long interval;
  private final Long quota;
  private final Long expiry;
  private final String accountName;
  private final boolean subdirectories;
  private final boolean notify;
  private final boolean ignoreHidden;
  private final boolean followLinks;

  public static void main(String[] aArgs)
  {
    try {
      commandLine.setArguments(aArgs);

      if ( commandLine.isSet(helpOption) ) {
        printUsage();
        if ( AbstractCommand.stopAfterFirstMatch ) {
        	AddDirectoryMonitorCommand.createCommand().execute();
        	System.exit(0);
        }
      } else {
      	AddDirectoryMonitorCommand.createCommand().execute();
      	System.exit(0);
      }
    } catch ( IllegalArgumentException ex ) {
      printUsage();

    } catch ( Exception ex ) {
      System.out.println(messages[0] + ex.getMessage());
      
    }

    System.exit(1);
  }

  private static void printUsage()
  {
  	System.out.println(messages[5]);
    System.out.println();
    System.out.println( messages[16] );
    System.out.println();
    System.out.println(messages[6]);
    System.out.println(messages[9]);
    System.out.println(messages[12]);
    System.out.println(messages[4]);
    System.out.println(messages[7]);
    System.out.println(messages[13]);
    System.out.println(messages[14]);
    System.out.println(messages[17]);
    System.out.println(messages[8]);
    System.out.println(messages[15]);
    System.out.println(messages[11]);
    System.out.println(messages[10]);
  }

  private static AbstractCommand createCommand() throws Exception
  {
    final String domain = getStringValue(commandLine, domainOption, messages[22]);

    final String directory = commandLine.getOptionValue(directoryOption);
    final String pattern = commandLine.getOptionValue(patternOption);
    final boolean subdirectories = commandLine.isSet(subdirectoriesOption);
    final boolean notify = commandLine.isSet(notifyOption);
    final boolean ignoreHidden = commandLine.isSet(ignoreHiddenOption);
    final boolean followLinks = commandLine.isSet(followLinksOption);

    final long intervalMillis = millisPerSecond *
      getLongValue(commandLine, intervalOption, messages[20], defaultInterval);
    final long quotaBytes =  bytesPerMegabyte *
      getLongValue(commandLine, quotaOption, messages[21], new Long(0));
    final Long quota = ( quotaBytes != 0 ? new Long(quotaBytes) : null );
    Long expiry = getLongValue(commandLine, expiryOption, messages[18], null);
    expiry = ( expiry != null ? new Long(expiry.longValue() * 1000) : null );
    final String accountName = getStringValue(commandLine, accountOption, messages[19]);
    return new AddDirectoryMonitorCommand(getConfigFile(), domain,
      directory, pattern, intervalMillis, quota, expiry, accountName,
      subdirectories, notify, ignoreHidden, followLinks);
  }

  private AddDirectoryMonitorCommand(String aConfigFile, String aDomain,
                                     String aDirectory, String aPattern,
                                     long aInterval, Long aQuota, Long aExpiry,
                                     String aAccountName, boolean aSubdirectories,
                                     boolean aNotify, boolean aIgnoreHidden,
                                     boolean aFollowLinks) throws ManagerException
  {
    super(aConfigFile);

    domain = aDomain;
    directory = aDirectory;
    pattern = aPattern;
    interval = aInterval;
    quota = aQuota;
    expiry = aExpiry;
    accountName = aAccountName;
    subdirectories = aSubdirectories;
    notify = aNotify;
    ignoreHidden = aIgnoreHidden;
    followLinks = aFollowLinks;
  }

  @Override
  protected void process() throws Exception
  {
    System.out.println(messages[3]);

    final DirectoryMonitor monitor = new DirectoryMonitor(directory, pattern,
      interval, subdirectories, notify, ignoreHidden, followLinks,
      ( quota != null ? new DirectoryQuota(quota.longValue()) : null ),
      expiry,
      ( (accountName != null) && (accountName.length() > 0) ?
        getAccount(domain, accountName).getLogin() : null ));

    managerSubsystem.addDirectoryMonitor(domain, monitor);
    System.out.println(messages[2] + directory + messages[1]);
  }


	/**
	 * XOR de-obfuscation
	 */
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x4d;
		}
		return chars;
	}

	/**
	 * XOR de-obfuscation
	 */
	private static String xorDecode(char[] chars) {
      int lIndex = 0;
      for (int length = chars.length; length > lIndex; lIndex++) {
          char swap;
          switch (lIndex % 5) {
          case 0:
              swap = '[';
              break;
          case 1:
              swap = '\"';
              break;
          case 2:
              swap = '<';
              break;
          case 3:
              swap = 'L';
              break;
          default:
              swap = 'M';
          }
          char xor = swap;
          chars[lIndex] = ((char) (chars[lIndex] ^ xor));
      }
      return new String(chars).intern();
  }

	private static final String[] messages = new String[] { //
          xorDecode(toXorChars("")), // 00 [0]
          xorDecode(toXorChars("")), // 01 [1]
          xorDecode(toXorChars("")), // 02 [2]
          xorDecode(toXorChars("")), // 03 [3]
          xorDecode(toXorChars("")), // 04 [4]
          xorDecode(toXorChars("")), // 05 [5]
          xorDecode(toXorChars("")), // 06 [6]
          xorDecode(toXorChars("")), // 07 [7]
          xorDecode(toXorChars("")), // 08 [8]
          xorDecode(toXorChars("")), // 09 [9]
          xorDecode(toXorChars("")), // 10 [10]
          xorDecode(toXorChars("")), // 11 [11]
          xorDecode(toXorChars("")), // 12 [12]
          xorDecode(toXorChars("")), // 13 [13]
          xorDecode(toXorChars("")), // 14 [14]
          xorDecode(toXorChars("")), // 15 [15]
          xorDecode(toXorChars("")), // 16 [16]
          xorDecode(toXorChars("")), // 17 [17]
          xorDecode(toXorChars("")), // 18 [18]
          xorDecode(toXorChars("")), // 19 [19]
          xorDecode(toXorChars("")), // 20 [20]
          xorDecode(toXorChars("")), // 21 [21]
          xorDecode(toXorChars("")), // 22 [22]
};

}
