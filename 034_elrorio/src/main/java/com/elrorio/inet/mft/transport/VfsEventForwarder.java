package com.elrorio.inet.mft.transport;

import com.elrorio.inet.Handler;
import com.elrorio.inet.Session;
import com.elrorio.inet.SessionStartEvent;
import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.DirectoryChangeEvent;
import com.elrorio.inet.mft.transport.events.DirectoryCreateEvent;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadAbortedEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadStartedEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.transport.events.FileUploadAbortedEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadStartedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountEvent;
import com.elrorio.inet.vfs.DirectoryCreateAction;
import com.elrorio.inet.vfs.DirectoryCreateActionHandler;
import com.elrorio.inet.vfs.DownloadAbortAction;
import com.elrorio.inet.vfs.DownloadAbortActionHandler;
import com.elrorio.inet.vfs.DownloadStartAction;
import com.elrorio.inet.vfs.DownloadStartActionHandler;
import com.elrorio.inet.vfs.FlagEvent;
import com.elrorio.inet.vfs.FlagEventHandler;
import com.elrorio.inet.vfs.LimitEvent;
import com.elrorio.inet.vfs.LimitEventHandler;
import com.elrorio.inet.vfs.LocalFile;
import com.elrorio.inet.vfs.RequestHandler;
import com.elrorio.inet.vfs.SourceEvent;
import com.elrorio.inet.vfs.SourceEventHandler;
import com.elrorio.inet.vfs.TargetEvent;
import com.elrorio.inet.vfs.TargetEventHandler;
import com.elrorio.inet.vfs.ThresholdEvent;
import com.elrorio.inet.vfs.ThresholdEventHandler;
import com.elrorio.inet.vfs.UploadAbortAction;
import com.elrorio.inet.vfs.UploadAbortActionHandler;
import com.elrorio.inet.vfs.UploadPermissionRequest;
import com.elrorio.inet.vfs.UploadStartAction;
import com.elrorio.inet.vfs.UploadStartActionHandler;
import com.elrorio.inet.vfs.ValueEvent;
import com.elrorio.inet.vfs.ValueEventHandler;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

