package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.filetransfer.AdHocTransferDetails;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferException;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferService;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferWrappedException;
import com.elrorio.inet.mft.transport.web.common.DownloadListener;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.DownloadView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.PermissionException;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Level;

public class AdHocTransferHandler extends AdHocRequestHandler2 implements TransferEventListener, FileDownloadListener {
   private static final String transferAction;
   private static final String downloadAction;
   private static final String[] strings;

   public AdHocTransferHandler(AdHocTransferService service) {
      super(service);
   }

   public void handle(ItemEvent2 event) {
      ConnectionContext context = event.getItem();
      context.setAttribute(strings[17], AdHocTransferSubmitRequest.class);
      context.bind(AdHocTransferSubmitRequest.class, this);
      context.bind(LoginRequest.class, this);
   }

   public void onSubmitRequest(AdHocTransferSubmitRequest request) {
      ResponseResult result = request.getResult();
      View view;
      if (this.isSendRequest(request)) {
         request.dispatchResult(new ViewValidator(this.createViewHelper(request)));
         if (result.isSuccess()) {
            this.performTransfer(request.getConnectionContext(), request.parseDetails(), result);
         }
      }

      if (this.isSendRequest(request)) {
         if (result.isSuccess()) {
            view = this.messageView(request);
         } else {
            view = this.failureView(request);
         }
      } else {
         view = this.buildFormView(request);
      }

      view.render(request.getRequest(), request.getResponse());
      request.setHandled();
   }

   public void onDownload(LoginRequest request) {
      ResponseResult result = request.getResult();
      ViewHelper helper = this.createViewHelper(request);
      request.dispatchResult(new ViewValidator(helper));
      View view;
      label33: {
         if (result.isSuccess()) {
            try {
               VirtualFile file = this.authenticate(request.getConnectionContext(), request.getUsername(), request.getPasswordChars());
               if (!file.exists()) {
                  throw new Exception();
               }

               view = this.createDownloadView(file, request.getRequestContext());
               break label33;
            } catch (SecurityException e) {
               if (this.isDownloadRequest(request)) {
                  result.setErrorKey(strings[7]);
               }

               view = this.downloadErrorView(request);
               break label33;
            } catch (Exception e) {
               view = this.downloadFailureView(request);
               if (!AdHocTransferActionRequest.renderFlag) {
                  break label33;
               }
            }
         }

         view = this.downloadFailureView(request);
      }

      view.render(request.getRequest(), request.getResponse());
      request.setHandled();
   }

   protected void performTransfer(ConnectionContext context, AdHocTransferDetails details, ResponseResult result) {
      try {
         this.service.sendAdvice(context.getConnection(), this.getAccount(context), this.getVFS(context), details);
      } catch (PermissionException e) {
         this.logger.log(Level.WARNING, strings[2], e);
         result.setErrorKey(strings[3]);
      } catch (AdHocTransferWrappedException e) {
         this.logger.log(Level.WARNING, strings[5], e);
         result.setErrorKey(strings[6]);
      } catch (AdHocTransferException e) {
         this.logger.log(Level.WARNING, strings[4], e);
         result.setErrorKey(strings[1]);
      }

   }

   protected VirtualFile authenticate(ConnectionContext context, String username, char[] password) throws AdHocTransferException, PermissionException {
      try {
         return this.service.getObject(username, password, context.getConnection());
      } catch (AdHocTransferWrappedException e) {
         this.logger.warning(strings[16] + username);
         throw e;
      } catch (AdHocTransferException e) {
         this.logger.warning(strings[15] + e);
         throw e;
      }
   }

   protected Set<String> collectRecipients(ConnectionContext context, AdHocTransferDetails details) {
      boolean renderFlag = AdHocTransferActionRequest.renderFlag;

      try {
         Collection files = this.service.listObjects(context.getConnection(), this.getAccount(context), this.getVFS(context), details);
         SortedSet paths = new TreeSet();
         Iterator iterator = files.iterator();

         while(iterator.hasNext()) {
            VirtualFile file = (VirtualFile)iterator.next();
            paths.add(file.getPath());
            if (renderFlag) {
               break;
            }
         }

         return paths;
      } catch (PermissionException e) {
         return Collections.singleton(strings[9]);
      } catch (Exception e) {
         return Collections.singleton(strings[8]);
      }
   }

   private View buildFormView(AdHocTransferSubmitRequest request) {
      View view = new JstlView(strings[14]);
      view.addObject(strings[11], this.createViewHelper(request));
      view.addObject(strings[12], request.parseDetails());
      view.addObject(strings[13], this.collectRecipients(request.getConnectionContext(), request.parseDetails()));
      return view.addObject(request.getResult());
   }

   private View messageView(AdHocTransferSubmitRequest request) {
      return new JstlView(strings[18]);
   }

   private View failureView(AdHocTransferSubmitRequest request) {
      return this.buildFormView(request).addObject(request.getResult());
   }

   private View downloadErrorView(LoginRequest request) {
      TaggedProperties domainResources = request.getDomainResources(request.getDomain(), false);
      return (new JstlView(strings[10], domainResources)).addObject(request.getResult());
   }

   private View downloadFailureView(LoginRequest request) {
      TaggedProperties domainResources = request.getDomainResources(request.getDomain(), false);
      return (new JstlView(strings[0], domainResources)).addObject(request.getResult());
   }

   private View createDownloadView(VirtualFile file, RequestContext context) {
      return new DownloadView(file, new DownloadListener(context.getSession()));
   }

   private boolean isSendRequest(AdHocTransferSubmitRequest request) {
      return this.isFormSubmission(transferAction, request);
   }

   private boolean isDownloadRequest(LoginRequest request) {
      return this.isFormSubmission(downloadAction, request);
   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 50);
      }

      return chars;
   }

   // XORs each character with a key that repeats every five positions
   private static String decodeXorString(char[] chars) {
      for(int index = 0; index < chars.length; index++) {
         int key;
         switch(index % 5) {
         case 0:
            key = 54;
            break;
         case 1:
            key = 15;
            break;
         case 2:
            key = 82;
            break;
         case 3:
            key = 126;
            break;
         default:
            key = 50;
            break;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      return (new String(chars)).intern();
   }

   static {
      String[] values = new String[19];
      downloadAction = decodeXorString(toXorChars(""));
      transferAction = decodeXorString(toXorChars(""));
      values[0] = decodeXorString(toXorChars(""));
      values[1] = decodeXorString(toXorChars(""));
      values[2] = decodeXorString(toXorChars(""));
      values[3] = decodeXorString(toXorChars(""));
      values[4] = decodeXorString(toXorChars(""));
      values[5] = decodeXorString(toXorChars(""));
      values[6] = decodeXorString(toXorChars(""));
      values[7] = decodeXorString(toXorChars(""));
      values[8] = decodeXorString(toXorChars(""));
      values[9] = decodeXorString(toXorChars(""));
      values[10] = decodeXorString(toXorChars(""));
      values[11] = decodeXorString(toXorChars(""));
      values[12] = decodeXorString(toXorChars(""));
      values[13] = decodeXorString(toXorChars(""));
      values[14] = decodeXorString(toXorChars(""));
      values[15] = decodeXorString(toXorChars(""));
      values[16] = decodeXorString(toXorChars(""));
      values[17] = decodeXorString(toXorChars(""));
      values[18] = decodeXorString(toXorChars(""));
      strings = values;
   }
}
