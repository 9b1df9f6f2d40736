package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsolePrinter;
import com.elrorio.util.EntryPoint;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import javax.net.ssl.SSLContext;

@EntryPoint
public class PurgeOftpMessagesApplication {
    
    private final OftpPurgeConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;
    private static final String[] STRINGS;
    
    static {
        int[] mask = {82, 98, 50, 118, 63, 108, 31};
        String[] strings = new String[8];
        int count = decode(strings, 0, "", '\n', 2, mask);
        decode(strings, count, "", '\u0018', 70, mask);
        STRINGS = strings;
    }
    
    // Splits the data into chunks, each prefixed by its length (the first chunk's length is given),
    // and stores every chunk XOR-ed with the key and the rotating mask.
    private static int decode(String[] target, int index, String data, int firstLength, int key, int[] mask) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }
    
    public static void main(String[] args) {
        
        LogTools.suppressLogging();
        
        Console console = Console.systemConsole();
        
        console.printf(STRINGS[4], STRINGS[7], STRINGS[3], STRINGS[0]);
        
        try {
            
            if (OftpPurgeConfiguration.requestsHelp(args)) {
                ConsolePrinter.printText(console, STRINGS[1]);
                return;
            }
            
            OftpPurgeConfiguration config = OftpPurgeConfiguration.parse(args);
            
            PurgeOftpMessagesApplication purgeOftpMessages =
                    new PurgeOftpMessagesApplication(config, ApplicationFactory.create(), console);
            purgeOftpMessages.run();
            
        } catch (InvalidArgumentsException e) {
            ConsolePrinter.printException(console, e);
            ConsolePrinter.printText(console, STRINGS[5]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsolePrinter.printException(console, e);
            System.exit(1);
        } catch (Throwable t) {
            ConsolePrinter.printThrowable(console, t);
            System.exit(1);
        }
    }
    
    public PurgeOftpMessagesApplication(OftpPurgeConfiguration configuration, ApplicationFactory applicationFactory, Console console) {
        
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        
        Parameters.assertNotNull(console);
        this.console = console;
    }
    
    public void run() throws Exception {
        console.println(STRINGS[6]);
        
        if (configuration.dataUnit != null) {
            purgeOftpMessagesUsingApi();
        } else {
            purgeofptMessagesUsingDb();
        }
        
        console.println(STRINGS[2]);
    }
    
    private void purgeOftpMessagesUsingApi() throws Exception {
        ManagerConfiguration configuration = this.configuration.dataUnit.toManagerConfiguration();
        try (ManagementClient client = clientFor(configuration)) {
            
            client.connect();
            
            if (!configuration.getUsername().isEmpty()) {
                client.login(configuration.getUsername(), configuration.getPassword());
            } else {
                client.loginWithToken(configuration.getAuthenticationToken());
            }
            
            client.purgeOftpMessages(this.configuration.username, this.configuration.password);
        }
    }
    
    public void purgeofptMessagesUsingDb() throws Exception {
        try (ServerSession session = applicationFactory.createSession()) {
            session.oftpMessages().purge(configuration.username, configuration.password);
        }
    }
    
    private ManagementClient clientFor(ManagerConfiguration configuration) throws Exception {
        
        SocketConnector connector = SocketConnector.connectorTo(
                configuration.getHost(), configuration.getPort(), configuration.getConnectionTimeout());
        
        SSLContext context = SslContextFactory.defaultContext();
        SslSocketConnectionProtector con = new SslSocketConnectionProtector(
                context.getSocketFactory(),
                null,
                null,
                ClientAuthenticationNecessity.NOT_REQUIRED,
                true,
                true,
                null);
        
        return new ManagementClient(connector, con);
    }
    
}