/**
*
* VFS event forwarder.
*
*/
public class VfsEventForwarder implements Handler, DirectoryCreateActionHandler, TargetEventHandler, FlagEventHandler, SourceEventHandler,
  DownloadStartActionHandler, ValueEventHandler, LimitEventHandler, DownloadAbortActionHandler, UploadStartActionHandler, ThresholdEventHandler,
  RequestHandler, UploadAbortActionHandler {

  private final Domain server;
  private static final String accountAttributeKey = decodeString(decodeChars(""));
  
  public VfsEventForwarder(Domain server) {
    Assert.notNull(server);
    this.server = server;
  }

  public void handle(SessionStartEvent connectionEvent) {
    boolean b = LoginEventHandler.loopFlag;
    Session session = connectionEvent.getSession();
    session.bind(DirectoryCreateAction.class, this);
    session.bind(TargetEvent.class, this);
    session.bind(FlagEvent.class, this);
    session.bind(SourceEvent.class, this);
    session.bind(DownloadStartAction.class, this);
    session.bind(ValueEvent.class, this);
    session.bind(LimitEvent.class, this);
    session.bind(DownloadAbortAction.class, this);
    session.bind(UploadStartAction.class, this);
    session.bind(ThresholdEvent.class, this);
    session.bind(UploadPermissionRequest.class, this);
    session.bind(UploadAbortAction.class, this);
    if (b) {
      AbstractEvent.flag ^= true;
    }
  }

  public void onDirectoryCreate(DirectoryCreateAction evt) {
    Session originalContext = (Session) evt.getContext();
    DirectoryCreateEvent vfsEvent = new DirectoryCreateEvent(server, originalContext.getId(), evt.getFile(), evt.getAccount(), evt.getProtocol());
    fireEvent(evt, vfsEvent);
  }

  public void onDirectoryChange(TargetEvent targetEvent) {
    Session originalContext = (Session) targetEvent.getContext();
    DirectoryChangeEvent vfsEvent = new DirectoryChangeEvent(server,
        originalContext.getId(),
        targetEvent.getFile(),
        targetEvent.getAccount(),
        targetEvent.getProtocol(), 
        targetEvent.getTarget());
    fireEvent(targetEvent, vfsEvent);
  }

  public void onDelete(FlagEvent flagEvent) {
    boolean b = LoginEventHandler.loopFlag;
    Session originalContext = (Session) flagEvent.getContext();
    deleted: {
      if (flagEvent.isFlag()) {
        DirectoryDeleteEvent vfsEvent = new DirectoryDeleteEvent(server,
            originalContext.getId(),
            flagEvent.getFile(),
            flagEvent.getAccount(),
            flagEvent.getProtocol());
        fireEvent(flagEvent, vfsEvent);
        if (!b) {
          break deleted;
        }
      }
      fireEvent(flagEvent,
          new FileDeleteEvent(server, originalContext.getId(), flagEvent.getFile(), flagEvent.getAccount(), flagEvent.getProtocol())
        );
    }
    if (AbstractEvent.flag) {
      LoginEventHandler.loopFlag = !b;
    }
  }

  public void onFileRename(SourceEvent evt) {
    Session originalContext = (Session) evt.getContext();
    fireEvent(evt, new FileRenameEvent(server,
                    originalContext.getId(), 
                    evt.getFile(),
                    evt.getAccount(),
                    evt.getProtocol(),
                    evt.getSource().getPath()));
  }

  public void onDownloadStarted(DownloadStartAction downloadStartedEvent) {
    Session originalContext = (Session) downloadStartedEvent.getContext();
    fireEvent(downloadStartedEvent,
        new FileDownloadStartedEvent(server,
            originalContext.getId(), 
            downloadStartedEvent.getFile(),
            downloadStartedEvent.getAccount(),
            downloadStartedEvent.getProtocol()));
  }

  public void onDirectoryAction(ValueEvent valueEvent) {
    new ValueEvent(server,        
        valueEvent.getFile(),
        valueEvent.getAccount(),
        valueEvent.getValue(), 
        valueEvent.getProtocol())
    .dispatch();
  }

  public void onFileDownload(LimitEvent limitEvent) {
    Session originalContext = (Session) limitEvent.getContext();
    fireEvent(limitEvent,
          new FileDownloadEvent(server,
              originalContext.getId(),
              limitEvent.getFile(),
              limitEvent.getAccount(),
              limitEvent.getProtocol(),
              limitEvent.getLimit()
            )
        );
  }

  public void onDownloadAborted(DownloadAbortAction vfsActionEvent) {
    Session originalContext = (Session) vfsActionEvent.getContext();
    fireEvent(vfsActionEvent,
          new FileDownloadAbortedEvent(server,
              originalContext.getId(), 
              vfsActionEvent.getFile(),
              vfsActionEvent.getAccount(),
              vfsActionEvent.getProtocol())
        );
  }

  public void onUploadStarted(UploadStartAction uploadStartedEvent) {
    Session originalContext = (Session) uploadStartedEvent.getContext();
    fireEvent(uploadStartedEvent,
        new FileUploadStartedEvent(server,
            originalContext.getId(), 
            uploadStartedEvent.getFile(),
            uploadStartedEvent.getAccount(),
            uploadStartedEvent.getProtocol())
        );
  }

  public void onVfsAction(ThresholdEvent vfsActionEvent) {
    new ThresholdEvent(server,
          vfsActionEvent.getFile(), 
          vfsActionEvent.getAccount(),
          vfsActionEvent.getValue(),
          vfsActionEvent.getProtocol())
    .dispatch();
  }

  public void onUploadPermissionRequest(UploadPermissionRequest vfsAccessEvent) {
    Session originalContext = (Session) vfsAccessEvent.getContext();
    fireEvent(vfsAccessEvent,
          new FileUploadEvent(server, originalContext.getId(),
              vfsAccessEvent.getFile(),
              vfsAccessEvent.getAccount(),
              vfsAccessEvent.getProtocol(),
              vfsAccessEvent.getLimit()
            )
        );
  }

  public void onUploadAborted(UploadAbortAction vfsActionEvent) {
    Session originalContext = (Session) vfsActionEvent.getContext();
    fireEvent(vfsActionEvent,
        new FileUploadAbortedEvent(server, 
            originalContext.getId(), 
            vfsActionEvent.getFile(),
            vfsActionEvent.getAccount(),
            vfsActionEvent.getProtocol())
        );
  }

  private void fireEvent(AccountEvent accountEvent, AbstractDomainEvent advanceEvent) {
    copyAttributes(accountEvent, advanceEvent);
    advanceEvent.fire();
  }

  private void copyAttributes(AccountEvent accountEvent, AbstractDomainEvent advanceEvent) {

    boolean b = LoginEventHandler.loopFlag;
    for (String attribute : accountEvent.attributeNames()) {
      advanceEvent.setAttribute(attribute, accountEvent.getAttribute(attribute));
      if (b) { break; }
    }
  }
  
  private String getLoginName(Session originalContext) {
    Account account = (Account) originalContext.getAttribute(accountAttributeKey);
    if (account != null) {
      return account.getLogin();
    }
    return null;
  }

  private String buildPath(VirtualFile dataEntry) {
    return VirtualPaths.getParent(dataEntry.getPath()) + VirtualPaths.separator();
  }

  private String getTargetName(VirtualFile target) {
    return isNamedEntry(target) ? ((LocalFile)target).getRealPath() : "";
  }

  private boolean isNamedEntry(VirtualFile target) {
    return target instanceof LocalFile;
  }
  
  private static char[] decodeChars(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= '\u0005';
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i=0, n=chars.length; i<n; i++) {
      switch (i%5) {
        case 0: chars[i] ^= 'L'; break;
        case 1: chars[i] ^= 'e'; break;
        case 2: chars[i] ^= ']'; break;
        case 3: chars[i] ^= 'd'; break;
        default: chars[i] ^= '\u0005'; break;
      }
    }
    return new String(chars).intern();
  }
}
