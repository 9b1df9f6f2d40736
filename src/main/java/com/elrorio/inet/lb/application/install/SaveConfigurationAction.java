package com.elrorio.inet.lb.application.install;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.elrorio.inet.loadbalancer.Administrator;
import com.elrorio.inet.loadbalancer.AdministratorPermission;
import com.elrorio.inet.loadbalancer.ClientManagementServiceDescriptor;
import com.elrorio.inet.loadbalancer.ManagementServiceDescriptor;
import com.elrorio.inet.loadbalancer.WebServiceConfiguration;
import com.elrorio.inet.lb.application.ClientManagementDescriptorCodec;
import com.elrorio.inet.lb.application.Settings;
import com.elrorio.inet.lb.application.ManagementServiceDescriptorCodec;
import com.elrorio.inet.lb.permissions.AdministratorManagementPermission;
import com.elrorio.inet.lb.subsystems.AdministratorRepository;
import com.elrorio.inet.lb.subsystems.web.WebServiceConfigurationCodec;
import com.elrorio.util.CancellationException;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.gui.windows.ConfirmationDialog;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;
import com.elrorio.util.net.TransportAddress;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Set;

public class SaveConfigurationAction extends AbstractInstallAction {

    private static final long TIME_FACTOR = 1000L;
    private static final int DEFAULT_HTTPS_PORT = 443;

    private InstallerContext installerContext;

    // parameters
    private String host;
    private String clientHostBinding;
    private int port;
    private long timeout;
    private String username;
    private String password;

    private String httpHost;
    private int httpPort;
    private String httpsHost;
    private int httpsPort;

    private File installationDirectory;

    public static boolean restartPending;

    public boolean install(InstallerContext context) throws UserCanceledException {
        try {
            this.installerContext = context;

            initParameters();

            saveServerConfiguration();
            saveClientConfiguration();

            return true;
        } catch (Throwable e) {
            showError(e);
            return false;
        }
    }

    private void initParameters() {
        host = (String) installerContext.getVariable(strings[10]);
        clientHostBinding = strings[0].equals(host) ? strings[15] : host;
        port = (Integer) installerContext.getVariable(strings[14]);
        timeout = TIME_FACTOR * (Integer) installerContext.getVariable(strings[13]);

        username = (String) installerContext.getVariable(strings[12]);
        password = (String) installerContext.getVariable(strings[16]);

        httpHost = (String) installerContext.getVariable(strings[11]);
        httpPort = (Integer) installerContext.getVariable(strings[9]);
        httpsHost = (String) installerContext.getVariable(strings[11]);
        httpsPort = DEFAULT_HTTPS_PORT;

        installationDirectory = installerContext.getInstallationDirectory();
    }

    private void saveServerConfiguration() throws Exception {
        saveServerManagerDescriptor();
        saveAdministrators();
        saveWebServiceConfiguration();
    }

    private void saveClientConfiguration() throws Exception {
        saveClientManagerDescriptor();
        updateManagerWebstartMenuFile();
    }

    private void saveServerManagerDescriptor() throws Exception {
        ManagementServiceDescriptor serviceDescriptor = getManagerDescriptor();
        File file = createFile(Settings.logFileMessage);

        if (canWrite(file)) {
            new ComponentFile<>(new FileSource(file),
                    new ManagementServiceDescriptorCodec()).write(serviceDescriptor);
        }
    }

    private ManagementServiceDescriptor getManagerDescriptor() {
        TransportAddress address = new TransportAddress(host, port);
        return new ManagementServiceDescriptor(address, timeout);
    }

    private void saveAdministrators() throws Exception {
        File file = createFile(Settings.traceFileMessage);

        if (canWrite(file)) {
            List<AdministratorPermission> permissions = CollectionTools.list(new AdministratorPermission[]{new AdministratorManagementPermission()});
            Administrator administrator = new Administrator(strings[8], username, password, permissions);
            Set<Administrator> administrators = CollectionTools.newSet();
            administrators.add(administrator);

            DataFile<Set<Administrator>> xmlFile = new ComponentFile<>(new FileSource(file),
                    new ComponentCodec<>(new XMLDataReader<Set<Administrator>>(), new XMLDataWriter<Set<Administrator>>()));

            AdministratorRepository administratorsRepository = new AdministratorRepository(xmlFile);
            administratorsRepository.setAdministrators(administrators);

        }
    }

    private void saveWebServiceConfiguration() throws Exception {
        if (httpHost.length() == 0) {
            return;
        }

        WebServiceConfiguration props = getWebServiceConfiguration();
        File file = createFile(Settings.proxyHostLabel);
        if (canWrite(file)) {
            new ComponentFile<>(new FileSource(file),
                    new WebServiceConfigurationCodec()).write(props);
        }
    }

    private WebServiceConfiguration getWebServiceConfiguration() {
        TransportAddress httpAdress = new TransportAddress(httpHost, httpPort);
        TransportAddress httpsAddress = new TransportAddress(httpsHost, httpsPort);
        return new WebServiceConfiguration(httpAdress, true, httpsAddress, false, strings[4]);
    }

    private ClientManagementServiceDescriptor getClientManagerDescriptor() {
        TransportAddress managerTransportAddress = new TransportAddress(clientHostBinding, port);
        return new ClientManagementServiceDescriptor(managerTransportAddress, timeout, "", "");
    }

    private void saveClientManagerDescriptor() throws CancellationException, IOException {
        File file = createFile(Settings.ruleFileMessage);

        if (canWrite(file)) {
            ClientManagementServiceDescriptor descriptor = getClientManagerDescriptor();
            new ComponentFile<>(new FileSource(file),
                    new ClientManagementDescriptorCodec(strings[7])).write(descriptor);
        }
    }

    private File createFile(String fileName) {
        return new File(installationDirectory, fileName);
    }

    private void updateManagerWebstartMenuFile() throws Exception {
        String wserverHost = strings[0].equals(httpHost) ? strings[3] : httpHost;
        IOTools.writeFile(String.format(strings[2], wserverHost, httpPort),
                new File(installationDirectory, Settings.finalMessage), strings[1]);
    }

    private boolean canWrite(File file) {
        return !file.exists() || confirmFileOverwriting(file);
    }

    private boolean confirmFileOverwriting(File file) {
        try {
            String description = String.format(strings[5], file.getAbsolutePath());
            ConfirmationDialog.confirmYesNoQuestion(null, strings[6], description);
            return true;
        } catch (CancellationException e) {
            return false;
        }
    }

    private void showError(Throwable e) {
        StringWriter stringWriter = new StringWriter();
        e.printStackTrace(new PrintWriter(stringWriter));
        Util.showErrorMessage(stringWriter.toString());
    }

    private static final String[] strings = new String[]{decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars(""))
    };

    private static char[] toXorChars(String str) { char[] chars = str.toCharArray(); if (chars.length < 2) { chars[0] ^= (char) 56; } return chars; }

    // XOR-decodes an obfuscated string constant
    private static String decrypt(char[] chars) {

        int _length = chars.length; for (int i = 0; i < _length; i++) { chars[i] ^= (char) switch (i % 5) { case 0 -> 9; case 1 -> 112; case 2 -> 112; case 3 -> 10; default -> 56; }; }

        return new String(chars).intern();
    }
}
