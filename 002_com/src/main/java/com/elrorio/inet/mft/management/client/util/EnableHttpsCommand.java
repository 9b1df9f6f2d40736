/*
 * Command-line tool that turns on the HTTPS listener of the web service, with a host, a port and
 * an optional key name. main parses the arguments into the static CMD; on -h it prints usage and
 * exits with status 1, otherwise it builds the command and calls execute. process fetches the
 * current web configuration and sets the HTTPS address, port, enabled flag and key alias. It then
 * writes the configuration back along with the fetched resources and logo, leaving the other
 * settings as they were read.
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

public class EnableHttpsCommand extends AbstractCommand {

    private static final PairOption HOST_OPT = new PairOption("-host", "https host", false, Integer.MAX_VALUE);
    private static final PairOption PORT_OPT = new PairOption("-p", "https port", false, Integer.MAX_VALUE);
    private static final PairOption KEY_OPT = new PairOption("-k", "https key", false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption("-h", false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(new Option[]{
        HOST_OPT,
        KEY_OPT,
        PORT_OPT,
        HELP_OPT
    });

    private final String host;
    private final int port;
    private final String key;

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            createCommand().execute();
        } catch (Exception e) {
            System.out.println("Error enabling HTTPS service: " + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println("Usage: js-enablehttps [-options]");
        System.out.println();
        System.out.println("Options:");
        System.out.println();
        System.out.println("-host https host");
        System.out.println("-p https port");
        System.out.println("-k https key name");
        System.out.println("-h display this help menu");
    }

    private static AbstractCommand createCommand() throws Exception {
        String host = getStringValue(CMD, HOST_OPT, "Enter host: ");
        // The port defaults to 443 in the getLongValue call and is narrowed from Long to int with
        // intValue, so 443L becomes 443.
        int port = getLongValue(CMD, PORT_OPT, "Enter port: ", new Long(443)).intValue();
        // -k is optional. Without it the key is the empty string rather than null, and it is
        // passed on like any other value.
        String key = CMD.isSet(KEY_OPT) ? CMD.getOptionValue(KEY_OPT) : "";
        return new EnableHttpsCommand(getConfigFile(), host, port, key);
    }

    public EnableHttpsCommand(String configFile, String host, int port, String key) throws ManagerException {
        super(configFile);
        this.host = host;
        this.port = port;
        this.key = key;
    }

    protected void process() throws Exception {
        System.out.println("Enabling HTTPS service...");

        CommonEventContext context = manager.getContext();

        GetWebConfigurationRequest getWebRequest = new GetWebConfigurationRequest(context);
        manager.executeRequest(getWebRequest);

        WebConfiguration webConfiguration = getWebRequest.getConfiguration();
        webConfiguration.setHttpsAddress(host);
        webConfiguration.setHttpsPort(port);
        webConfiguration.setHttpsEnabled(true);
        // The stored key alias is not the raw -k value but the result of getKey applied to it, and
        // this happens even when the value is empty.
        webConfiguration.setKeyAlias(getKey(key));

        // Sending back the resources and logo from the get request keeps them exactly as the
        // server reported them.
        SetWebConfigurationRequest setWebRequest = new SetWebConfigurationRequest(
            context,
            webConfiguration,
            getWebRequest.getResources(),
            getWebRequest.getLogo()
        );
        manager.executeRequest(setWebRequest);
        System.out.println("HTTPS service enabled.");
    }
}
