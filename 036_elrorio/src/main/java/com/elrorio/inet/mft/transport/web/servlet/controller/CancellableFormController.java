package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.util.Assert;

public class CancellableFormController extends SimpleFormController {

   private static final String cancelViewMissingMessage = decode("");

   private static final String PARAM_CANCEL = decode("");

   private View cancelView;

   private String cancelParam;

   // Strings are stored XOR-encoded and decoded when the class is loaded.
   private static String decode(String s) {
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 39;
               break;
            case 1:
               key = 50;
               break;
            case 2:
               key = 77;
               break;
            case 3:
               key = 72;
               break;
            default:
               key = 15;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   public CancellableFormController() {
      setCancelParam(PARAM_CANCEL);
   }

   public View getCancelView() {
      return cancelView;
   }

   public void setCancelView(View cancelView) {
      Assert.notNull(cancelView);
      this.cancelView = cancelView;
   }

   public String getCancelParam() {
      return cancelParam;
   }

   protected void setCancelParam(String param) {
      Assert.isValidString(param);
      cancelParam = param;
   }

   @Override
   protected View processFormSubmission(RequestContext request, ResponseContext response) {
      if (isCancel(request)) {
         return onCancel(request, response);
      }
      return super.processFormSubmission(request, response);
   }

   @Override
   protected boolean isFormSubmission(RequestContext request) {
      return super.isFormSubmission(request) || isCancel(request);
   }

   protected View onCancel(RequestContext request, ResponseContext response) {
      View view = getCancelView();
      Assert.notNull(view, cancelViewMissingMessage);
      return view;
   }

   protected boolean isCancel(RequestContext request) {
      String cancelParam = getCancelParam();
      return request.getParameter(cancelParam) != null;
   }
}
