package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.ConnectionStatistics;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.File;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;

@ApplicationMarker
public class KickUserApplication {

    private final KickUserConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(messages[2], messages[13], messages[12]);
        KickUserCommandLine parser = new KickUserCommandLine(args);
        try {
            if(parser.isHelpRequested()) {
                parser.printUsage(console);
                return;
            }
            KickUserConfiguration configuration = parser.parseArguments(console);
            KickUserApplication app = new KickUserApplication(configuration, ApplicationFactory.create(), console);
            app.run();
        } catch(InvalidArgumentsException | ConfigurationProperties.UnsupportedValueException e) {
            parser.printError(console, e);
            System.exit(1);
        } catch(Throwable throwable) {
            parser.printThrowable(console, throwable);
            System.exit(1);
        }
    }

    private KickUserApplication(KickUserConfiguration configuration, ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        ManagerConfiguration c = configuration.managerOptions.toConfiguration();
        try(ManagementClient client = clientFor(c)) {
            client.connect();
            if (!c.getUsername().isEmpty()) {
                client.login(c.getUsername(), c.getPassword());
            } else {
                client.loginWithToken(c.getAuthenticationToken());
            }
            switch(configuration.mode) {
                case LIST_ONLY:
                    listSessions(client);
                    break;
                case STOP:
                    stopSessions(client);
                    break;
                default:
                    break;
            }
        }
    }

    private void listSessions(ManagementClient client) throws Exception {
        console.printf(messages[7]);
        DomainStatistics domain = client.domainStatistics(configuration.domain);
        int count = 0;
        ConnectionStatistics[] sessions = domain.connectionStatistics;
        int sessionCount = sessions.length;

        for (int index = 0; index < sessionCount; ++index) {
            ConnectionStatistics stat = sessions[index];
            if(acceptable(stat)) {
                console.println(format(stat));
                count++;
            }
        }

        console.printf(messages[15], count);
        this.console.println(messages[5]);
    }

    private void stopSessions(ManagementClient client) throws Exception {
        console.printf(messages[6]);
        DomainStatistics domain = client.domainStatistics(configuration.domain);
        int count = 0;
        ConnectionStatistics[] sessions = domain.connectionStatistics;
        int sessionCount = sessions.length;

        for (int index = 0; index < sessionCount; ++index) {
            ConnectionStatistics stat = sessions[index];
            if(acceptable(stat)) {
                console.printf(messages[1], format(stat));
                client.closeSession(configuration.domain, stat.getLocalAddress(), stat.getLocalPort(), stat.getRemoteAddress(), stat.getRemotePort(),
                        stat.getUsername(), CloseSessionSelector.CURRENT_SESSION);
                console.println(messages[0]);
                count++;
            }
        }

        console.printf(messages[3], count);
        this.console.println(messages[11]);
    }

    private ManagementClient clientFor(ManagerConfiguration c) throws Exception {
        SocketConnector con = SocketConnector.connectorTo(c.getHost(), c.getPort(), c.getConnectionTimeout());
        KeyStore ks = com.elrorio.util.keystore.KeyStoreLoader.load(new File(messages[14]), messages[10]);
        SSLContext context = SslContextFactory.systemContextFor(ks, messages[8], ks);
        SslSocketConnectionProtector protector = new SslSocketConnectionProtector(context.getSocketFactory(), null, null, ClientAuthenticationNecessity.REQUIRED, true, true, null);
        return new ManagementClient(con, protector);
    }

    private boolean acceptable(ConnectionStatistics stat) {
        return (configuration.username == null || configuration.username.equals(stat.getUsername())) &&
                (configuration.minimumUptimeHours == null || stat.getUpTimeMillis() >= Time.hours(configuration.minimumUptimeHours).toMillis());
    }

    private String format(ConnectionStatistics stat) {
        return String.format(messages[16], stat.getType(), stat.getLocalAddress(), stat.getLocalPort(),
                stat.getRemoteAddress(), stat.getRemotePort(), stat.getUsername(),
                Time.millis(stat.getUpTimeMillis()).toMinutes() > 0 ? Time.millis(stat.getUpTimeMillis()).toMinutes() : Time.millis(stat.getUpTimeMillis()).toSeconds(),
                Time.millis(stat.getUpTimeMillis()).toMinutes() > 0 ? messages[4] : messages[9]);
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[17];
        int count = decode("", 4, 58, decoded, 0);
        decode("", 23, 97, decoded, count);
        messages = decoded;
    }

    // Unpacks length-prefixed segments, each character masked with the key and a seven-step table
    private static int decode(String packed, int firstLength, int key, String[] target, int index) {
        int position = 0;
        int segmentLength = firstLength;
        while (true) {
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ maskFor(j)));
            }
            target[index++] = new String(chars).intern();
            position += segmentLength;
            if (position >= packed.length()) {
                return index;
            }
            segmentLength = packed.charAt(position);
            position++;
        }
    }

    private static int maskFor(int position) {
        switch (position % 7) {
            case 0:
                return 64;
            case 1:
                return 37;
            case 2:
                return 95;
            case 3:
                return 58;
            case 4:
                return 52;
            case 5:
                return 12;
            default:
                return 24;
        }
    }
}
