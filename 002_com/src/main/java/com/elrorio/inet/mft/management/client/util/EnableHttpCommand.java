/*
 * Command-line tool that switches on the HTTP listener of the web service at a given host and
 * port. After the usual argument parsing and -h handling in main, createCommand reads the host and
 * the port, with 80 as the port default, and execute runs process. process does a
 * read-modify-write: it fetches the whole current web configuration and changes only the HTTP
 * address, port and enabled flag. It then sends the configuration back together with the fetched
 * resources and logo, so the other settings keep the values just read.
 */
package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.requests.GetWebConfigurationRequest;
import com.elrorio.inet.mft.management.requests.SetWebConfigurationRequest;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.event.CommonEventContext;

public class EnableHttpCommand extends AbstractCommand {

    private static final PairOption HOST_OPT = new PairOption("-host", "http host", false, Integer.MAX_VALUE);
    private static final PairOption PORT_OPT = new PairOption("-p", "http port", false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption("-h", false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(new Option[]{
        HOST_OPT,
        PORT_OPT,
        HELP_OPT
    });

    private final String host;
    private final int port;

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            createCommand().execute();
        } catch (Exception e) {
            System.out.println("Error enabling HTTP service: " + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println("Usage: js-enablehttp [-options]");
        System.out.println();
        System.out.println("Options:");
        System.out.println();
        System.out.println("-host http host");
        System.out.println("-p http port");
        System.out.println("-h display this help menu");
    }

    private static AbstractCommand createCommand() throws Exception {
        String host = getStringValue(CMD, HOST_OPT, "Enter host: ");
        // The port arrives as a Long and is narrowed with intValue; for example, the default 80L
        // becomes the int 80.
        int port = getLongValue(CMD, PORT_OPT, "Enter port: ", new Long(80)).intValue();
        return new EnableHttpCommand(getConfigFile(), host, port);
    }

    public EnableHttpCommand(String configFile, String host, int port) throws ManagerException {
        super(configFile);
        this.host = host;
        this.port = port;
    }

    protected void process() throws Exception {
        System.out.println("Enabling HTTP service...");

        CommonEventContext context = manager.getContext();

        GetWebConfigurationRequest getWebRequest = new GetWebConfigurationRequest(context);
        // getConfiguration, getResources and getLogo are read from this request only after it has
        // been executed here, so this call must come first.
        manager.executeRequest(getWebRequest);

        WebConfiguration webConfiguration = getWebRequest.getConfiguration();
        webConfiguration.setHttpAddress(host);
        webConfiguration.setHttpPort(port);
        webConfiguration.setHttpEnabled(true);

        // The resources and logo passed here are the ones just fetched, so the set request sends
        // them back unchanged alongside the edited configuration.
        SetWebConfigurationRequest setWebRequest = new SetWebConfigurationRequest(
            context,
                webConfiguration,
            getWebRequest.getResources(),
            getWebRequest.getLogo()
        );
        manager.executeRequest(setWebRequest);

        System.out.println("HTTP service enabled.");
    }
}
