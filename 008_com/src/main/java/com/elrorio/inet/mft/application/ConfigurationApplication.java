package com.elrorio.inet.mft.application;

import com.elrorio.inet.managedtransfer.Administrator;
import com.elrorio.inet.managedtransfer.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.inet.mft.subsystems.gui.ConnectionSettings;
import com.elrorio.inet.mft.subsystems.gui.ConnectionSettingsFile;
import com.elrorio.inet.mft.subsystems.gui.DataFileConnectionStore;
import com.elrorio.inet.mft.subsystems.AdministratorFileRepository;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.inet.mft.subsystems.management.ServerManagementServiceConfigurationFile;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.EncipheredSource;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

import java.io.File;
import java.util.Set;

public class ConfigurationApplication {
    private static final PairOption hostOption;
    private static final PairOption portOption;
    private static final PairOption userOption;
    private static final PairOption passwordOption;
    private static final String usage;
    private static final String serverHost;
    private final ServiceInfo settings;
    private static final String[] strings;

    static {
        usage = decodeText(xorChars(""));
        serverHost = decodeText(xorChars(""));
        strings = new String[]{decodeText(xorChars("")), decodeText(xorChars("")), decodeText(xorChars("")), decodeText(xorChars("")), decodeText(xorChars("")), decodeText(xorChars("")), decodeText(xorChars(""))};
        hostOption = new PairOption(decodeText(xorChars("")), decodeText(xorChars("")), true, Integer.MAX_VALUE);
        portOption = new PairOption(decodeText(xorChars("")), decodeText(xorChars("")), true, Integer.MAX_VALUE);
        userOption = new PairOption(decodeText(xorChars("")), decodeText(xorChars("")), true, Integer.MAX_VALUE);
        passwordOption = new PairOption(decodeText(xorChars("")), decodeText(xorChars("")), true, Integer.MAX_VALUE);
    }

    public static void main(String[] args) {
        try {
            ServiceInfo config = ConfigurationApplication.configurationFor(args);
            new ConfigurationApplication(config).run();
        }
        catch (Throwable t) {
            System.out.println(strings[2] + t.getMessage());
            System.out.println(usage);
            System.exit(-1);
        }
    }

    public static ServiceInfo configurationFor(String[] args) {
        boolean dbg = GuiClientApplication.controlFlag;
        CommandLine commandLine = new CommandLine(new Option[]{hostOption, portOption, userOption, passwordOption});
        commandLine.setArguments(args);
        String host = commandLine.getOptionValue(hostOption);
        int port = Integer.parseInt(commandLine.getOptionValue(portOption));
        String user = commandLine.getOptionValue(userOption);
        String password = commandLine.getOptionValue(passwordOption);
        ServiceInfo serviceInfo = new ServiceInfo(host, port, user, password);
        if (dbg) {
            AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
        }
        return serviceInfo;
    }

    public ConfigurationApplication(ServiceInfo settings) {
        super();
        Assert.notNull(settings);
        this.settings = settings;
    }

    public void run() throws Exception {
        this.saveServerConfiguration();
        this.saveClientConfiguration();
    }

    private void saveServerConfiguration() throws Exception {
        this.saveServerManagementServiceConfiguration();
        this.saveAdministrator();
    }

    private void saveClientConfiguration() throws Exception {
        this.saveManagerConnection();
        this.saveConnectConfiguration();
        this.saveManagerConfiguration();
    }

    private void saveServerManagementServiceConfiguration() throws Exception {
        ServerManagementServiceConfiguration serviceConfiguration = new ServerManagementServiceConfiguration(this.settings.name, this.settings.port, 600000L);
        File serverManagementConfigurationFile = new File(strings[6]);
        ServerManagementServiceConfigurationFile file = new ServerManagementServiceConfigurationFile(new FileSource(serverManagementConfigurationFile));
        file.write(serviceConfiguration);
    }

    private void saveAdministrator() throws Exception {
        Administrator administrator = new Administrator(this.settings.host, this.settings.host, this.settings.path, true);
        File administratorRepositoryFile = new File(strings[5]);
        FileSource source = new FileSource(administratorRepositoryFile);
        ComponentCodec<Set<Administrator>> codec = new ComponentCodec<Set<Administrator>>(new XMLDataReader<Set<Administrator>>(), new XMLDataWriter<Set<Administrator>>());
        ComponentFile<Set<Administrator>> componentFile = new ComponentFile<Set<Administrator>>(source, codec);
        AdministratorFileRepository administratorFileRepository = new AdministratorFileRepository(componentFile);
        administratorFileRepository.setAdministrators(CollectionTools.set(new Administrator[]{administrator}));
    }

    private void saveManagerConnection() throws Exception {
        ManagerConnection connection = new ManagerConnection(serverHost, this.settings.name, this.settings.port, 300000L, this.settings.host, this.settings.path);
        File managerConnectionFile = new File(strings[4]);
        ComponentFile<Set<ManagerConnection>> componentFile = new ComponentFile<Set<ManagerConnection>>(EncipheredSource.createBlowfishSource(new FileSource(managerConnectionFile), strings[3]), new ComponentCodec<Set<ManagerConnection>>(new XMLDataReader<Set<ManagerConnection>>(), new XMLDataWriter<Set<ManagerConnection>>()));
        new DataFileConnectionStore(componentFile).setConnections(CollectionTools.set(new ManagerConnection[]{connection}));
    }

    private void saveConnectConfiguration() throws Exception {
        ConnectionSettings connectionSettings = new ConnectionSettings(serverHost, false, false);
        File connectionSettingsFile = new File(strings[1]);
        ConnectionSettingsFile componentFile = new ConnectionSettingsFile(new FileSource(connectionSettingsFile));
        componentFile.write(connectionSettings);
    }

    private void saveManagerConfiguration() throws Exception {
        ManagerConfiguration managerConfiguration = new ManagerConfiguration(this.settings.name, this.settings.port, 300000L, this.settings.host, this.settings.path, null);
        File managerConfigurationFile = new File(strings[0]);
        ManagerConfigurationFile file = new ManagerConfigurationFile(new FileSource(managerConfigurationFile));
        file.write(managerConfiguration);
    }

    // First step of decoding an obfuscated string constant.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length<2)chars[0]^=0x64;
        return chars;
    }

    // XORs each character with a key that repeats every five positions.
    private static String decodeText(char[] chars) {
        for(int i = 0; chars.length>i; i++)switch(i%5){default:chars[i] = (char)((chars[i]^0x64));continue;case 0:chars[i] = (char)((chars[i]^0x22));continue;case 1:chars[i] = (char)((chars[i]^0x14));continue;case 2:chars[i] = (char)((chars[i]^0x5D));continue;case 3:chars[i] = (char)((chars[i]^0x5A));break;
        }
        String s = new String(chars);
        return s.intern();
    }
}
