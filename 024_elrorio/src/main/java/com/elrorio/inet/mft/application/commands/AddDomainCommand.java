package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.filetransfer.AddressBookServiceDescriptor;
import com.elrorio.inet.filetransfer.DropZoneServiceDescriptor;
import com.elrorio.inet.filetransfer.TradingPartnerServiceDescriptor;
import com.elrorio.inet.filetransfer.WebThemeServiceDescriptor;
import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.StatisticsServiceDescriptor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddDomainCommand extends AbstractCommand
{
  // Command line options.
  private final static PairOption domainOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
  private final static PairOption logOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
  private final static PairOption storeOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
  private final static SingleOption helpOption = new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);

  private final static CommandLine commandLine = new CommandLine(new Option[]{
    domainOption, logOption, storeOption, helpOption
  }  );

  // Command parameters.
  private final String domain;
  private final String logPath;
  private final String storePath;

  public static void main(String[] aArgs)
  {
    try {
      commandLine.setArguments(aArgs);

      if ( commandLine.isSet(helpOption) ) {
        printUsage();
        System.exit(1);
      }

      AddDomainCommand.createCommand().execute();

    } catch ( Exception ex ) {
      System.out.println(messages[11] + ex.getMessage());
      
    }
  }

  private static void printUsage()
  {
    System.out.println( messages[15] );
    System.out.println();
    System.out.println( messages[13] );
    System.out.println();
    System.out.println( messages[14] );
    System.out.println( messages[12] );
    System.out.println( messages[16] );
    System.out.println( messages[17] );
  }

  private static AbstractCommand createCommand() throws Exception
  {
    final String domain = getStringValue(commandLine, domainOption, messages[8]);
    final String logPath = getStringValue(commandLine, logOption, messages[9]);
    final String storePath = getStringValue(commandLine, storeOption, messages[10]);

    return new AddDomainCommand(getConfigFile(), domain, logPath, storePath);
  }

  public AddDomainCommand(String aConfigFile, String aDomain, String aLogPath,
                          String aStorePath) throws ManagerException
  {
    super(aConfigFile);

    domain = aDomain;
    logPath = aLogPath;
    storePath = aStorePath;
  }

  @Override
  protected void process() throws Exception
  {
    System.out.println(messages[6] + domain + messages[4]);

    DomainDescriptor descriptor = createDomainDescriptor();
    managerSubsystem.addDomain(descriptor);
    managerSubsystem.startDomain(domain);

    System.out.println(messages[5] + domain + messages[7]);
  }

  private DomainDescriptor createDomainDescriptor()
  {
    DomainDescriptor descriptor = new DomainDescriptor(domain, "");
    descriptor.addServiceDescriptor(new FileStoreServiceDescriptor(storePath));
    descriptor.addServiceDescriptor(new FileLogServiceDescriptor(logPath,
      messages[1], 0L));
    descriptor.addServiceDescriptor(new AccountAuthenticationServiceDescriptor());
    descriptor.addServiceDescriptor(new StatisticsServiceDescriptor());
    descriptor.addServiceDescriptor(new ReportServiceDescriptor());
    descriptor.addServiceDescriptor(new ResourceServiceDescriptor());
    descriptor.addServiceDescriptor(new EventServiceDescriptor());
    descriptor.addServiceDescriptor(new IPAccessServiceDescriptor(
      new IPAccessRule[] {
        new IPAccessRule( messages[0], messages[2], true ),
        new IPAccessRule( messages[3], messages[2], true )
      }
    ));
    descriptor.addServiceDescriptor(new DirectoryMonitorServiceDescriptor());
    descriptor.addServiceDescriptor(new PasswordServiceDescriptor());
    descriptor.addServiceDescriptor(new AccountTemplateServiceDescriptor());
    descriptor.addServiceDescriptor(new DropZoneServiceDescriptor());
    descriptor.addServiceDescriptor(new WebThemeServiceDescriptor());
    descriptor.addServiceDescriptor(new TradingPartnerServiceDescriptor());
    descriptor.addServiceDescriptor(new AddressBookServiceDescriptor());
    
    return descriptor;
  }


	/**
	 * XOR de-obfuscation
	 */
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x70;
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
              swap = '\u0001';
              break;
          case 1:
              swap = 'R';
              break;
          case 2:
              swap = '\u000c';
              break;
          case 3:
              swap = ' ';
              break;
          default:
              swap = 'p';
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
};

}
