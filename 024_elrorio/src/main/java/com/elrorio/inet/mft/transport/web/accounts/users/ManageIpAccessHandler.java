package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.filetransfer.MaskIPAccessVerifier;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.NoContentView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.IPAccessVerifier;

import java.util.ArrayList;
import java.util.List;

public class ManageIpAccessHandler
      extends AccountMessageHandler
      implements AddIpAccessMsg.Handler, EditIpAccessMsg.Handler, DeleteIpAccessMsg.Handler {

  private static final String[] viewStrings = {
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
  };

  public void handle(ItemEvent2 itemEvent) {
    ConnectionContext context = itemEvent.getItem();

    context.setAttribute(viewStrings[1], AddIpAccessMsg.class);
    context.bind(AddIpAccessMsg.class, this);

    context.setAttribute(viewStrings[2], EditIpAccessMsg.class);
    context.bind(EditIpAccessMsg.class, this);

    context.setAttribute(viewStrings[3], DeleteIpAccessMsg.class);
    context.bind(DeleteIpAccessMsg.class, this);
  }

  public void handle(AddIpAccessMsg msg) {
    View view;
    ResponseResult result = msg.getResult();
    if (isSave(msg)) {
      ViewHelper helper = getHelper(msg);
      if (msg.isValid(new IpAccessValidator<AddIpAccessMsg>(helper))) {
        add(helper.getManagedAccount(), msg.getMask(), helper);
      }
    }
    if (isCancel(msg) || isSave(msg) && result.isSuccess()) {
      view = createEditUserView(msg);
      if (ViewHelper.mode != 0) {
        view = createAddView(msg);
      }
    } else {
      view = createAddView(msg);
    }
    view.render(msg.getRequest(), msg.getResponse());
    msg.setHandled();
  }


  public void handle(EditIpAccessMsg msg) {
    View view;
    ResponseResult result = msg.getResult();
    if (isSave(msg)) {
      ViewHelper helper = getHelper(msg);
      if (msg.isValid(new IpAccessValidator<EditIpAccessMsg>(helper))) {
        Account account = helper.getManagedAccount();
        String newValue = msg.getNewValue();
        edit(account, msg.getMaskId(), newValue, helper);
      }
    }
    if (isCancel(msg) || isSave(msg) && result.isSuccess()) {
      view = createEditUserView(msg);
      if (ViewHelper.mode != 0) {
        view = createEditView(msg);
      }
    } else {
      view = createEditView(msg);
    }
    view.render(msg.getRequest(), msg.getResponse());
    msg.setHandled();
  }

  public void handle(DeleteIpAccessMsg msg) {
    View view;
    ResponseResult result = msg.getResult();
    ViewHelper helper = getHelper(msg);
    if (msg.isValid(new IpAccessValidator<DeleteIpAccessMsg>(helper))) {
      delete(helper.getManagedAccount(), msg.getMaskIds(), helper);
    }

    view = result.isSuccess() ? new NoContentView() : new RedirectView(viewStrings[10]);
    view.render(msg.getRequest(), msg.getResponse());
    msg.setHandled();
  }

  private void add(Account account, String mask, ViewHelper helper) {
    List<MaskIPAccessVerifier.IPMask> ipMaskList = new ArrayList<MaskIPAccessVerifier.IPMask>(helper.getIpAccessMasks(account.getIpAccessVerifier()));
    ipMaskList.add(new MaskIPAccessVerifier.WildcardIPMask(mask));
    setupIpAccess(account, ipMaskList);
  }

  private void edit(Account account, String maskID, String newValue, ViewHelper helper) {
    List<MaskIPAccessVerifier.IPMask> ipMaskList = new ArrayList<MaskIPAccessVerifier.IPMask>(helper.getIpAccessMasks(account.getIpAccessVerifier()));
    int index = ipMaskList.indexOf(helper.findIpAccessMask(account, maskID));
    if (index != -1) {
      ipMaskList.set(index, new MaskIPAccessVerifier.WildcardIPMask(newValue));
    }
    setupIpAccess(account, ipMaskList);
  }

  private void delete(Account account, String[] maskIDs, ViewHelper helper) {
    int mode = ViewHelper.mode;
    List<MaskIPAccessVerifier.IPMask> ipMaskList = new ArrayList<MaskIPAccessVerifier.IPMask>(helper.getIpAccessMasks(account.getIpAccessVerifier()));
    for (String maskID : maskIDs) {
      ipMaskList.remove(helper.findIpAccessMask(account, maskID));
      if (mode != 0) {
        break;
      }
    }
    setupIpAccess(account, ipMaskList);
  }

  private void setupIpAccess(Account account, List<MaskIPAccessVerifier.IPMask> ipMaskList) {
    IPAccessVerifier verifier = ipMaskList.isEmpty() ?
          new IPAccessVerifier.NullVerifier() :
          new MaskIPAccessVerifier(ipMaskList);
    account.setIpAccessVerifier(verifier);
  }

  private ViewHelper getHelper(BaseUserMsg msg) {
    ViewHelper helper = new ViewHelper(msg.getRequestContext(), getAccount(msg.getSession()));
    helper.setUserId(msg.getUserId());
    return helper;
  }

  private View createEditUserView(BaseUserMsg msg) {
    return new RedirectView(viewStrings[4]).addObject(viewStrings[5], msg.getUserId());
  }

  private View createFormView(String viewName, BaseUserMsg msg) {
    View view = new JstlView(viewName);
    view.addModel(createLoginInfoModel(msg));
    view.addObject(msg.getResult());
    view.addObject(viewStrings[8], getHelper(msg));
    return view;
  }

  private View createAddView(AddIpAccessMsg msg) {
    return createFormView(viewStrings[0], msg);
  }

  private View createEditView(EditIpAccessMsg msg) {
    return createFormView(viewStrings[7], msg);
  }

  private boolean isCancel(WebMsg msg) {
    return isFormSubmission(viewStrings[9], msg);
  }

  private boolean isSave(WebMsg msg) {
    return isFormSubmission(viewStrings[6], msg);
  }

  private static char[] toXorChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2)
      chars[0] = (char) (chars[0] ^ 0x6b);
    return chars;
  }

  private static String decodeXorString(char[] chars) {
    char key = 0;
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      switch (i % 5) {
        case 0:
          key = (char) 0x3e;
          break;
        case 1:
          key = (char) 0x3b;
          break;
        case 2:
          key = (char) 0x1c;
          break;
        case 3:
          key = (char) 0x24;
          break;
        default:
          key = (char) 0x6b;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }

    return new String(chars).intern();
  }
}
