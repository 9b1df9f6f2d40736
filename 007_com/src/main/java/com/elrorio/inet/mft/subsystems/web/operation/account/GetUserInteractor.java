/*
 * Reads a managed account and flattens it into UserData, the shape EditUserInteractor consumes.
 * call checks only that the caller manages the username, then accountDataFor copies scalar fields
 * and turns nested objects (company, phone, quotas, login redirection, resources, IP masks) into
 * plain data, leaving fields null where the account holds null. Helper methods handle each nested
 * conversion and fall back to defaults for unrecognised types. Validation errors propagate
 * unchanged; other throwables are wrapped in an OperationException.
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
    public UserData call(String username, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(username, context);
            return accountDataFor(context.user.accountFor(username));
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String username, OperationContext context) throws OperationException, Validator.ValidationException {
        UserValidator validator = new UserValidator();
        // Only management of the username is checked; no role permission is required to read the
        // account.
        validator.assertManagedUser(username, context.user);
    }

    private UserData accountDataFor(Account account) {
        UserData user = new UserData();
        user.username = account.getLogin();
        user.name = account.getUsername();
        user.email = account.getEmailAddress();
        // A missing company is reported as a null name rather than an empty string.
        user.company = account.getCompany() != null ? account.getCompany().getName() : null;
        // Phone data stays null when the account has no phone; the three quotas below follow the
        // same rule.
        if (account.getPhone() != null) {
            user.phone = new UserData.PhoneData();
            user.phone.code = account.getPhone().getCode();
            user.phone.number = account.getPhone().getNumber();
            user.phone.extension = account.getPhone().getExtension();
        }
        user.notes = account.getNotes();
        // Copies the group set into a fresh array sized to it, so the returned data does not share
        // the set.
        user.groups = account.getGroups().toArray(new String[account.getGroups().size()]);
        user.loginRedirection = loginRedirectionOf(account);
        // Null when the account has no expiration date.
        user.expirationTime = account.getExpirationDate() != null ? account.getExpirationDate().getTime() : null;
        user.enabled = account.isEnabled();
        user.secured = account.isSecured();
        user.passwordChangingAllowed = account.isPasswordChangingAllowed();
        user.emailFileTransferAllowed = account.isEmailFileTransferAllowed();
        user.adHocTransferPermissions = account.getAdHocTransferPermissions();
        // Reported whatever the reader's role, although editing this flag needs multi-factor
        // control.
        user.usePhoneAuthentication = account.isUsePhoneAuthentication();
        user.sftpPublicKeyAuthenticationRequired = account.isSftpPublicKeyAuthenticationRequired();
        if (account.getUploadsQuota() != null) {
            user.uploadsQuota = new UserData.QuotaData();
            user.uploadsQuota.bytes = account.getUploadsQuota().getBytes();
            user.uploadsQuota.resetPeriod = account.getUploadsQuota().getResetPeriod();
        }
        if (account.getDownloadsQuota() != null) {
            user.downloadsQuota = new UserData.QuotaData();
            user.downloadsQuota.bytes = account.getDownloadsQuota().getBytes();
            user.downloadsQuota.resetPeriod = account.getDownloadsQuota().getResetPeriod();
        }
        if (account.getTransfersQuota() != null) {
            user.transfersQuota = new UserData.QuotaData();
            user.transfersQuota.bytes = account.getTransfersQuota().getBytes();
            user.transfersQuota.resetPeriod = account.getTransfersQuota().getResetPeriod();
        }
        user.maxTransferRate = account.getMaxTransferRateBytesPerSecond();
        user.maxUploadsPerSession = account.getMaxUploadsPerSession();
        user.maxDownloadsPerSession = account.getMaxDownloadsPerSession();
        user.resources = virtualFileSystemOf(account);
        user.ipAccessRules = ipAccessOf(account);
        user.version = account.getVersion();
        return user;
    }

    /**
     * Directory redirection maps to STORAGE and management redirection to MANAGEMENT, subclasses
     * included through isAssignableFrom; null or any other type also gives STORAGE.
     */
    private UserData.LoginRedirection loginRedirectionOf(Account account) {
        LoginRedirection loginRedirection = account.getLoginRedirection();
        if (loginRedirection != null) {
            if (DirectoryRedirection.class.isAssignableFrom(loginRedirection.getClass()))
                return UserData.LoginRedirection.STORAGE;
            else if (ManagementRedirection.class.isAssignableFrom(loginRedirection.getClass()))
                return UserData.LoginRedirection.MANAGEMENT;
        }
        return UserData.LoginRedirection.STORAGE;
    }

    /**
     * Only mask-based verifiers produce rules; a NullVerifier or any other type gives an empty
     * list, which EditUserInteractor turns back into a NullVerifier on save.
     */
    private List<UserData.IpAccessRuleData> ipAccessOf(Account account) {
        IPAccessVerifier ipAccessVerifier = account.getIpAccessVerifier();
        if (ipAccessVerifier instanceof MaskIPAccessVerifier) {
            List<MaskIPAccessVerifier.IPMask> masks = ((MaskIPAccessVerifier) ipAccessVerifier).getMasks();
            List<UserData.IpAccessRuleData> rules = new ArrayList<>(masks.size());
            for (MaskIPAccessVerifier.IPMask mask : masks) {
                UserData.IpAccessRuleData rule = new UserData.IpAccessRuleData();
                rule.mask = mask.getMask();
                rule.reason = mask.getReason();
                rule.allowed = mask.isAllowed();
                rules.add(rule);
            }
            return rules;
        }
        // Collections.emptyList returns an immutable list, so callers cannot add rules to it.
        return Collections.emptyList();
    }

    private List<VirtualFileData> virtualFileSystemOf(Account account) {
        List<VirtualFileData> files = new ArrayList<>();
        VirtualFileDescriptor[] resources = account.getResources();
        for (VirtualFileDescriptor vfd : resources) {
            VirtualFileData file = new VirtualFileData();
            // Paths that VfsPaths reports as needing the default are replaced by the default path.
            file.path = VfsPaths.needsDefaultPath(vfd.getPath()) ? VfsPaths.defaultPath() : vfd.getPath();
            file.permissions = vfd.getAccessPermissions();
            file.secured = vfd.isSecured();
            file.denied = vfd.isDenied();
            // Real path, PGP and data-loss settings exist only for local descriptors; a descriptor
            // of neither kind leaves realPath and name unset.
            if (vfd instanceof VirtualLocalFileDescriptor) {
                VirtualLocalFileDescriptor vlfd = (VirtualLocalFileDescriptor) vfd;
                file.realPath = vlfd.getRealPath();
                file.indexable = vfd.isIndexable();
                file.createIfNotExists = vlfd.getCreateIfNotExists();
                file.pgpEncryption = pgpEncryptionFor(vlfd.getPgpEncryption());
                file.dataLossPrevention = vlfd.getDataLossPrevention();
            }
            else if (vfd instanceof VirtualRemoteFileDescriptor) {
                VirtualRemoteFileDescriptor vrfd = (VirtualRemoteFileDescriptor) vfd;
                file.name = vrfd.getName();
                // Remote resources are always reported as non-indexable, whatever the descriptor
                // holds.
                file.indexable = false;
                file.createIfNotExists = vrfd.isCreateIfNotExists();
            }
            files.add(file);
        }
        return files;
    }

    /**
     * Always returns an object, with enabled left at its field default when the account has no
     * encryption; EditUserInteractor therefore takes its key-provider branch when this data is
     * saved back.
     */
    private VirtualFileData.PgpEncryptionData pgpEncryptionFor(PgpEncryption encryption) {
        VirtualFileData.PgpEncryptionData data = new VirtualFileData.PgpEncryptionData();
        if (encryption != null)
            data.enabled = encryption.isEnabled();
        return data;
    }

}
