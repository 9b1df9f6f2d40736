package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.LimitException;
import com.elrorio.inet.TransferLimits;
import com.elrorio.inet.ftp.StreamCopier;
import com.elrorio.inet.ftp.StreamTransfer;
import com.elrorio.inet.ftp.transfer.Transfer;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FileUploadData;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FormData;
import com.elrorio.inet.mft.transport.web.WebSessionParameters;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.UploadErrorView;
import com.elrorio.inet.mft.transport.web.servlet.view.UploadProgressView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadCancelMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadProgressMsg;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;
import com.elrorio.inet.vfs.FileAccessEvent;
import com.elrorio.inet.vfs.FileOperation;
import com.elrorio.inet.vfs.FileWrittenEvent;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.PermissionException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class UploadMessageHandler extends AbstractMessageHandler
  implements UploadMsg.Handler, UploadCancelMsg.Handler, UploadProgressMsg.Handler {
  private static final String ASCII_MODE_VALUE = decryptString(xorChars(""));
  private static final String MODE_PARAM = decryptString(xorChars(""));

  private static final String[] lookupStrings = new String[]{
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars(""))
  };

  public void handle(ContextBinding contextBinding) {
    FtpSession ftpSession = contextBinding.getSession();
    ftpSession.setAttribute(lookupStrings[4], UploadMsg.class);
    ftpSession.bind(UploadMsg.class, this);
    ftpSession.setAttribute(lookupStrings[6], UploadCancelMsg.class);
    ftpSession.bind(UploadCancelMsg.class, this);
    ftpSession.setAttribute(lookupStrings[5], UploadProgressMsg.class);
    ftpSession.bind(UploadProgressMsg.class, this);
  }

  public void handle(UploadMsg message) {
    FtpSession session = message.getSession();
    HttpServletRequest request = message.getRequest();
    ResponseResult result = message.getResult();
    RequestContext ctx = message.getRequestContext();
    ResponseContext resp = message.getResponseContext();
    if (request instanceof MultipartHttpServletRequest) {
      MultipartHttpServletRequest mreq = (MultipartHttpServletRequest) request;

      assertNoError(mreq, message, result);

      if (result.isError()) {
        UploadProgressToken token = UploadProgressToken.getToken(ctx);
        token.setErrorKey(result.getKey());
      } else {
        Map fileMap = mreq.getFileMap();
        Iterator it = fileMap.values().iterator();

        while (it.hasNext()) {
          MultipartFile[] files = (MultipartFile[]) it.next();

          for (int i = 0; i < files.length && !isUploadCancelled(ctx); ++i) {
            upload(session, files[i], ctx, resp);
          }
        }

        if (result.isSuccess()) {
          result.setSuccessKey(lookupStrings[9]);
        }
      }
    }

    clearFormData(ctx);
    String viewKey = result.isError() ? lookupStrings[7] : lookupStrings[8];
    View xslt = new JstlView(viewKey);
    xslt.addObject(result);
    xslt.render(message.getRequest(), message.getResponse());
    message.setHandled();
  }

  public void handle(UploadCancelMsg message) {
    setUploadCanceled(message.getRequestContext());
    clearFormData(message.getRequestContext());
    View view = createListView(message);
    view.render(message.getRequest(), message.getResponse());
    message.setHandled();
  }

  public void handle(UploadProgressMsg message) {
    boolean isLoggedIn = message.getRequestContext().getAuthentication() != null;
    View view = isLoggedIn ? new UploadProgressView() : new UploadErrorView();
    view.render(message.getRequest(), message.getResponse());
    message.setHandled();
  }

  private void upload(FtpSession ftp, MultipartFile file, RequestContext httpRequest, ResponseContext response) {
    ResponseResult result = response.getResult();

    if (!isValid(file)) {
      result.setErrorKey(lookupStrings[15]);
    } else if (isUploadInProgress(httpRequest)) {
      result.setErrorKey(lookupStrings[14]);
    } else {
      VirtualFile dst = null;
      InputStream src = null;
      OutputStream dstOs = null;

      try {
        dst = getVFS(ftp).getFile(file.getName());
        checkOperationPermission(ftp, dst);
        checkSecurity(dst, httpRequest.getRequest());
        Transfer transfer = isAsciiMode(httpRequest) ? new StreamTransfer() : new StreamCopier();
        src = file.getInputStream();
        dstOs = dst.getOutputStream(0L);
        UploadProgressToken token = UploadProgressToken.getToken(httpRequest);
        if (token == null) {
          token = UploadProgressToken.newInstance(httpRequest);
        }

        token.setFile(dst.getPath(), file.getSize());
        token.setSource(src);
        UploadListener listener = new UploadListener(ftp, this.getAccount(ftp), dst, token);
        (new FileOperation(ftp, this.getAccount(ftp), dst)).fire();
        transfer.transferReverse(src, dstOs, listener);
        FileUploadData fileData = getFileUploadData(file.getName(), httpRequest);
        fireFileWrittenEvent(ftp, dst, listener.getTotalBytes(), listener.isSuccess(), fileData);
        if (!listener.isSuccess()) {
          throw listener.getError();
        }
      } catch (SecurityException e) {
        result.setErrorKey(lookupStrings[13]);
      } catch (VfsException e) {
        result.setErrorKey(lookupStrings[12]);
      } catch (PermissionException e) {
        result.setErrorKey(lookupStrings[13]);
      } catch (Throwable e) {
        result.setErrorKey(lookupStrings[11]);
      } finally {
        IOTools.close(src);
        IOTools.close(dstOs);
        this.setUploadComplete(httpRequest, dst);
      }
    }
  }

  private void assertNoError(MultipartHttpServletRequest request, UploadMsg message, ResponseResult response) {
    RequestContext http = message.getRequestContext();
    try {
      checkFurtherQuota(message.getSession(), http);
      if (request.getFileMap().isEmpty()) {
        response.setErrorKey(lookupStrings[0]);
      }

      // a failure recorded while parsing the multipart request
      if (request.getAttribute(lookupStrings[2]) != null) {
        throw (Exception) request.getAttribute(lookupStrings[2]);
      }
    } catch (PermissionException e) {
      response.setErrorKey(lookupStrings[3]);
    } catch (Exception e) {
      response.setErrorKey(lookupStrings[1]);
    }
  }

  private FileUploadData getFileUploadData(String name, RequestContext request) {
    FormData formData = (FormData) request.getHttpSessionAttribute(FormData.SESSION_ATTRIBUTE);
    return formData != null ? formData.getFileData(name) : null;
  }

  private void clearFormData(RequestContext request) {
    request.removeHttpSessionAttribute(FormData.SESSION_ATTRIBUTE);
  }

  private void fireFileWrittenEvent(FtpSession ftp, VirtualFile file, long totalBytes, boolean success,
                                    FileUploadData data) {
    FileWrittenEvent event = new FileWrittenEvent(ftp, getAccount(ftp), file, totalBytes, success);
    if (data != null) {
      Iterator it = data.asAttributes().entrySet().iterator();

      while (it.hasNext()) {
        Map.Entry entry = (Map.Entry) it.next();
        event.addAttribute((String) entry.getKey(), entry.getValue());
      }
    }

    event.fire();
  }

  private void checkFurtherQuota(FtpSession ftp, RequestContext httpRequest) throws PermissionException {
    try {
      TransferLimits limits = WebSessionParameters.getTransferLimits(ftp);
      limits.checkUploadCount(WebSessionParameters.getUploadedFiles(ftp));
      limits.checkUploadBytes(httpRequest.getContentLength());
    } catch (LimitException e) {
      throw new PermissionException(e);
    }
  }

  private void checkOperationPermission(FtpSession ftp, VirtualFile file) throws PermissionException, VfsException {
    try {
      WebSessionParameters.getTransferLimits(ftp)
        .checkUploadAllowed(file, WebSessionParameters.getUploadedFiles(ftp));
      ftp.post(new FileAccessEvent(getAccount(ftp), file));
    } catch (VfsException e) {
      throw e;
    } catch (Exception e) {
      throw new PermissionException(e);
    }
  }

  private boolean isValid(MultipartFile file) {
    return file != null && StringTools.isValidString(file.getName());
  }

  private boolean isAsciiMode(RequestContext request) {
    return ASCII_MODE_VALUE.equalsIgnoreCase(request.getParameter(MODE_PARAM));
  }

  private boolean isUploadInProgress(RequestContext request) {
    UploadProgressToken token = UploadProgressToken.getToken(request);
    return token != null && token.isCopying();
  }

  private boolean isUploadCancelled(RequestContext request) {
    UploadProgressToken token = UploadProgressToken.getToken(request);
    return token != null && token.isCancelled();
  }

  private void setUploadCanceled(RequestContext request) {
    UploadProgressToken token = UploadProgressToken.getToken(request);
    if (token != null) {
      token.setCanceled();
    }

  }

  private void setUploadComplete(RequestContext request, VirtualFile file) {
    UploadProgressToken token = UploadProgressToken.getToken(request);
    if (token != null) {
      if (token.isCancelled()) {
        // a cancelled upload leaves no partial file behind
        try {
          file.delete(true);
        } catch (Exception e) {
          Logger.getAnonymousLogger().warning(lookupStrings[10] + e.getMessage());
        }
      } else {
        token.setComplete();
      }
    }

  }

  private static char[] xorChars(String name) {
    char[] chars = name.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 127);
    }

    return chars;
  }

  // decodes an obfuscated string constant with a repeating five-value XOR key
  private static String decryptString(char[] c) {
    int len = c.length;
    char[] chars = c;

    for (int i = 0; len > i; ++i) {
      int ckey = 127;
      switch (i % 5) {
        case 0:
          ckey = 6;
          break;
        case 1:
          ckey = 88;
          break;
        case 2:
          ckey = 28;
          break;
        case 3:
          ckey = 100;
      }

      chars[i] = (char) (chars[i] ^ ckey);
    }

    return (new String(chars)).intern();
  }
}
