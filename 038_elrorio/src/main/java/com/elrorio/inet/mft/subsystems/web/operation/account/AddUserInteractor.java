package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class AddUserInteractor
  extends UserInteractor<UserData, UserInfo>
{
  private final String templateName;
  
  public AddUserInteractor(String templateName)
  {
    this.templateName = templateName;
  }
  
  @Override
  public UserInfo call(UserData data, OperationContext context)
    throws OperationException, Validator.ValidationException
  {
    try
    {
      validate(data, context);
      Account account = createAccount(data, context);
      context.user.addAccount(account);
      return UserInfo.infoOf(account);
    }
    catch (Validator.ValidationException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      throw OperationException.wrap(e);
    }
  }
  
  private void validate(UserData data, OperationContext context)
    throws OperationException, Validator.ValidationException
  {
    UserValidator userValidator = new UserValidator();
    userValidator.assertPermissionGranted(context.user);
    userValidator.assertLicenseUserCountNotExceeded(context);
    userValidator.assertOwnedUserCountNotExceeded(context.user);
    UserTemplateValidator userTemplateValidator = new UserTemplateValidator();
    userTemplateValidator.assertPermissionGranted(context.user);
    userTemplateValidator.assertTemplateValid(this.templateName, context.user);
    userValidator.assertLoginValid(data, context);
    userValidator.assertPasswordValid(data, context);
    userValidator.assertEmailValid(data.email, data.username);
    userValidator.assertExpirationDateValid(endOfDay(data.expirationTime));
    userValidator.assertQuotasValid(data, context.user);
    userValidator.assertVirtualFileSystemValid(data, this.templateName, context);
  }
  
  private Account createAccount(UserData data, OperationContext context)
    throws Exception
  {
    boolean primaryFlow = UserData.primaryFlow();
    AccountTemplate template = context.server.accountTemplates.findTemplate(context.user.domainName(), this.templateName);
    Account ac = null;
    if (template != null)
    {
      ac = template.createAccount(data.name, data.username, data.getPassword());
      ac.setResources(createVirtualFileSystem(data.resources.get(0).realPath, template));
    }
    // without a template, or off the primary flow, a plain account with a single root folder is built
    if ((template == null) || (!primaryFlow))
    {
      VirtualLocalFileDescriptor descriptor = new VirtualLocalFileDescriptor(VfsPaths.separator() + VfsPaths.rootName(), new AccessPermissions(), data.resources.get(0).realPath, true, new PgpEncryption(new PgpFileKeyProvider(), false));
      ac = new Account(data.name, data.username, data.getPassword(), new VirtualFileDescriptor[] { descriptor }, null);
    }
    ac.setUsername(data.name);
    ac.setEmailAddress(normalizeEmail(data.email));
    ac.setCompany(companyFor(data.company));
    ac.setPhone(phoneFor(data.phone));
    ac.setNotes(data.notes);
    ac.setEnabled(data.enabled);
    ac.setSecured(data.secured);
    ac.setExpirationDate(endOfDay(data.expirationTime));
    ac.setPasswordChangingAllowed(data.passwordChangingAllowed);
    ac.setEmailFileTransferAllowed(data.emailFileTransferAllowed);
    ac.setAdHocTransferPermissions(data.adHocTransferPermissions);
    ac.setLoginRedirection(loginRedirectionFor(data));
    if (context.user.role().allows(User.Permission.USER_GROUPS_CONTROL))
    {
      ac.setGroups(new HashSet(Arrays.asList(data.groups)));
      if (!primaryFlow) {
        ac.setGroups(Collections.emptySet());
      }
    }
    else
    {
      ac.setGroups(Collections.emptySet());
    }
    if (context.user.role().allows(User.Permission.USER_MULTI_FACTOR_AUTH_CONTROL))
    {
      ac.setUsePhoneAuthentication(data.usePhoneAuthentication);
      if (!primaryFlow) {
        ac.setUsePhoneAuthentication(false);
      }
    }
    else
    {
      ac.setUsePhoneAuthentication(false);
    }
    ac.setSftpPublicKeyAuthenticationRequired(data.sftpPublicKeyAuthenticationRequired);
    boolean quotaControl = context.user.role().allows(User.Permission.QUOTA_CONTROL);
    if (quotaControl)
    {
      ac.setUploadsQuota(quotaFor(data.uploadsQuota));
      ac.setDownloadsQuota(quotaFor(data.downloadsQuota));
      ac.setTransfersQuota(quotaFor(data.transfersQuota));
      ac.setMaxTransferRateBytesPerSecond(data.maxTransferRate);
      ac.setMaxUploadsPerSession(data.maxUploadsPerSession);
      ac.setMaxDownloadsPerSession(data.maxDownloadsPerSession);
    }
    if ((!quotaControl) || (!primaryFlow))
    {
      ac.setUploadsQuota(null);
      ac.setDownloadsQuota(null);
      ac.setTransfersQuota(null);
      ac.setMaxTransferRateBytesPerSecond(null);
      ac.setMaxUploadsPerSession(null);
      ac.setMaxDownloadsPerSession(null);
    }
    ac.setOwner(context.user.username());
    ac.setTags(mergeTags(ac.getTags(), context.user.tags()));
    return ac;
  }
  
  private VirtualFileDescriptor[] createVirtualFileSystem(String realRootPath, AccountTemplate template)
  {
    List vfs = new ArrayList(Arrays.asList(template.getResources()));
    boolean descCopy = UserData.alternateFlow();
    VirtualLocalFileDescriptor newVfd = new VirtualLocalFileDescriptor(VfsPaths.separator() + VfsPaths.rootName(), new AccessPermissions(), realRootPath, true, new PgpEncryption(new PgpFileKeyProvider(), false));
    VirtualFileDescriptor vfd = findRootDescriptor(vfs);
    if (vfd == null)
    {
      vfs.add(newVfd);
      if (!descCopy) {
        return (VirtualFileDescriptor[])vfs.toArray(new VirtualFileDescriptor[vfs.size()]);
      }
    }
    // an existing local root keeps its settings and only gets the new real path
    if ((vfd instanceof VirtualLocalFileDescriptor))
    {
      newVfd = ((VirtualLocalFileDescriptor)vfd).copy();
      newVfd.setRealPath(realRootPath);
    }
    vfs.remove(vfd);
    vfs.add(newVfd);
    return (VirtualFileDescriptor[])vfs.toArray(new VirtualFileDescriptor[vfs.size()]);
  }
  
  private VirtualFileDescriptor findRootDescriptor(Iterable<VirtualFileDescriptor> vfs)
  {
    boolean primaryFlow = UserData.primaryFlow();
    for (VirtualFileDescriptor descriptor : vfs)
    {
      if (VfsPaths.isRoot(descriptor.getPath())) {
        return descriptor;
      }
      if (!primaryFlow) {
        break;
      }
    }
    return null;
  }
}
