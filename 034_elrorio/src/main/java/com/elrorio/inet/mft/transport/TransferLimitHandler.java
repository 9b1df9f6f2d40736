package com.elrorio.inet.mft.transport;

import com.elrorio.inet.Handler;
import com.elrorio.inet.Session;
import com.elrorio.inet.SessionStartEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.vfs.AccessChecker;
import com.elrorio.inet.vfs.DownloadAccessHandler;
import com.elrorio.inet.vfs.DownloadDeniedException;
import com.elrorio.inet.vfs.ReadLimitHandler;
import com.elrorio.inet.vfs.ReadPermissionRequest;
import com.elrorio.inet.vfs.UploadAccessChecker;
import com.elrorio.inet.vfs.UploadAccessHandler;
import com.elrorio.inet.vfs.UploadDeniedException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.WriteLimitHandler;
import com.elrorio.inet.vfs.WritePermissionRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.Counter;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

/**
*
* Transfer limit handler.
*
*/
public class TransferLimitHandler implements Handler, DownloadAccessHandler, ReadLimitHandler,
  UploadAccessHandler, WriteLimitHandler {

  protected final Domain server;
    
  protected static final String downloadCounterKey = decodeString(decodeChars(""));
  protected static final String uploadCounterKey = decodeString(decodeChars(""));
  
  public TransferLimitHandler(Domain server) {
    Assert.notNull(server);
    this.server = server;
  }

  public void handle(SessionStartEvent connectionEvent) {
    Session connection = connectionEvent.getSession();
    connection.bind(AccessChecker.class, this);
    connection.bind(ReadPermissionRequest.class, this);
    connection.bind(UploadAccessChecker.class, this);
    connection.bind(WritePermissionRequest.class, this);
  }

  public void onFileDownloadRequest(AccessChecker fileTransferAccessEvent) {
    
    VirtualFile target = fileTransferAccessEvent.getFile();
    if (!target.getPermissions().isFileDownloadingAllowed()) {
      fileTransferAccessEvent.setDenied(new DownloadDeniedException());
      return;
    }

    long count = 0L;
    EventContext eventContext = fileTransferAccessEvent.getContext();
    Counter counter = (Counter) eventContext.getAttribute(downloadCounterKey);
    if (counter != null) {
      count = counter.getValue();
    }
    AccessChecker fteEvent = new AccessChecker(server, fileTransferAccessEvent.getAccount(), target, count);
    try {
      fteEvent.check();
      incrementCounter(eventContext, downloadCounterKey);
    } catch (PermissionException permissionException) {
      fileTransferAccessEvent.setDenied(permissionException);
    }
  }

  public void onReadPermissionRequest(ReadPermissionRequest dataTransferAccessEvent) {
    ReadPermissionRequest event = new ReadPermissionRequest(server,
        dataTransferAccessEvent.getAccount(), 
        dataTransferAccessEvent.getFile(), 
        dataTransferAccessEvent.getLimit());
    try {
      event.check();
    } catch (PermissionException permissionException) {
      dataTransferAccessEvent.setDenied(permissionException);
    }
  }

  public void onFileUploadRequest(UploadAccessChecker fileTransferAccessEvent) {
    
    VirtualFile target = fileTransferAccessEvent.getFile();
    if (!target.getPermissions().isFileUploadingAllowed()) {
      fileTransferAccessEvent.setDenied(new UploadDeniedException());
      return;
    }

    long count = 0L;
    EventContext eventContext = fileTransferAccessEvent.getContext();
    Counter counter = (Counter) eventContext.getAttribute(uploadCounterKey);
    if (counter != null) {
      count = counter.getValue();
    }
    UploadAccessChecker event = new UploadAccessChecker(server, 
                      fileTransferAccessEvent.getAccount(), target, count);
    try {
      event.check();
      incrementCounter(eventContext, uploadCounterKey);
    } catch (PermissionException permissionException) {
      fileTransferAccessEvent.setDenied(permissionException);
    }
  }

  public void onWritePermissionRequest(WritePermissionRequest dataTransferAccessEvent) {
    WritePermissionRequest event = new WritePermissionRequest(server,
        dataTransferAccessEvent.getAccount(), 
        dataTransferAccessEvent.getFile(), 
        dataTransferAccessEvent.getLimit());
    try {
      event.check();
    } catch (PermissionException permissionException) {
      dataTransferAccessEvent.setDenied(permissionException);
    }
  }

  private void incrementCounter(EventContext context, String key) {
    Counter counter = (Counter) context.getAttribute(key);
    if (counter == null) {
      counter = new Counter(0L, 2147483647L, false);
      context.setAttribute(key, counter);
    }
    counter.increment();
  }

  private static char[] decodeChars(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= '\002';
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i=0, n=chars.length; i<n; i++) {
      switch (i%5) {
        case 0: chars[i] ^= '\013'; break;
        case 1: chars[i] ^= '0'; break;
        case 2: chars[i] ^= 'p'; break;
        case 3: chars[i] ^= '\030'; break;
        default: chars[i] ^= '\002'; break;
      }
    }
    return new String(chars).intern();
  }
}
