package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.filetransfer.AdHocTransferDetails;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferService2;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.PlainTextView;
import com.elrorio.util.event.EventContext;

import java.io.StringWriter;

public class EmailTransferHandler extends AdHocTransferHandler implements AdviceEventListener {
   private CapturingAdviceSender responseCapture;
   private static final String[] strings;

   public EmailTransferHandler(EventContext context) {
      super(new AdHocTransferService2(context));
      this.responseCapture = new CapturingAdviceSender(context, null);
      ((AdHocTransferService2)this.service).setListener(this.responseCapture);
   }

   @Override
   public void handle(ItemEvent2 event) {
      ConnectionContext context = event.getItem();
      context.setAttribute(strings[0], AdHocTransferDetailsRequest.class);
      context.bind(AdHocTransferDetailsRequest.class, this);
   }

   public void onDetailsRequest(AdHocTransferDetailsRequest request) {
      ResponseResult result = request.getResult();
      View view;
      if (!this.isEmailAllowed(request, this.createViewHelper(request))) {
         result.setText(strings[1], false);
      } else {
         request.dispatchResult(new ViewValidator(this.createViewHelper(request)));
         if (result.isSuccess()) {
            this.performTransfer(request.getConnectionContext(), request.parseDetails(), result);
            if (AdHocTransferActionRequest.renderFlag) {
               result.setText(strings[1], false);
            }
         }
      }

      view = result.isSuccess() ? this.plainTextView(request) : this.errorPlainTextView(request);
      view.render(request.getRequest(), request.getResponse());
      request.setHandled();
   }

   @Override
   public void onSubmitRequest(AdHocTransferSubmitRequest request) {
      throw new UnsupportedOperationException();
   }

   @Override
   public void onDownload(LoginRequest request) {
      throw new UnsupportedOperationException();
   }

   @Override
   protected void performTransfer(ConnectionContext context, AdHocTransferDetails details, ResponseResult result) {
      StringWriter writer = new StringWriter();
      CapturingAdviceSender._access$102(this.responseCapture, writer);
      super.performTransfer(context, details, result);
      if (result.isSuccess()) {
         result.setText(writer.getBuffer().toString(), true);
      }

   }

   private View plainTextView(AdHocTransferRequest request) {
      return new PlainTextView(request.getResult().getText());
   }

   private View errorPlainTextView(AdHocTransferRequest request) {
      ResponseResult result = request.getResult();
      String text = result.isPlainText() ? result.getText() : request.getRequestContext().getMessage(result.getKey(), result.getParams());
      return new PlainTextView(text);
   }

   private boolean isEmailAllowed(AdHocTransferDetailsRequest request, ViewHelper helper) {
      return request.getRequestContext().isPostMethod() && helper.isEmailTransferAllowed();
   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 71);
      }

      return chars;
   }

   // XORs each character with a key that repeats every five positions
   private static String decodeXorString(char[] chars) {
      for(int index = 0; index < chars.length; index++) {
         int key;
         switch(index % 5) {
         case 0:
            key = 51;
            break;
         case 1:
            key = 124;
            break;
         case 2:
            key = 108;
            break;
         case 3:
            key = 62;
            break;
         default:
            key = 71;
            break;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      return (new String(chars)).intern();
   }

   static {
      String[] values = new String[2];
      values[0] = decodeXorString(toXorChars(""));
      values[1] = decodeXorString(toXorChars(""));
      strings = values;
   }
}
