package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.ConnectionStatistics;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.keystore.KeyStores;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.File;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;

@ApiMarker
public class KickUserApplication {

    private static final String[] messages = decodeMessages();
    private final KickUserConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    public static void main( String[] argv ) throws Exception {
        LogTools.suppressLogging();
        Console c = Console.systemConsole();
        c.printf(messages[7], messages[1], messages[2], messages[6]);
        KickUserArguments arguments = new KickUserArguments(argv);
        try {
            if (arguments.isHelpRequested()) {
                arguments.printUsage(c);
                return;
            }
            KickUserConfiguration configuration = arguments.parse(c);
            ApplicationFactory factory = ApplicationFactory.create();
            new KickUserApplication(configuration, factory, c).run();
        } catch (InvalidArgumentsException | ConfigurationProperties.UnsupportedValueException e) {
            arguments.printError(c, e);
            System.exit(1);
        } catch (Throwable e) {
            arguments.printError(c, e);
            System.exit(1);
        }
    }

    private KickUserApplication( KickUserConfiguration configuration, ApplicationFactory applicationFactory, Console console ) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        ManagerConfiguration c = configuration.manager.toConfiguration();
        try (ManagementClient client = clientFor(c)) {
            client.connect();
            if (!c.getUsername().isEmpty()) {
                client.login(c.getUsername(), c.getPassword());
            } else {
                client.loginWithToken(c.getAuthenticationToken());
            }
            switch (configuration.action) {
                case KICK:
                    stopSessions(client);
                    break;
                case LIST:
                    listSessions(client);
                    break;
            }
        }
    }

    private void listSessions( ManagementClient client ) throws Exception {
        console.printf(messages[10]);
        DomainStatistics statistics = client.getDomainStatistics(configuration.domain);
        int n = 0;
        for (ConnectionStatistics ConnectionStatistics : statistics.connectionStatistics) {
            if (acceptable(ConnectionStatistics)) {
                console.println(format(ConnectionStatistics));
                ++n;
            }
        }
        console.printf(messages[14], n);
        console.println(messages[0]);
    }

    private void stopSessions( ManagementClient client ) throws Exception {
        console.printf(messages[3]);
        DomainStatistics statistics = client.getDomainStatistics(configuration.domain);
        int n = 0;
        for (ConnectionStatistics ConnectionStatistics : statistics.connectionStatistics) {
            if (acceptable(ConnectionStatistics)) {
                console.printf(messages[5], format(ConnectionStatistics));
                client.closeSession(configuration.domain, ConnectionStatistics.getLocalAddress(), ConnectionStatistics.getLocalPort(), ConnectionStatistics.getRemoteAddress(), ConnectionStatistics.getRemotePort(), ConnectionStatistics.getUsername(), CloseSessionSelector.CURRENT_SESSION);
                console.println(messages[9]);
                ++n;
            }
        }
        console.printf(messages[16], n);
        console.println(messages[4]);
    }

    private ManagementClient clientFor( ManagerConfiguration configuration ) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(configuration.getHost(), configuration.getPort(), configuration.getConnectionTimeout());
        KeyStore trustStore = KeyStores.load(new File(messages[17]), messages[13]);
        SSLContext context = SslContextFactory.systemContextFor(trustStore, messages[12], trustStore);
        SslSocketConnectionProtector protector = new SslSocketConnectionProtector(context.getSocketFactory(), null, null, ClientAuthenticationNecessity.REQUIRED, true, true, null);
        return new ManagementClient(connector, protector);
    }

    private boolean acceptable( ConnectionStatistics session ) {
        return (configuration.username == null || configuration.username.equals(session.getUsername())) &&
                (configuration.minimumUptimeHours == null || session.getUpTimeMillis() >= Time.hours(configuration.minimumUptimeHours).toMillis());
    }

    private String format( ConnectionStatistics session ) {
        return String.format(messages[8], session.getType(), session.getLocalAddress(), session.getLocalPort(), session.getRemoteAddress(), session.getRemotePort(), session.getUsername(), Time.millis(session.getUpTimeMillis()).toMinutes() > 0
                ? Time.millis(session.getUpTimeMillis()).toMinutes()
                : Time.millis(session.getUpTimeMillis()).toSeconds(), Time.millis(session.getUpTimeMillis()).toMinutes() > 0
                ? messages[11]
                : messages[15]);
    }

    // Builds the message table from two masked segments.
    private static String[] decodeMessages() {
        String[] decoded = new String[18];
        int count = decodeSegment(decoded, 0, "", 5, 122);
        decodeSegment(decoded, count, "", 24, 25);
        return decoded;
    }

    // Unmasks the entries of one segment; every entry after the first is preceded by its length character.
    private static int decodeSegment( String[] target, int index, String data, int firstLength, int key ) {
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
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

    private static int mask( int position ) {
        switch (position % 7) {
            case 0:
                return 84;
            case 1:
                return 7;
            case 2:
                return 123;
            case 3:
                return 116;
            case 4:
                return 54;
            case 5:
                return 86;
            default:
                return 72;
        }
    }

}
