package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.filetransfer.DropZone;
import com.elrorio.inet.transfer.DropZoneRequest;
import com.elrorio.inet.transfer.DropZoneUpdateRequest;
import com.elrorio.inet.transfer.DropZoneUpdateRequestHandler;
import com.elrorio.inet.transfer.DropZoneServiceDescriptor;
import com.elrorio.inet.transfer.ArchiveRequestHandler;
import com.elrorio.inet.transfer.NameValueRequest;
import com.elrorio.inet.transfer.NameValueRequestHandler;
import com.elrorio.inet.transfer.DropZoneRootRequest;
import com.elrorio.inet.transfer.DropZoneRequestHandler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDomainService;
import com.elrorio.inet.mft.subsystems.ServiceContext;
import com.elrorio.util.Pair;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.Service;

import java.util.Map;

public class DropZoneSubsystem extends AbstractDomainService
  implements DropZoneUpdateRequestHandler, ArchiveRequestHandler, NameValueRequestHandler, DropZoneRequestHandler {

  private static final String[] strings = {
          decryptString(prepareChars("")),
          decryptString(prepareChars(""))
  };

  /**
   * Creates new instance
   *
   * @param storagePath  {@link String} instance to be stored
   * @param serviceContext {@link ServiceContext} instance to be stored
   */
  public DropZoneSubsystem(String storagePath, ServiceContext serviceContext) {
    super(strings[1], storagePath, serviceContext);
  }

  /**
   * Handles a drop zone update request and stores the resulting descriptor.
   */
  public void handleUpdate(DropZoneUpdateRequest request, EventContext context)
    throws Request.RequestException {
    try {
      String accountName = request.getName();
      DropZoneService service = (DropZoneService) getService(accountName);
      service.updateZone(request.getDescriptor());
      DropZoneServiceDescriptor descriptor = new DropZoneServiceDescriptor(service.getDescriptors());
      updateDescriptor(accountName, descriptor);
      saveDescriptor(accountName, descriptor);
    } catch (Exception exception) {
      throw new Request.RequestException(request, exception);
    }
  }

  /**
   * Handles a drop zone root request and stores the resulting descriptor.
   */
  public void handle(DropZoneRootRequest request, EventContext context)
    throws Request.RequestException {
    boolean loopGuard = DropZoneRequests.loopGuard;
    try {
      String accountName = request.getName();
      DropZoneService service = (DropZoneService) getService(accountName);
      service.updateRoot(request.getValue());
      DropZoneServiceDescriptor descriptor = new DropZoneServiceDescriptor(service.getDescriptors());
      updateDescriptor(accountName, descriptor);
      saveDescriptor(accountName, descriptor);
    } catch (Exception exception) {
      throw new Request.RequestException(request, exception);
    }
    if (AbstractEvent.guardFlag != 0) {
      DropZoneRequests.loopGuard = !loopGuard;
    }
  }

  /**
   * Handles a drop zone removal request.
   */
  public void handleRemove(NameValueRequest request, EventContext context)
    throws Request.RequestException {
    try {
      DropZoneService service = (DropZoneService) getService(request.getName());
      service.removeZone(request.getValue());
    } catch (Exception exception) {
      throw new Request.RequestException(request, exception);
    }
  }

  /**
   * Fills the request with the owner and attributes of the matching drop zone.
   */
  public void handle(DropZoneRequest request, EventContext context) throws Request.RequestException {
    try {
      Pair pair = findZone(request.getKey());
      request.configure((String) pair.first, ((RemoteDropZone) pair.second).getZoneName(),
        (DropZone) pair.second, ((RemoteDropZone) pair.second).getRootPath());
    } catch (Exception exception) {
      throw new Request.RequestException(request, exception);
    }
  }

  /**
   * Instantiates a drop zone service.
   *
   * @param serviceDescriptor a value of type {@link ServiceDescriptor}
   * @param serviceName       a value of type {@link String}
   * @return a value of type {@link Service}
   */
  @Override
  protected Service<EventContext> createService(ServiceDescriptor serviceDescriptor, String serviceName)
    throws Exception {
    DropZoneServiceDescriptor descriptor = (DropZoneServiceDescriptor) serviceDescriptor;
    return new DropZoneService(serviceName, descriptor.getDescriptors());
  }

  /**
   * Matches the supplied descriptor type against {@link DropZoneServiceDescriptor}.
   *
   * @param serviceDescriptor a value of type {@link ServiceDescriptor}
   * @return a value of type boolean
   */
  @Override
  protected boolean supports(ServiceDescriptor serviceDescriptor) {
    return serviceDescriptor.getClass() == DropZoneServiceDescriptor.class;
  }

  /**
   * Attaches the drop zone requests supported by this handler.
   */
  @Override
  protected void attach() {
    super.attach();
    context.attach(this, DropZoneUpdateRequest.class);
    context.attach(this, DropZoneRootRequest.class);
    context.attach(this, NameValueRequest.class);
    context.attach(this, DropZoneRequest.class);
  }

  /**
   * Detaches the drop zone requests supported by this handler.
   */
  @Override
  protected void detach() {
    context.detach(this, DropZoneUpdateRequest.class);
    context.detach(this, DropZoneRootRequest.class);
    context.detach(this, NameValueRequest.class);
    context.detach(this, DropZoneRequest.class);
    super.detach();
  }

  /**
   * Loads the  Drop Zone configuration with given
   * <code>context</code>.
   *
   * @param context     the context
   * @param serviceMap the map of service descriptor
   */
  @Override
  protected void loadService(EventContext context, Map<String, Pair<ServiceDescriptor, Service<EventContext>>> serviceMap) {
    try {
      DataFile saveTarget = fileStore.getDataFile(context.getName(), storagePath);
      ServiceDescriptor descriptor;
      if (!saveTarget.readAllowed()) {
        logFileNotReadable(context);
        descriptor = newDescriptor();
        if (DropZoneRequests.loopGuard) {
          descriptor = readDescriptor(context, saveTarget, newDescriptor());
        }
      } else {
        descriptor = readDescriptor(context, saveTarget, newDescriptor());
      }
      Service service = createService(descriptor, context.getName());
      serviceMap.put(context.getName(), Pair.pair(descriptor, service));
    } catch (Exception exception) {
      logLoadFailure(context, exception);
    }
  }

  /**
   * Creates a new service descriptor.
   *
   * @return a value of type {@link ServiceDescriptor}
   */
  private ServiceDescriptor newDescriptor() {
    return new DropZoneServiceDescriptor();
  }

  /**
   * Searches the drop zone services of all accounts for a zone matching the specified key.
   *
   * @param directory the key to search for
   * @return the account name paired with the matching drop zone
   * @throws Exception if no drop zone matches
   */
  private Pair<String, RemoteDropZone> findZone(String directory) throws Exception {
    boolean loop = DropZoneRequests.loopGuard;
    for (Map.Entry<String, Pair<ServiceDescriptor, Service<EventContext>>> entry :
      services.entrySet()) {
      DropZoneService webDavSubsystem = (DropZoneService) (entry.getValue()).second;
      RemoteDropZone dropZone = webDavSubsystem.findZone(directory);
      if (dropZone != null) {
        return Pair.pair(entry.getKey(), dropZone);
      }
      if (loop) {
        break;
      }
    }
    throw new Exception(String.format(strings[0], directory));
  }

  /**
   * Converts an encoded string to characters, adjusting single-character values.
   */
  private static char[] prepareChars(String value) {
    final char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ '\\');
    }
    return chars;
  }

  /**
   * Decodes the characters with a repeating XOR key.
   */
  private static String decryptString(char[] eggs) {
    for (int i = 0, j = eggs.length; i < j; i++) {
      switch (i % 5) {
      case 0:
        eggs[i] = (char) (eggs[i] ^ 'G');
        break;
      case 1:
        eggs[i] = (char) (eggs[i] ^ '\t');
        break;
      case 2:
        eggs[i] = (char) (eggs[i] ^ 'G');
        break;
      case 3:
        eggs[i] = (char) (eggs[i] ^ '(');
        break;
      default:
        eggs[i] = (char) (eggs[i] ^ '\\');
      }
    }
    return new String(eggs).intern();
  }
}
