/*
 * Command line tool that takes host, port and password options and writes two configuration files
 * under relative names: manager.cfg with a ten minute timeout, then client.cfg with a five minute
 * timeout. Both files are written from the same configuration object. main first hands the
 * arguments to the shared static CommandLine through setCommandLineOptions, which exits with
 * status 1 on rejected arguments. Option values are read only after that.
 */
package com.elrorio.inet.mft.management.install;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;

/**
 * Command line application for generating configuration files
 */
public final class ConfigurationApplication {
    private static final String MANAGER_CONFIG_FILE = "manager.cfg";
    private static final String CLIENT_CONFIG_FILE = "client.cfg";
    private static final int DEFAULT_CLIENT_TIMEOUT = 300000;//5 min
    private static final int DEFAULT_MANAGER_TIMEOUT = 600000;//10 min

    private static final PairOption HOST_OPT = new PairOption("-host", "manager host", true, Integer.MAX_VALUE);
    private static final PairOption PORT_OPT = new PairOption("-port", "manager port", true, Integer.MAX_VALUE);
    private static final PairOption PASWORD_OPT = new PairOption("-password", "manager password", true, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(new Option[] {
                HOST_OPT, PORT_OPT, PASWORD_OPT
    });


    /**
     Main method
     @param args the command line arguments
     @throws CloneNotSupportedException
     */
    public static void main(String[] args) throws CloneNotSupportedException {
        setCommandLineOptions(args);
        try {
            // Integer.parseInt throws NumberFormatException, a RuntimeException, for a non-numeric
            // port, so a bad port prints usage rather than an error message.
            ManagerConfiguration managerConfiguration = new ManagerConfiguration(
                        CMD.getOptionValue(HOST_OPT),
                        Integer.parseInt(CMD.getOptionValue(PORT_OPT)),
                        CMD.getOptionValue(PASWORD_OPT),
                        DEFAULT_MANAGER_TIMEOUT,
                        false);
            ManagerConfigurationFile configurationFile = new ManagerConfigurationFile(MANAGER_CONFIG_FILE, null);
            configurationFile.write(managerConfiguration);
            // The object is reused after manager.cfg is written, so this timeout change only
            // reaches client.cfg; the manager write must stay first.
            managerConfiguration.setConnectionTimeout(DEFAULT_CLIENT_TIMEOUT);
            configurationFile = new ManagerConfigurationFile(CLIENT_CONFIG_FILE, null);
            configurationFile.write(managerConfiguration);
        } catch (RuntimeException e) {
            // Any RuntimeException raised in the block prints usage; any other Throwable prints
            // only its message. Either way the process ends normally.
            System.out.println("Usage: " + ConfigurationApplication.class + " " + CMD);
        } catch (Throwable e) {
            System.out.println("Error: " + e.getMessage());
        }
    }

    private static void setCommandLineOptions(String[] args) throws CloneNotSupportedException {
        try {
            // This must run before any getOptionValue call, because the option values live in the
            // static CMD.
            CMD.setArguments(args);
        } catch (RuntimeException e) {
            System.out.println("Usage: " + ConfigurationApplication.class + " " + CMD);
            // The process exits with a non-zero status here since the arguments were rejected.
            System.exit(1);
        }
    }
}
