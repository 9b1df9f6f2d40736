/*
 * Loads one managed user's account and copies it into a UserData transfer object. call checks
 * through UserValidator that the caller may manage the named user, fetches the account through the
 * caller's user object and hands it to accountDataFor. That method fills the flat fields and uses
 * loginRedirectionOf, virtualFileSystemOf and ipAccessOf for redirection, storage resources and IP
 * rules. Validation errors are rethrown as they are; any other failure is wrapped as an
 * OperationException.
 */
package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.storage.VirtualFileData;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetUserInteractor implements Interactor<String, UserData> {    
    
    @Override
    public UserData call(final String managedUserName, final OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(managedUserName, context);
            return accountDataFor(context.user.accountFor(managedUserName));
        } catch(final Validator.ValidationException exception) {
            throw exception;
        } catch(final Throwable exception) {
            throw OperationException.wrap(exception);
        }
    }
    
    /**
     * Any failure raised by UserValidator stops call before the account lookup.
     */
    private void validate(final String managedUserName, final OperationContext context) throws OperationException, Validator.ValidationException {
        new UserValidator().assertManagedUser(managedUserName, context.user);
    }
    
    /**
     * Optional parts (company, phone, expiration and each of the three quotas) stay null when the
     * account has none, so a null field in the result means the setting is absent.
     */
    private UserData accountDataFor(Account account) {
        final UserData userData = new UserData();
        // The UserData username is the account's login, while name takes the account's getUsername
        // value.
        userData.username = account.getLogin();
        userData.name = account.getUsername();
        userData.email = account.getEmailAddress();
        userData.company = account.getCompany() != null ? account.getCompany().getName() : null;        
        if(account.getPhone() != null) {
            userData.phone = new UserData.PhoneData();
            userData.phone.code = account.getPhone().getCode();
            userData.phone.number = account.getPhone().getNumber();
            userData.phone.extension = account.getPhone().getExtension();
        }
        // The array is sized to the group collection, so an account with no groups gives an empty
        // array.
        userData.groups = account.getGroups().toArray(new String[account.getGroups().size()]);
        userData.loginRedirection = loginRedirectionOf(account);
        userData.expirationTime = account.getExpirationDate() != null ? account.getExpirationDate().getTime() : null;
        userData.enabled = account.isEnabled();
        userData.secured = account.isSecured();
        userData.passwordChangingAllowed = account.isPasswordChangingAllowed();
        userData.emailFileTransferAllowed = account.isEmailFileTransferAllowed();
        userData.usePhoneAuthentication = account.isUsePhoneAuthentication();
        // Each quota gets its own QuotaData with bytes and reset period; none is shared between
        // uploads, downloads and transfers.
        if(account.getUploadsQuota() != null) {
            userData.uploadsQuota = new UserData.QuotaData();
            userData.uploadsQuota.bytes = account.getUploadsQuota().getBytes();
            userData.uploadsQuota.resetPeriod = account.getUploadsQuota().getResetPeriod();
        }
        if(account.getDownloadsQuota() != null) {
            userData.downloadsQuota = new UserData.QuotaData();
            userData.downloadsQuota.bytes = account.getDownloadsQuota().getBytes();
            userData.downloadsQuota.resetPeriod = account.getDownloadsQuota().getResetPeriod();
        }
        if(account.getTransfersQuota() != null) {
            userData.transfersQuota = new UserData.QuotaData();
            userData.transfersQuota.bytes = account.getTransfersQuota().getBytes();
            userData.transfersQuota.resetPeriod = account.getTransfersQuota().getResetPeriod();
        }
        userData.maxTransferRate = account.getMaxTransferRateBytesPerSecond();
        userData.maxUploadsPerSession = account.getMaxUploadsPerSession();
        userData.maxDownloadsPerSession = account.getMaxDownloadsPerSession();
        // Resources and IP rules come from the helper methods below, each returning a fresh list
        // in account order.
        userData.resources = virtualFileSystemOf(account);
        userData.ipAccessRules = ipAccessOf(account);
        userData.version = account.getVersion();
        return userData;
    }
    
    /**
     * Maps by runtime type, subclasses included: a DirectoryRedirection gives STORAGE, a
     * ManagementRedirection gives MANAGEMENT. No redirection, or a redirection of any other type,
     * also gives STORAGE, so the result is never null.
     */
    private UserData.LoginRedirection loginRedirectionOf(Account account) {
        final LoginRedirection accountRedirection = account.getLoginRedirection();
        if(accountRedirection != null) {
            if(DirectoryRedirection.class.isAssignableFrom(accountRedirection.getClass()))
                return UserData.LoginRedirection.STORAGE;
            else if(ManagementRedirection.class.isAssignableFrom(accountRedirection.getClass()))
                return UserData.LoginRedirection.MANAGEMENT;
        }
        return UserData.LoginRedirection.STORAGE;
    }
    
    /**
     * Only a MaskIPAccessVerifier exposes rules; each mask becomes one rule, in the same order,
     * with its mask, reason and allowed flag. Any other verifier, or none, since instanceof is
     * false for null, yields Collections.emptyList, which is immutable, so the result must not be
     * added to.
     */
    private List<UserData.IpAccessRuleData> ipAccessOf(final Account account) {
        final IPAccessVerifier ipAccessVerifier = account.getIpAccessVerifier();
        if(ipAccessVerifier instanceof MaskIPAccessVerifier) {
            final MaskIPAccessVerifier maskIpAccessVerifier = (MaskIPAccessVerifier) ipAccessVerifier;
            final List<MaskIPAccessVerifier.IPMask> ipMasks = maskIpAccessVerifier.getMasks();
            final List<UserData.IpAccessRuleData> ipAccessRules = new ArrayList<UserData.IpAccessRuleData>(ipMasks.size());
            for(final MaskIPAccessVerifier.IPMask ipMask : ipMasks) {
                final UserData.IpAccessRuleData ipAccessRuleData = new UserData.IpAccessRuleData();
                ipAccessRuleData.mask = ipMask.getMask();
                ipAccessRuleData.reason = ipMask.getReason();
                ipAccessRuleData.allowed = ipMask.isAllowed();
                ipAccessRules.add(ipAccessRuleData);
            }
            return ipAccessRules;
        } else {
            return Collections.emptyList();
        }
    }
    
    /**
     * One VirtualFileData per descriptor, in the order the account returns them.
     */
    private List<VirtualFileData> virtualFileSystemOf(final Account account) {
        final List<VirtualFileData> resources = new ArrayList<VirtualFileData>();
        for (final VirtualFileDescriptor descriptor : account.getResources()) {
            final VirtualFileData virtualFileData = new VirtualFileData();
            // A path that VfsPaths reports as empty is shown as the VFS separator instead.
            virtualFileData.path = VfsPaths.isEmpty(descriptor.getPath()) ? VfsPaths.separator() : descriptor.getPath();
            virtualFileData.permissions = descriptor.getAccessPermissions();
            virtualFileData.secured = descriptor.isSecured();
            virtualFileData.denied = descriptor.isDenied();
            // Local descriptors add real path, indexing, create-if-missing, PGP and data loss
            // prevention settings.
            if(descriptor instanceof VirtualLocalFileDescriptor) {
                final VirtualLocalFileDescriptor localDescriptor = (VirtualLocalFileDescriptor) descriptor;
                virtualFileData.realPath = localDescriptor.getRealPath();
                virtualFileData.indexable = descriptor.isIndexable();
                virtualFileData.createIfNotExists = localDescriptor.getCreateIfNotExists();
                virtualFileData.pgpEncryption = pgpEncryptionFor(localDescriptor.getPgpEncryption());
                virtualFileData.dataLossPrevention = localDescriptor.getDataLossPrevention();
            } else if(descriptor instanceof VirtualRemoteFileDescriptor) { 
                final VirtualRemoteFileDescriptor remoteDescriptor = (VirtualRemoteFileDescriptor) descriptor;
                virtualFileData.name = remoteDescriptor.getName();
                virtualFileData.indexable = false;
                virtualFileData.createIfNotExists = false;
            }
            resources.add(virtualFileData);
        }
        return resources;
    }
    
    /**
     * Always returns a PgpEncryptionData object; when the descriptor has no PgpEncryption, enabled
     * keeps its default value.
     */
    private VirtualFileData.PgpEncryptionData pgpEncryptionFor(final PgpEncryption pgpEncryption) {
        final VirtualFileData.PgpEncryptionData data = new VirtualFileData.PgpEncryptionData();
        if(pgpEncryption != null)
            data.enabled = pgpEncryption.isEnabled();
        return data;
    }
}
