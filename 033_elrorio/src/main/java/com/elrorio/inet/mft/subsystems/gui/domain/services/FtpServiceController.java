package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.services.ftp.FtpServiceDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.services.ftp.FtpServiceDialogListener;
import com.elrorio.inet.mft.subsystems.gui.domain.services.ftp.FtpServiceErrors;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceOperationFactory;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceOperationHandler;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardWriter;

import java.awt.Component;
import java.util.Collection;
import java.util.Map;

public class FtpServiceController
  implements ServiceSetup, FtpServiceDialogListener, ServiceOperationHandler
{
  private static final String[] SUPPORTED_TYPES;
  private static final String DEFAULT_TYPE;
  private static final Map<String, Integer> DEFAULT_PORTS;
  private static final Map<String, Boolean> KEY_USAGE;
  private final FtpServiceDialog view;
  private final FtpServiceErrors descriptorFactory;
  private final ServiceOperationFactory operationHandler;
  private ServiceEditorListener callback;
  private ManagementService managementService;
  private ServerContext context;
  private String serviceName;
  private Collection<ServiceDescriptor> existingDescriptors;

  static {
    char[] chars = "".toCharArray();
    int index = 0;
    // decodes the literal in place with a repeating five-value key
    do {
      int key;
      switch (index % 5) {
        case 0:
          key = 72;
          break;
        case 1:
          key = 63;
          break;
        case 2:
          key = 22;
          break;
        case 3:
          key = 1;
          break;
        default:
          key = 43;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    } while (index < chars.length);
    DEFAULT_TYPE = new String(chars).intern();
    SUPPORTED_TYPES = FtpServiceDescriptor.SUPPORTED_TYPES;
    DEFAULT_PORTS = FtpServiceDescriptor.DEFAULT_PORTS;
    KEY_USAGE = FtpServiceDescriptor.KEY_USAGE;
  }

  public static FtpServiceController create(Component component, ClipboardWriter clipboardWriter)
  {
    FtpServiceDialog dialog = new FtpServiceDialog(component);
    return new FtpServiceController(dialog, new FtpServiceErrors(dialog.getComponent()), 
      ServiceOperationFactory.create(dialog.getComponent()));
  }

  public FtpServiceController(FtpServiceDialog view, FtpServiceErrors descriptorFactory, ServiceOperationFactory operationHandler)
  {
    Debug.checkNotNull(view);
    this.view = view;
    Debug.checkNotNull(descriptorFactory);
    this.descriptorFactory = descriptorFactory;
    Debug.checkNotNull(operationHandler);
    this.operationHandler = operationHandler;
  }

  public void startEdit(ServiceEditorListener callback, ManagementService managementService, ServerContext context, String serviceName, DomainLists serviceParameters, Collection<ServiceDescriptor> existingDescriptors)
  {
    Debug.checkNotNull(callback);
    this.callback = callback;
    Debug.checkNotNull(managementService);
    this.managementService = managementService;
    Debug.checkNotNull(context);
    this.context = context;
    Debug.checkNotNull((Object) serviceName);
    this.serviceName = serviceName;
    Debug.checkNotNull(existingDescriptors);
    this.existingDescriptors = existingDescriptors;

    view.setAddresses(context.getServerParameters().getInetAddresses());
    view.setKeyAliases(context.getKeyConfiguration().getServerKeyPairs().getAliases());
    view.setTypes(SUPPORTED_TYPES, DEFAULT_PORTS, KEY_USAGE);
    view.setSelectedType(DEFAULT_TYPE);
    view.reset();
    view.show(this);
  }

  public void submit(FtpServiceDialog view) {
    try {
      validate();
      ServiceDescriptor serviceDescriptor = buildDescriptor();
      operationHandler.addService(this, managementService, serviceName, serviceDescriptor);
    } catch (EmptyHostException exception) {
      descriptorFactory.showEmptyHostError();
    }
  }

  public void onCancel(FtpServiceDialog view) {
    this.view.close();
    reset();
    callback.editCancelled(this);
  }

  public void onOperationReady(ServiceOperationFactory operationFactory)
  {
  }

  public void onOperationComplete(ServiceOperationFactory operationFactory, ServiceDescriptor created)
  {
    view.close();
    reset();
    callback.serviceCreated(this, created);
  }

  private ServiceDescriptor buildDescriptor() {
    return new FtpServiceDescriptor(view.getHost(), view.getPort(), view.getType(), view.getKeyAlias());
  }

  private void validate() throws EmptyHostException {
    if (view.getHost().length() == 0)
      throw new EmptyHostException(null);
  }

  private void reset()
  {
    view.reset();
    managementService = null;
    serviceName = null;
    existingDescriptors = null;
  }
}
