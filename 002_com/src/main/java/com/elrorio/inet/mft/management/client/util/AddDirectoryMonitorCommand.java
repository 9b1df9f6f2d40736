/*
 * Command-line tool that collects the settings for one directory monitor and registers the monitor
 * with a domain on the management server. Each setting comes from its option or, if the option is
 * missing, from a console prompt. main parses the arguments into the shared CMD parser.
 * createCommand then reads every value, converts seconds to milliseconds and megabytes to bytes,
 * and builds the command. execute, inherited from AbstractCommand, connects, calls process and
 * disconnects. Any exception along this path is printed as a single error line instead of a stack
 * trace.
 */
package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddDirectoryMonitorCommand extends AbstractCommand {
  private static final long TIME_FACTOR = 1000L; // seconds to milliseconds
  private static final long QUOTA_FACTOR = 1048576; // megabytes to bytes

  /**
   * Value options read by createCommand; when one is missing the user is prompted for it instead.
   */
  private static final PairOption DOMAIN_OPT = new PairOption("-d", "domain", false, Integer.MAX_VALUE);
  private static final PairOption NAME_OPT = new PairOption("-n", "directory monitor name", false, Integer.MAX_VALUE);
  private static final PairOption PATH_OPT = new PairOption("-r", "directory", false, Integer.MAX_VALUE);
  private static final PairOption INTERVAL_OPT = new PairOption("-t", "interval timeout", false, Integer.MAX_VALUE);
  private static final PairOption QUOTA_OPT = new PairOption("-q", "enable quota", false, Integer.MAX_VALUE);
  /**
   * Flag options carry no value: createCommand only tests whether each is present, so an absent
   * flag means false and never triggers a prompt.
   */
  private static final SingleOption ADD_OPT = new SingleOption("-a", false, Integer.MAX_VALUE);
  private static final SingleOption EDIT_OPT = new SingleOption("-e", false, Integer.MAX_VALUE);
  private static final SingleOption DELETE_OPT = new SingleOption("-de", false, Integer.MAX_VALUE);
  private static final SingleOption RECURSIVE_OPT = new SingleOption("-re", false, Integer.MAX_VALUE);
  private static final SingleOption HELP_OPT = new SingleOption("-h", false, Integer.MAX_VALUE);

  /**
   * One static parser shared by main and createCommand; setArguments must run before any isSet or
   * value lookup.
   */
  private static final CommandLine CMD = new CommandLine(new Option[]{
          DOMAIN_OPT, PATH_OPT, HELP_OPT, NAME_OPT, INTERVAL_OPT,
          QUOTA_OPT, ADD_OPT, EDIT_OPT, DELETE_OPT, RECURSIVE_OPT});

  public static void main(String[] args) {
    try {
      CMD.setArguments(args);
      // Help is checked before any prompting, so -h prints usage and ends the process with status
      // 1 without contacting the server.
      if (CMD.isSet(HELP_OPT)) {
        printUsage();
        System.exit(1);
      }
      createCommand().execute();
    } catch (Exception e) {
      System.out.println("Error adding directory monitor: " + e.getMessage());
    }
  }

  private static void printUsage() {
    System.out.println("Usage: js-adddirmonitor [-options]");
    System.out.println();
    System.out.println("Options:");
    System.out.println();
    System.out.println("-d the domain name");
    System.out.println("-n directory monitor name");
    System.out.println("-r directory path");
    System.out.println("-t monitor interval");
    System.out.println("-q directory quota");
    System.out.println("-a enable monitor file add");
    System.out.println("-e enable monitor file edit");
    System.out.println("-de enable monitor file delete");
    System.out.println("-re enable monitor recursively");
    System.out.println("-h display this help menu");
  }

  /**
   * Values are read in a fixed order, which is also the order in which missing ones are prompted
   * for.
   */
  private static AbstractCommand createCommand() throws Exception {
    String domain = getStringValue(CMD, DOMAIN_OPT, "Enter domain: ");
    String name = getStringValue(CMD, NAME_OPT, "Enter directory monitor name: ");
    String path = getStringValue(CMD, PATH_OPT, "Enter directory path (e.g. c:\\home): ");
    boolean monitorAdding = CMD.isSet(ADD_OPT);
    boolean monitorEditing = CMD.isSet(EDIT_OPT);
    boolean monitorDeleting = CMD.isSet(DELETE_OPT);
    boolean monitorRecursive = CMD.isSet(RECURSIVE_OPT);
    // A missing or unparseable interval falls back to 3600 seconds; for example the input "abc"
    // gives 3600, later stored as 3,600,000 ms.
    long monitorInterval = getLongValue(CMD, INTERVAL_OPT, "Enter monitor interval (seconds): ", new Long(3600L)).longValue();
    String quotaVal = getStringValue(CMD, QUOTA_OPT, "Enter directory quota in MB (blank for no quota): ");
    // Blank input means no quota (null); otherwise the megabyte count is scaled to bytes, e.g. 5
    // becomes 5 × 1,048,576 = 5,242,880. A non-numeric value throws NumberFormatException, which
    // main reports.
    Long quota = quotaVal.length() > 0 ? new Long(Long.parseLong(quotaVal) * QUOTA_FACTOR) : null;
    // The interval is converted here, so the constructor and process always see milliseconds: 60
    // seconds become 60,000.
    return new AddDirectoryMonitorCommand(getConfigFile(), domain, name, path, monitorInterval * TIME_FACTOR, quota,
            monitorAdding, monitorEditing, monitorDeleting, monitorRecursive);
  }

  private final String domain;
  private final String name;
  private final String path;
  private final long interval;
  private final Long quota;
  private final boolean monitorAdding;
  private final boolean monitorEditing;
  private final boolean monitorDeleting;
  private final boolean monitorRecursive;

  /**
   * Private, so instances come only from createCommand; the super call builds the manager
   * subsystem from the configuration file and may throw ManagerException.
   */
  private AddDirectoryMonitorCommand(String propertiesFileName, String domain, String name, String path, long interval,
                                     Long quota, boolean monitorAdding, boolean monitorEditing, boolean monitorDeleting,
                                     boolean monitorRecursive) throws ManagerException {
    super(propertiesFileName);
    this.domain = domain;
    this.name = name;
    this.path = path;
    this.interval = interval;
    this.quota = quota;
    this.monitorAdding = monitorAdding;
    this.monitorEditing = monitorEditing;
    this.monitorDeleting = monitorDeleting;
    this.monitorRecursive = monitorRecursive;
  }

  /**
   * Runs between connect and disconnect in execute; a null quota is passed on as a null
   * DirectoryQuota, otherwise the byte count is wrapped.
   */
  protected void process() throws Exception {
    System.out.println("Adding directory monitor...");
    DirectoryMonitor monitor = new DirectoryMonitor(name, path, interval,
            monitorAdding, monitorEditing, monitorDeleting, monitorRecursive, quota != null ? new DirectoryQuota(quota.longValue()) : null);
    manager.addDirectoryMonitor(domain, monitor);
    System.out.println("Directory monitor '" + name + "' added.");
  }
}
