package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.adapter.AdministratorManager;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.adapter.management.ManagementClientException;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Clock2;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.DefaultWrappedException;
import com.elrorio.util.ObjectNotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.WrappedException;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import javax.net.ssl.SSLContext;

/**
 * Contains a main method that adds a new administrator.
 */
@ApplicationMarker
public class AddAdministratorApplication {
    private final AdministratorConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    public static void main(String itsArguments[]) throws Exception {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(messages[8]
            ,messages[1],messages[5],messages[7]);

        CommandLineOptions options = new CommandLineOptions(itsArguments);
        try{
            if(options.isHelpRequested()){
                options.printUsage(console);
                return;
            }

            AdministratorConfiguration configuration = options.parse();
            ApplicationFactory applicationFactory = ApplicationFactory.create();
            new AddAdministratorApplication(configuration, applicationFactory, console).run();
        } catch(InvalidArgumentsException|ConfigurationProperties.UnsupportedValueException e){
            options.printError(console, e);
            System.exit(1);
        } catch (Throwable e){
            options.printError(console, e);
            System.exit(1);
        }

    }

    public AddAdministratorApplication(AdministratorConfiguration configuration,
                                       ApplicationFactory applicationFactory,
                                       Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.printf(messages[3]
            ,configuration.login);
        if(configuration.management!=null){
            createAdministratorUsingApi();
        } else {
            createAdministratorUsingDb();
        }
        console.println(messages[2]);
    }

    private void createAdministratorUsingApi() throws Exception {
        ManagerConfiguration managerConfiguration = configuration.management.toManagerConfiguration();

        try(ManagementClient managementClient = clientFor(managerConfiguration)){
            managementClient.connect();
            if(!managerConfiguration.getUsername().isEmpty()){
                managementClient.login(managerConfiguration.getUsername(), managerConfiguration.getPassword());
            } else{
                managementClient.authenticate(managerConfiguration.getAuthenticationToken());
            }
            Administrator administrator = administratorData();
            boolean fireEvent = true;
            try{
                managementClient.addAdministrator(administrator, fireEvent);
            } catch(ManagementClientException e){
                console.printf(messages[0]
                    ,this.configuration.login);
            }
        }
    }

    private void createAdministratorUsingDb() throws Exception {
        try(ServerSession serverSession = applicationFactory.openSession()){
            assertRoleExists(serverSession);
            AdministratorManager administratorManager = serverSession.administratorManager();
            Administrator administrator = administratorData();
            boolean fireEvent = true;

            long id = administratorManager.addAdministrator(administrator, fireEvent);
            administratorManager.commit(id);
        } catch(ObjectNotFoundException e){
            console.printf(messages[4]
                ,configuration.role);
        } catch(DefaultWrappedException e){
            console.printf(messages[6]
                ,configuration.login);
        }
    }

    private ManagementClient clientFor(
            ManagerConfiguration configuration) throws Exception {
        SocketConnector socketConnector = SocketConnector.connectorTo(
                configuration.getHost(), configuration.getPort(),
                configuration.getConnectionTimeout());

        SSLContext sslContext = SslContextFactory.defaultContext();
        SslSocketConnectionProtector protector = new SslSocketConnectionProtector(sslContext.getSocketFactory(),
                null, null, ClientAuthenticationNecessity.NOT_REQUIRED, true, true, null);
        return new ManagementClient(socketConnector, protector);
    }

    private void assertRoleExists(ServerSession serverSession) throws WrappedException {
        if(configuration.role!=null){
            serverSession.roleManager().assertExists(configuration.role);
        }
    }

    private Administrator administratorData() {
        return new Administrator(configuration.id,
                configuration.login,configuration.password,
                configuration.role!=null ?
                new String[] {configuration.role} : new String[0],
                null, null, null, null,
                configuration.email, configuration.description,false,
                null, Clock2.currentTime(),0);
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[9];
        int count = decode("", 'L', 51, decoded, 0);
        decode("", '\n', 81, decoded, count);
        messages = decoded;
    }

    /**
     * Decodes length-prefixed chunks of the encoded text into the target array,
     * starting at the given index, and returns the next free index.
     */
    private static int decode(String encoded, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = encoded.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return index;
            }
            length = encoded.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 83;
            case 1:
                return 88;
            case 2:
                return 73;
            case 3:
                return 93;
            case 4:
                return 88;
            case 5:
                return 2;
            default:
                return 13;
        }
    }

}
