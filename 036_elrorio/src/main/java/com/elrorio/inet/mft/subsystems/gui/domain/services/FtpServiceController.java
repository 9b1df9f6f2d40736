package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.services.ftp.FtpEditorListener;
import com.elrorio.inet.mft.subsystems.gui.domain.services.ftp.FtpErrorHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.services.ftp.FtpServiceView;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Collection;
import java.util.Map;

public class FtpServiceController implements DialogLauncher, FtpEditorListener, OperationListener {

	public static FtpServiceController create(Component parent, ClipboardFieldSupport fieldSupport) {
        FtpServiceView view = new FtpServiceView(parent);
        return new FtpServiceController(
                view,
                new FtpErrorHandler(view.getDialog()),
                ServiceOperation.create(view.getDialog())
        );
	}
	
    private static final String[] supportedTypes;
    private static final String description;
    private static final Map<String , Integer> defaultPorts;
    private static final Map<String , Boolean> keyUsage;

    // Decodes the description text and loads the descriptor defaults.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int position = 0;
        int limit = length;
        char[] buffer = chars;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                char[] work = buffer;
                int at = position;
                while (true) {
                    char ch = work[at];
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 111;
                            break;
                        case 1:
                            key = 9;
                            break;
                        case 2:
                            key = 52;
                            break;
                        case 3:
                            key = 99;
                            break;
                        default:
                            key = 92;
                            break;
                    }
                    work[at] = (char) (ch ^ key);
                    position++;
                    if ((limit = limit) != 0) {
                        break;
                    }
                    work = buffer;
                    at = limit;
                }
                state = 1;
                continue;
            }
            if ((limit = limit) <= position) {
                String value = new String(buffer).intern();
                int remaining = limit;
                description = value;
                supportedTypes = FtpServiceDescriptor.SUPPORTED_TYPES;
                defaultPorts = FtpServiceDescriptor.DEFAULT_PORTS;
                keyUsage = FtpServiceDescriptor.KEY_USAGE;
                break;
            }
            state = 0;
        }
    }

	private final FtpServiceView view;
	private final FtpErrorHandler errorHandler;
    private final ServiceOperation operation;

	private ServiceCallback parent;
	private ManagementService managementService;
	private ServerConfiguration session;
	private String name;
	private Collection<ServiceDescriptor> descriptors;

    public FtpServiceController(FtpServiceView view, FtpErrorHandler errorHandler, ServiceOperation operation) {
        Preconditions.checkNotNull(view);
        this.view = view;
        Preconditions.checkNotNull(errorHandler);
        this.errorHandler = errorHandler;
        Preconditions.checkNotNull(operation);
        this.operation = operation;
    }

    @Override
    public void launch(ServiceCallback parent, ManagementService managementService, ServerConfiguration session, String name, DomainLists domainList, Collection<ServiceDescriptor> descriptors) {
        Preconditions.checkNotNull(parent);
        this.parent = parent;
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull(session);
        this.session = session;
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull(descriptors);
        this.descriptors = descriptors;
        
        view.setAddresses(session.getServerParameters().getInetAddresses());
        view.setKeyAliases(session.getKeys().getKeyPairs().getAliases());
        view.setServiceTypes(supportedTypes, defaultPorts, keyUsage);
        view.setDescription(description);
        view.clear();
        view.display(this);
    }


    @Override
    public void onOk(FtpServiceView source) {
        try {
            validate();
            ServiceDescriptor descriptor = createDescriptor();
            operation.execute(this, managementService, name, descriptor);
        } catch (ValidationException e) {
            errorHandler.showValidationError();
        }
    }

    @Override
    public void onCancel(FtpServiceView source) {
        view.close();
        reset();
        parent.onCancelled(this);
    }

    @Override
    public void operationCompleted(ServiceOperation source, ServiceDescriptor descriptor) {
        view.close();
        reset();
        parent.onCreated(this, descriptor);
    }

    @Override
    public void operationAborted(ServiceOperation operation) {
    }

    private ServiceDescriptor createDescriptor() {
        return new FtpServiceDescriptor(view.getAddress(), view.getPort(), view.getType(), view.getKeyAlias());
    }

    private void validate() throws ValidationException {
        if (view.getAddress().length() == 0) {
            throw new ValidationException();
        }
    }
    
    private void reset() {
        view.clear();
        managementService = null;
        name = null;
        descriptors = null;
    }
}
