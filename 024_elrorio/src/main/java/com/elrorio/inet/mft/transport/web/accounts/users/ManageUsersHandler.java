package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class ManageUsersHandler
  extends AccountMessageHandler
  implements ManageUsersMsg.Handler, AddUserMsg.Handler, EditUserMsg.Handler, DeleteUserMsg.Handler
{
  private static final Map<String, LoginRedirection> REDIRECTIONS = CollectionTools.map(
    Pair.pair(decrypt(xorChars("")), new DirectoryRedirection()),
    Pair.pair(decrypt(xorChars("")), new ManagementRedirection()));

  private static final String[] STRINGS = {
    decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
    decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
    decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
    decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
    decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
    decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
    decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
    decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
    decrypt(xorChars("")), decrypt(xorChars(""))};


  @Override
  public void handle(ItemEvent2 item) {
    ConnectionContext context = item.getItem();
    context.setAttribute(STRINGS[24], ManageUsersMsg.class);
    context.bind(ManageUsersMsg.class, this);
    context.setAttribute(STRINGS[23], AddUserMsg.class);
    context.bind(AddUserMsg.class, this);
    context.setAttribute(STRINGS[21], EditUserMsg.class);
    context.bind(EditUserMsg.class, this);
    context.setAttribute(STRINGS[22], DeleteUserMsg.class);
    context.bind(DeleteUserMsg.class, this);
  }

  @Override
  public void handle(ManageUsersMsg msg) {
    View view;

    if (isAddUser(msg)) {
      view = new RedirectView(STRINGS[13]);
    } else if (isDeleteUser(msg)) {
      view = new InternalResourceView(STRINGS[14]);
    } else {
      view = createManageUsersView(msg);
    }

    view.render(msg.getRequest(), msg.getResponse());
    msg.setHandled();
  }

  @Override
  public void handle(AddUserMsg msg) {
    ResponseResult result = msg.getResult();

    if (isSave(msg) && !msg.isTemplateUpdate()) {
      ViewHelper helper = getHelper(msg);
      helper.removeManagedAccount();

      if (msg.isValid(new Validator<>(helper))) {
        storeAccount(newAccount(msg, getAccount(msg.getSession()), helper), helper, result);
      }
    }

    View view;

    if (isCancel(msg) || (isSave(msg) && result.isSuccess())) {
      view = new RedirectView(STRINGS[12]);
    } else {
      view = createAddUserView(msg);
    }

    view.render(msg.getRequest(), msg.getResponse());
    msg.setHandled();
  }

  @Override
  public void handle(EditUserMsg msg) {
    ResponseResult result = msg.getResult();
    ViewHelper helper = getHelper(msg);

    if (isSave(msg) && msg.isValid(new Validator<>(helper))) {
      Account managedAccount = helper.getManagedAccount();
      Account account = getAccount(msg.getSession());

      editAccount(managedAccount, account, msg);
      storeAccount(managedAccount, helper, result);

      if (result.isSuccess() && account.equals(managedAccount)) {
        setAccount(managedAccount, msg.getSession());
      }
    }

    View view;

    if (isCancel(msg) || (isSave(msg) && result.isSuccess())) {
      helper.removeManagedAccount();
      view = new RedirectView(STRINGS[12]);
    } else if (isAddPath(msg)) {
      view = new InternalResourceView(STRINGS[33]);
    } else if (isEditPath(msg)) {
      view = new InternalResourceView(STRINGS[27]);
    } else if (isDeletePath(msg)) {
      view = new InternalResourceView(STRINGS[28]);
    } else if (isOrderPaths(msg)) {
      view = new InternalResourceView(STRINGS[30]);
    } else if (isAddIpAccessMask(msg)) {
      view = new InternalResourceView(STRINGS[31]);
    } else if (isEditIpAccessMask(msg)) {
      view = new InternalResourceView(STRINGS[32]);
    } else if (isDeleteIpAccessMask(msg)) {
      view = new InternalResourceView(STRINGS[29]);
    } else if (helper.getManagedAccount() != null) {
      view = createEditUserView(msg);
    } else {
      helper.removeManagedAccount();
      view = new RedirectView(STRINGS[12]);
    }

    view.render(msg.getRequest(), msg.getResponse());
    msg.setHandled();
  }

  @Override
  public void handle(DeleteUserMsg msg) {
    ResponseResult result = msg.getResult();
    ViewHelper helper = getHelper(msg);

    if (msg.isValid(new Validator<>(helper))) {
      Account account = getAccount(msg.getSession());

      for (String userId : msg.getUserIds()) {
        Account target = helper.findAccount(userId);

        if (target != null && !target.equals(account)) {
          deleteAccount(target, msg.isDeleteOwnedAccounts(), helper, result);
        }
      }
    }

    new RedirectView(STRINGS[12]).render(msg.getRequest(), msg.getResponse());
    msg.setHandled();
  }

  private Account newAccount(AddUserMsg msg, Account admin, ViewHelper helper) {
    AccountTemplate template = helper.findTemplate(msg.getTemplateId());

    VirtualLocalFileDescriptor descriptor = new VirtualLocalFileDescriptor(PathUtils.getSeparatorString(),
      new AccessPermissions(), msg.getRootPath(), true);

    Account account;

    if (template != null) {
      account = template.createAccount(msg.getUsername(), msg.getLogin(), msg.getPassword());
      account.setResources(mergeTemplateResources(descriptor, template));
      clearTemplateAdministration(account, admin.getAdministration());
      setupAccount(account, msg, admin.getAdministration(), !admin.getAdministration().isShareQuotas());
      account.setOwner(admin.getLogin());
    } else {
      account = new Account(msg.getUsername(), msg.getLogin(), msg.getPassword(),
        new VirtualFileDescriptor[] {descriptor}, null);
      setupAccount(account, msg, admin.getAdministration(), !admin.getAdministration().isShareQuotas());
      account.setOwner(admin.getLogin());
    }

    return account;
  }

  private VirtualFileDescriptor[] mergeTemplateResources(VirtualFileDescriptor descriptor,
                                                         AccountTemplate template) {
    List<VirtualFileDescriptor> descriptors =
      new ArrayList<>(Arrays.asList(new VirtualFileDescriptor[] {descriptor}));

    for (VirtualFileDescriptor templateDescriptor : template.getResources()) {
      if (PathUtils.isRoot(templateDescriptor.getPath())) {
        descriptor.setAccessPermissions(templateDescriptor.getAccessPermissions());
      } else {
        descriptors.add(templateDescriptor);
      }
    }

    return descriptors.toArray(new VirtualFileDescriptor[descriptors.size()]);
  }

  private void clearTemplateAdministration(Account account, DomainAdministration administration) {
    account.setAdministration(null);

    if (!administration.isAllowGroupAssignment()) {
      account.setGroups(Collections.<String>emptySet());
    }

    if (administration.isShareQuotas()) {
      account.setUploadsQuota(null);
      account.setDownloadsQuota(null);
      account.setTransfersQuota(null);
    }
  }

  private void editAccount(Account account,
                           Account admin,
                           EditUserMsg msg) {
    boolean quotaUpdate = !admin.getAdministration().isShareQuotas() ||
      !admin.isOwnerOf(account);
    setupAccount(account, msg, admin.getAdministration(), quotaUpdate);
  }

  private void setupAccount(Account account,
                            AddUserMsg msg,
                            DomainAdministration administration,
                            boolean quotaUpdate) {
    account.setUsername(msg.getUsername());
    account.setEmailAddress(msg.getEmailAddress());
    account.setCompany(msg.getCompany() != null ?
      new Company(msg.getCompany()) : null);
    account.setPhone(msg.getPhoneCode() != null && msg.getPhoneNumber() != null ?
      new Phone(msg.getPhoneCode(), msg.getPhoneNumber(), msg.getPhoneExtension()) :
      null);
    account.setLoginRedirection(getLoginRedirection(msg.getLoginRedirection()));
    account.setExpirationDate(msg.getExpirationDate());

    if (administration.isAllowGroupAssignment()) {
      account.setGroups(new HashSet<>(Arrays.asList(msg.getGroups())));
    }

    account.setEnabled(msg.isEnabled());
    account.setSecured(msg.isSecured());
    account.setPasswordChangingAllowed(msg.isAllowedPasswordChange());
    account.setEmailFileTransferAllowed(msg.isEnabledEmailFileTransfer());
    if (administration.isAllowSetPhoneAuth()) {
      account.setUsePhoneAuthentication(msg.isUsePhoneAuthentication());
    }

    if (quotaUpdate) {
      account.setUploadsQuota(msg.isUploadsQuotaEnabled() ?
        new Quota(msg.getMaxUploadsBytes(), msg.getUploadsResetPeriod()) :
        null);
      account.setDownloadsQuota(msg.isDownloadsQuotaEnabled() ?
        new Quota(msg.getMaxDownloadsBytes(), msg.getDownloadsResetPeriod()) :
        null);
      account.setTransfersQuota(msg.isTransfersQuotaEnabled() ?
        new Quota(msg.getMaxTransfersBytes(), msg.getTransfersResetPeriod()) :
        null);
    }
  }

  private void deleteAccount(Account account,
                             boolean deleteOwned,
                             ViewHelper helper,
                             ResponseResult result) {
    try {
      helper.deleteAccount(account, deleteOwned);
    } catch (Exception e) {
      logger.log(Level.WARNING, STRINGS[6], e);
      result.setText(STRINGS[7], false);
    }
  }

  private void storeAccount(Account account,
                            ViewHelper helper,
                            ResponseResult result) {
    try {
      helper.storeAccount(account);
    } catch (Exception e) {
      logger.log(Level.WARNING, STRINGS[16], e);
      result.setText(STRINGS[15], false);
    }
  }

  private View createManageUsersView(BaseUserMsg msg) {
    return createView(STRINGS[20], msg);
  }

  private View createAddUserView(AddUserMsg msg) {
    return createView(STRINGS[2], msg);
  }

  private View createEditUserView(EditUserMsg msg) {
    return createView(STRINGS[17], msg);
  }

  private View createView(String viewName, BaseUserMsg msg) {
    View view = new JstlView(viewName);
    view.addModel(createLoginInfoModel(msg));
    view.addObject(msg.getResult());
    view.addObject(STRINGS[4], getHelper(msg));
    return view;
  }

  private ViewHelper getHelper(BaseUserMsg msg) {
    ViewHelper helper = new ViewHelper(msg.getRequestContext(), getAccount(msg.getSession()));
    helper.setUserId(msg.getUserId());
    return helper;
  }

  private boolean isAddUser(BaseUserMsg msg) {
    return isFormSubmission(STRINGS[3], msg);
  }

  private boolean isDeleteUser(BaseUserMsg msg) {
    return isFormSubmission(STRINGS[1], msg);
  }

  private boolean isAddPath(BaseUserMsg msg) {
    return isFormSubmission(STRINGS[10], msg);
  }

  private boolean isEditPath(BaseUserMsg msg) {
    return isFormSubmission(STRINGS[0], msg);
  }

  private boolean isDeletePath(BaseUserMsg msg) {
    return isFormSubmission(STRINGS[18], msg);
  }

  private boolean isOrderPaths(BaseUserMsg msg) {
    return isFormSubmission(STRINGS[25], msg) ||
      isFormSubmission(STRINGS[26], msg);
  }

  private boolean isAddIpAccessMask(BaseUserMsg msg) {
    return isFormSubmission(STRINGS[19], msg);
  }

  private boolean isEditIpAccessMask(BaseUserMsg msg) {
    return isFormSubmission(STRINGS[9], msg);
  }

  private boolean isDeleteIpAccessMask(BaseUserMsg msg) {
    return isFormSubmission(STRINGS[8], msg);
  }

  private boolean isSave(BaseUserMsg msg) {
    return isFormSubmission(STRINGS[5], msg);
  }

  private boolean isCancel(BaseUserMsg msg) {
    return isFormSubmission(STRINGS[11], msg);
  }

  private LoginRedirection getLoginRedirection(String name) {
    return REDIRECTIONS.containsKey(name) ? REDIRECTIONS.get(name) : new DirectoryRedirection();
  }

  private static char[] xorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x69;
    }
    return chars;
  }

  // Decodes a string by XOR-ing each char with a key cycling over five values
  private static String decrypt(char[] chars) {
    int length = chars.length;
    for (int i = 0; length > i; i++) {
      char c = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 91;
          break;
        case 1:
          key = 114;
          break;
        case 2:
          key = 106;
          break;
        case 3:
          key = 120;
          break;
        default:
          key = 105;
          break;
      }
      chars[i] = (char) (c ^ key);
    }
    return new String(chars).intern();
  }
}
