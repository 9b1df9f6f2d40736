package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceEditorCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.services.ftp.FtpErrorReporter;
import com.elrorio.inet.mft.subsystems.gui.domain.services.ftp.FtpServiceView;
import com.elrorio.inet.mft.subsystems.gui.domain.services.ftp.FtpServiceViewListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;

import java.awt.Component;
import java.util.Map;

public class FtpServicePresenter implements ServiceEditor, FtpServiceViewListener {

    private static final String[] supportedTypes;
    private static final Map<String, Integer> defaultPorts;
    private static final Map<String, Boolean> keyUsage;
    private static final String defaultKey;

    static {
        defaultKey = decode("");
        supportedTypes = FtpServiceDescriptor.SUPPORTED_TYPES;
        defaultPorts = FtpServiceDescriptor.DEFAULT_PORTS;
        keyUsage = FtpServiceDescriptor.KEY_USAGE;
    }

    private final FtpServiceView view;
    private final FtpErrorReporter errorReporter;
    private ServiceEditorCallback domain;

    public static FtpServicePresenter create(Component parent, FtpServiceView view) {
        return new FtpServicePresenter(view, new FtpErrorReporter(parent));
    }

    public FtpServicePresenter(FtpServiceView view, FtpErrorReporter errorReporter) {
        Debug.assertNotNull(view);
        this.view = view;
        Debug.assertNotNull(errorReporter);
        this.errorReporter = errorReporter;
    }

    public void initialize(ServiceEditorCallback domain, ManagementService service, ServerContext serverContext, String domainName, DomainLists parameters, ServiceDescriptor editedServiceDescriptor) {
        Debug.assertNotNull(domain);
        this.domain = domain;
        view.setAddresses(serverContext.getServer().getInetAddresses());
        view.setKeyAliases(getKeyAliases(serverContext));
        view.setTypes(supportedTypes, defaultPorts, keyUsage);
        view.clear();
        view.selectKeyAlias(defaultKey);
        view.show(this);
    }

    public void onServiceSelected(ServiceDescriptor serviceDescriptor) {
    }

    public void onShown() {
    }

    public void release() {
        domain = null;
    }

    public void submit() {
        try {
            validateHost();
            ServiceDescriptor descriptor = buildDescriptor();
            domain.onServiceCreated(this, descriptor);
        } catch (ServiceSetupException e) {
            errorReporter.showHostRequiredError();
        }
    }

    public void onCancel() {
    }

    private String[] getKeyAliases(ServerContext serverContext) {
        return serverContext.getKeys().getServerKeyPairs().getAliases();
    }

    private void validateHost() throws ServiceSetupException {
        if (view.getHost().length() == 0) {
            throw new ServiceSetupException();
        }
    }

    private ServiceDescriptor buildDescriptor() {
        return new FtpServiceDescriptor(view.getHost(), view.getPort(), view.getType(), view.getKeyAlias());
    }

    // Strings are stored XOR-encoded and decoded once when the class loads.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
