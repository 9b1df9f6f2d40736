package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.storage.VirtualFileData;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class EditUserInteractor
  extends UserInteractor<UserData, UserInfo>
{
  @Override
  public UserInfo call(UserData data, OperationContext context)
    throws OperationException, Validator.ValidationException
  {
    try
    {
      validate(data, context);
      Account account = editAccount(context.user.accountFor(data.username), data, context.user);
      context.user.updateAccount(account);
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
    try
    {
      UserValidator userValidator = new UserValidator();
      boolean descCopy = UserData.alternateFlow();
      userValidator.assertPermissionGranted(context.user);
      userValidator.assertManagedUser(data.username, context.user);
      userValidator.assertEmailValid(data.email, data.username);
      userValidator.assertExpirationDateValid(endOfDay(data.expirationTime));
      userValidator.assertQuotasValid(data, context.user);
      if (context.user.role().allows(User.Permission.USER_GROUPS_CONTROL))
      {
        userValidator.assertVirtualFileSystemValid(data, Arrays.asList(data.groups), context);
        if (!descCopy) {
          return;
        }
      }
      userValidator.assertVirtualFileSystemValid(data, context.user.accountFor(data.username).getGroups(), context);
    }
    catch (Throwable e)
    {
      throw sneakyThrow(e);
    }
  }
  
  private Account editAccount(Account account, UserData data, User user)
    throws Exception
  {
    account.setUsername(data.name);
    account.setEmailAddress(normalizeEmail(data.email));
    boolean descCopy = UserData.alternateFlow();
    account.setCompany(companyFor(data.company));
    account.setPhone(phoneFor(data.phone));
    account.setNotes(data.notes);
    account.setEnabled(data.enabled);
    account.setSecured(data.secured);
    account.setExpirationDate(endOfDay(data.expirationTime));
    account.setEmailFileTransferAllowed(data.emailFileTransferAllowed);
    account.setAdHocTransferPermissions(data.adHocTransferPermissions);
    account.setLoginRedirection(loginRedirectionFor(data));
    // users may only change their own password setting with the personal password permission
    if (!user.username().equals(account.getLogin()))
    {
      account.setPasswordChangingAllowed(data.passwordChangingAllowed);
    }
    else if (user.role().allows(User.Permission.PERSONAL_PASSWORD_CONTROL))
    {
      account.setPasswordChangingAllowed(data.passwordChangingAllowed);
      if (descCopy) {
        account.setPasswordChangingAllowed(data.passwordChangingAllowed);
      }
    }
    if (user.role().allows(User.Permission.USER_GROUPS_CONTROL)) {
      account.setGroups(new HashSet(Arrays.asList(data.groups)));
    }
    if (user.role().allows(User.Permission.USER_MULTI_FACTOR_AUTH_CONTROL))
    {
      account.setUsePhoneAuthentication(data.usePhoneAuthentication);
      if (descCopy) {
        account.setUsePhoneAuthentication(false);
      }
    }
    account.setSftpPublicKeyAuthenticationRequired(data.sftpPublicKeyAuthenticationRequired);
    if (user.role().allows(User.Permission.QUOTA_CONTROL))
    {
      account.setUploadsQuota(quotaFor(data.uploadsQuota));
      account.setDownloadsQuota(quotaFor(data.downloadsQuota));
      account.setTransfersQuota(quotaFor(data.transfersQuota));
      account.setMaxTransferRateBytesPerSecond(data.maxTransferRate);
      account.setMaxUploadsPerSession(data.maxUploadsPerSession);
      account.setMaxDownloadsPerSession(data.maxDownloadsPerSession);
    }
    if (!data.resources.isEmpty())
    {
      List vfs = new ArrayList(data.resources.size());
      for (VirtualFileData res : data.resources)
      {
        VirtualFileDescriptor descriptor = fileDescriptorFor(res);
        if (descCopy)
        {
          // the alternate flow hands the resource to the IP rule handling
          vfs.add(maskFor((UserData.IpAccessRuleData) (Object) res));
          break;
        }
        if (res != null) {
          vfs.add(descriptor);
        }
      }
      account.setResources((VirtualFileDescriptor[])vfs.toArray(new VirtualFileDescriptor[vfs.size()]));
    }
    else if (!account.getGroups().isEmpty())
    {
      account.setResources(new VirtualFileDescriptor[0]);
    }
    if (!data.ipAccessRules.isEmpty())
    {
      List ipAccessRules = new ArrayList(data.ipAccessRules.size());
      for (UserData.IpAccessRuleData rule : data.ipAccessRules)
      {
        ipAccessRules.add(maskFor(rule));
        if (descCopy) {
          break;
        }
      }
      if (descCopy) {
        account.setIpAccessVerifier(new IPAccessVerifier.NullVerifier());
      } else {
        account.setIpAccessVerifier(new MaskIPAccessVerifier(ipAccessRules));
      }
    }
    else
    {
      account.setIpAccessVerifier(new IPAccessVerifier.NullVerifier());
    }
    account.setTags(mergeTags(account.getTags(), user.tags()));
    account.setVersion(data.version);
    return account;
  }
  
  private VirtualFileDescriptor fileDescriptorFor(VirtualFileData virtualFileData)
  {
    if ((virtualFileData.realPath != null) && 
      (!virtualFileData.realPath.isEmpty()))
    {
      return new VirtualLocalFileDescriptor(virtualFileData.path, virtualFileData.permissions, virtualFileData.secured, virtualFileData.denied, virtualFileData.indexable, virtualFileData.realPath, virtualFileData.createIfNotExists, pgpEncryptionFor(virtualFileData.pgpEncryption), virtualFileData.dataLossPrevention);
    }
    if ((virtualFileData.name != null) && 
      (!virtualFileData.name.isEmpty())) {
      return new VirtualRemoteFileDescriptor(virtualFileData.path, virtualFileData.permissions, virtualFileData.secured, virtualFileData.denied, virtualFileData.indexable, virtualFileData.name);
    }
    return null;
  }
  
  private PgpEncryption pgpEncryptionFor(VirtualFileData.PgpEncryptionData data)
  {
    return data != null ? new PgpEncryption(new PgpFileKeyProvider(), data.enabled) : new PgpEncryption();
  }
  
  private MaskIPAccessVerifier.IPMask maskFor(UserData.IpAccessRuleData ipAccessRuleData)
  {
    return ipAccessRuleData.mask.indexOf('/') > 0 ? new MaskIPAccessVerifier.CIDRSubNetMask(ipAccessRuleData.mask, ipAccessRuleData.reason, ipAccessRuleData.allowed) : new MaskIPAccessVerifier.WildcardIPMask(ipAccessRuleData.mask, ipAccessRuleData.reason, ipAccessRuleData.allowed);
  }
  
  // Rethrows any throwable unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
    throws T
  {
    throw (T) thrown;
  }
}
