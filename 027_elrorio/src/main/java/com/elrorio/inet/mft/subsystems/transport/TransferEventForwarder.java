package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.Session;
import com.elrorio.inet.SessionStartedEvent;
import com.elrorio.inet.SessionStartedHandler;
import com.elrorio.inet.mft.common.AbstractDomainEvent;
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
import com.elrorio.inet.vfs.DirectoryChangedEvent;
import com.elrorio.inet.vfs.DirectoryChangedHandler;
import com.elrorio.inet.vfs.DirectoryCreatedEvent;
import com.elrorio.inet.vfs.DirectoryCreatedHandler;
import com.elrorio.inet.vfs.DownloadAbortedEvent;
import com.elrorio.inet.vfs.DownloadAbortedHandler;
import com.elrorio.inet.vfs.DownloadCompletedEvent;
import com.elrorio.inet.vfs.DownloadCompletedHandler;
import com.elrorio.inet.vfs.DownloadStartedEvent;
import com.elrorio.inet.vfs.DownloadStartedHandler;
import com.elrorio.inet.vfs.FileDeletedEvent;
import com.elrorio.inet.vfs.FileDeletedHandler;
import com.elrorio.inet.vfs.FileRenamedEvent;
import com.elrorio.inet.vfs.FileRenamedHandler;
import com.elrorio.inet.vfs.FileSystemEvent;
import com.elrorio.inet.vfs.UploadAbortedEvent;
import com.elrorio.inet.vfs.UploadAbortedHandler;
import com.elrorio.inet.vfs.UploadCompletedEvent;
import com.elrorio.inet.vfs.UploadCompletedHandler;
import com.elrorio.inet.vfs.UploadStartedEvent;
import com.elrorio.inet.vfs.UploadStartedHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class TransferEventForwarder implements SessionStartedHandler,
  DirectoryCreatedHandler, DirectoryChangedHandler, FileDeletedHandler, FileRenamedHandler,
  DownloadStartedHandler, DownloadCompletedHandler, DownloadAbortedHandler,
  UploadStartedHandler, UploadCompletedHandler, UploadAbortedHandler
{
  private final EventContext eventContext;

  public TransferEventForwarder(EventContext eventContext) {
    Assert.notNull(eventContext);
    this.eventContext = eventContext;
  }

  public void handle(SessionStartedEvent sessionEvent) {
    Session session = sessionEvent.getSession();
    session.bind(DirectoryCreatedEvent.class, this);
    session.bind(DirectoryChangedEvent.class, this);
    session.bind(FileDeletedEvent.class, this);
    session.bind(FileRenamedEvent.class, this);
    session.bind(DownloadStartedEvent.class, this);
    session.bind(DownloadCompletedEvent.class, this);
    session.bind(DownloadAbortedEvent.class, this);
    session.bind(UploadStartedEvent.class, this);
    session.bind(UploadCompletedEvent.class, this);
    session.bind(UploadAbortedEvent.class, this);
  }

  public void onDirectoryCreate(DirectoryCreatedEvent event) {
    Session session = (Session) event.getContext();
    fireEvent(event, new DirectoryCreateEvent(eventContext,
      session.getId(), event.getUserName(), event.getPath(), event.getTimestamp()));
  }

  public void onDirectoryChange(DirectoryChangedEvent event) {
    Session session = (Session) event.getContext();
    fireEvent(event, new DirectoryChangeEvent(eventContext,
      session.getId(), event.getUserName(), event.getPath(), event.getTimestamp(), event.getTargetPath()));
  }

  public void onFileDelete(FileDeletedEvent event) {
    Session session = (Session) event.getContext();
    if (event.isDirectory())
      fireEvent(event, new DirectoryDeleteEvent(eventContext,
        session.getId(), event.getUserName(), event.getPath(), event.getTimestamp()));
    else
      fireEvent(event, new FileDeleteEvent(eventContext,
        session.getId(), event.getUserName(), event.getPath(), event.getTimestamp()));
  }

  public void onFileRename(FileRenamedEvent event) {
    Session session = (Session) event.getContext();
    fireEvent(event, new FileRenameEvent(eventContext,
      session.getId(), event.getUserName(), event.getPath(), event.getTimestamp(), event.getTargetPath()));
  }

  public void onFileDownloadStarted(DownloadStartedEvent event) {
    Session session = (Session) event.getContext();
    fireEvent(event, new FileDownloadStartedEvent(eventContext,
      session.getId(), event.getUserName(), event.getPath(), event.getTimestamp()));
  }

  public void onFileDownload(DownloadCompletedEvent event) {
    Session session = (Session) event.getContext();
    fireEvent(event, new FileDownloadEvent(eventContext,
      session.getId(), event.getUserName(), event.getPath(), event.getTimestamp(), event.getTransferResult()));
  }

  public void onFileDownloadAborted(DownloadAbortedEvent event) {
    Session session = (Session) event.getContext();
    fireEvent(event, new FileDownloadAbortedEvent(eventContext,
      session.getId(), event.getUserName(), event.getPath(), event.getTimestamp()));
  }

  public void onFileUploadStarted(UploadStartedEvent event) {
    Session session = (Session) event.getContext();
    fireEvent(event, new FileUploadStartedEvent(eventContext,
      session.getId(), event.getUserName(), event.getPath(), event.getTimestamp()));
  }

  public void onFileUpload(UploadCompletedEvent event) {
    Session session = (Session) event.getContext();
    fireEvent(event, new FileUploadEvent(eventContext,
      session.getId(), event.getUserName(), event.getPath(), event.getTimestamp(), event.getTransferResult()));
  }

  public void onFileUploadAborted(UploadAbortedEvent event) {
    Session session = (Session) event.getContext();
    fireEvent(event, new FileUploadAbortedEvent(eventContext,
      session.getId(), event.getUserName(), event.getPath(), event.getTimestamp()));
  }

  private void fireEvent(FileSystemEvent sourceEvent, AbstractDomainEvent event) {
    copyAttributes(sourceEvent, event);
    event.fire();
  }

  private void copyAttributes(FileSystemEvent source, AbstractDomainEvent output) {
    for (String key : source.getAttributeNames())
      output.setAttribute(key, source.getAttribute(key));
  }
}
