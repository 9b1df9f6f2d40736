/*
 * Serves directory-monitor configuration and the management messages that edit it. The constructor
 * binds this object to the event context, so every new request session reaches
 * handle(RequestEvent). That method binds the store, delete and list message handlers on the
 * session and registers the shared assemblers. The store and delete handlers run an operation on
 * the named domain, restart that domain's DirectoryMonitorManager services, then reply with
 * success, access-denied or an error. Every public handler is synchronized on the instance, so
 * configuration events and messages from different sessions run one at a time.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.ServiceInstance;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.messages.DeleteMonitorMsg;
import com.elrorio.inet.mft.management.messages.DirectoryMonitorsMsg;
import com.elrorio.inet.mft.management.messages.GetDirectoryMonitorsMsg;
import com.elrorio.inet.mft.management.messages.StoreMonitorMsg;
import com.elrorio.inet.mft.management.messages.StoreMonitorMsg$Assembler;
import com.elrorio.inet.mft.monitor.DeleteMonitorOperation;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryMonitorListEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorManager;
import com.elrorio.inet.mft.monitor.StoreMonitorOperation;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.logging.Level;

public class DirectoryMonitorService extends AbstractDomainService implements MessageHandler, StoreMonitorMsg.Handler, DeleteMonitorMsg.Handler,
    GetDirectoryMonitorsMsg.Handler {

  /**
   * Texts for logging and error replies, picked by index: [0] for the monitor-creation warning,
   * [1] for list errors, [2] for delete errors and [3] for store errors.
   */
  private static final String[] messages = {
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      };
  /**
   * One shared set of assemblers, registered on each session in handle(RequestEvent); it also
   * covers DirectoryMonitorsMsg, the reply type sent by the list handler.
   */
  protected static final ManagerMsgAssembler[] assemblers;

  static {
    assemblers = new ManagerMsgAssembler[] {
        new StoreMonitorMsg$Assembler(),
        new DeleteMonitorMsg.Assembler(),
        new GetDirectoryMonitorsMsg.Assembler(),
        new DirectoryMonitorsMsg.Assembler(),
        };
  }

  public DirectoryMonitorService(EventContext context, String name, DataFileFactory factory) {
    super(context, name, factory);
    // Runs after the base constructor; the override below adds the RequestEvent binding on top of
    // the base bindings.
    bindEvents();
  }

  /**
   * Acts only when the descriptor's exact class is DirectoryMonitorServiceDescriptor and leaves
   * other events untouched for other services; once it acts, the event always receives an
   * instance: a manager, a DeniedResponse or an ErrorResponse.
   */
  public synchronized void createMonitor(ConfigureRequestEvent event) {
    if (isHandled(event.getDescriptor())) {
      try {
        // The permission check comes before the cast and the construction, so a denied caller
        // never causes a manager to be built.
        checkPermission(event, DirectoryMonitorManager.class);
        DirectoryMonitorServiceDescriptor descriptor = (DirectoryMonitorServiceDescriptor) event.getDescriptor();
        event.setInstance(new DirectoryMonitorManager(event.getContext(), descriptor));
      } catch (PermissionException ignore) {
        event.setInstance(new DeniedResponse());
      } catch(Throwable ex) {
        logger2.log(Level.WARNING, messages[0], ex);
        event.setInstance(new ErrorResponse(ex));
      }
    }
  }

  /**
   * Builds a fresh descriptor from a running manager, the reverse of createMonitor; instances of
   * any other class are left for other handlers.
   */
  public synchronized void fillMonitorDescriptor(DescriptorRequestEvent event) {
    if (isMonitorType(event.getInstance())) {
      DirectoryMonitorManager manager = (DirectoryMonitorManager)event.getInstance();
      DirectoryMonitorServiceDescriptor descriptor = new DirectoryMonitorServiceDescriptor();
      manager.fillDescriptor(descriptor);
      event.setDescriptor(descriptor);
    }
  }

  public synchronized void configureMonitors(ServicePermissionRequest request) {
    // The base class handles the request using the descriptor and manager types given here.
    handleServiceRequest(request, DirectoryMonitorServiceDescriptor.class, DirectoryMonitorManager.class);
  }

  public synchronized void handle(RequestEvent requestEvent) {
    Session session = requestEvent.getRequest();
    session.bind(StoreMonitorMsg.class, this);
    session.bind(DeleteMonitorMsg.class, this);
    session.bind(GetDirectoryMonitorsMsg.class, this);
    registerAssemblers(session, assemblers);
  }

  /**
   * The monitor is stored before the restart, so the restarted managers see the new monitor, and
   * success is sent only after both steps; the finally block marks the message handled on every
   * path.
   */
  public synchronized void handle(StoreMonitorMsg message) {
    try {
      Domain domain = getDomain(message.getDomainName());
      new StoreMonitorOperation(domain, message.getMonitor()).execute();
      restartServices(domain, DirectoryMonitorManager.class);
      sendSuccess(message.getConnection(), message.getId());
    } catch (AccessDeniedException ex) {
      sendAccessDenied(message.getConnection(), message.getId());
    } catch (Exception ex) {
      sendError(message.getConnection(), message.getId(), messages[3], ex);
    } finally {
      message.setHandled();
    }
  }

  public synchronized void handle(DeleteMonitorMsg message) {
    try {
      Domain domain = getDomain(message.getDomainName());
      new DeleteMonitorOperation(domain, message.getMonitorName()).execute();
      // Managers are restarted only after a delete succeeds; if the delete throws, the error reply
      // uses messages[2] and nothing is restarted.
      restartServices(domain, DirectoryMonitorManager.class);
      sendSuccess(message.getConnection(), message.getId());
    } catch (AccessDeniedException ex) {
      sendAccessDenied(message.getConnection(), message.getId());
    } catch (Exception ex) {
      sendError(message.getConnection(), message.getId(), messages[2], ex);
    } finally {
      message.setHandled();
    }
  }

  /**
   * The list handler only reads, so it restarts nothing; it dispatches a DirectoryMonitorListEvent
   * to collect the monitors and sends them back as a DirectoryMonitorsMsg instead of a plain
   * success.
   */
  public synchronized void handle(GetDirectoryMonitorsMsg message) {
    try {
      Domain domain = getDomain(message.getDomainName());
      DirectoryMonitorListEvent event = new DirectoryMonitorListEvent(domain);
      DirectoryMonitor[] monitors = event.dispatch().getMonitors();
      new DirectoryMonitorsMsg(message.getConnection(), message.getId(), monitors).send();
    } catch (AccessDeniedException ex) {
      sendAccessDenied(message.getConnection(), message.getId());
    } catch (Exception ex) {
      sendError(message.getConnection(), message.getId(), messages[1], ex);
    } finally {
      message.setHandled();
    }
  }

  @Override
  protected void bindEvents() {
    super.bindEvents();
    context.bind(RequestEvent.class, this);
  }

  @Override
  protected boolean isHandled(ServiceDescriptor descriptor) {
    // Exact class equality, so a subclass of DirectoryMonitorServiceDescriptor is not treated as
    // handled here.
    return DirectoryMonitorServiceDescriptor.class.equals(descriptor.getClass());
  }

  private boolean isMonitorType(ServiceInstance candidate) {
    return DirectoryMonitorManager.class.equals(candidate.getClass());
  }

  /**
   * Turns the literal into a char array that decode overwrites in place; a literal shorter than
   * two chars also has its first char XORed with 0x4a.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x4a;
    }
    return chars;
  }

  // Reverses the XOR masking of an encoded string constant.
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key cycles every five characters. For example, index 7 gives 7 % 5 = 2, which selects
      // key 99.
      switch (i % 5) {
        case 0:
          key = 125;
          break;
        case 1:
          key = 100;
          break;
        case 2:
          key = 99;
          break;
        case 3:
          key = 121;
          break;
        default:
          key = 74;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interned, so equal decoded constants share one String instance.
    return new String(chars).intern();
  }

}
