/*
 * Reads one account the caller manages and flattens it into the UserData shape that
 * EditUserInteractor accepts. call checks only managed-user status, loads the account through the
 * caller's User and copies its fields into plain data. Company, phone, expiration and quotas stay
 * null when absent. The redirection becomes an enum, IP masks become rule records, and each
 * resource descriptor becomes a VirtualFileData. Validation errors pass through, and any other
 * Throwable is wrapped in an OperationException.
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
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.VirtualPaths;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetUserInteractor implements Interactor<String, UserData> {

    @Override
    public UserData call(String username, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(username, context);
            Account account = context.user.accountFor(username);
            return accountDataFor(account);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    /**
     * Reading needs only managed-user status; editing additionally checks the edit permission and
     * every field.
     */
    private void validate(String username, OperationContext context) throws OperationException, Validator.ValidationException {
        UserValidator validator = new UserValidator();
        validator.assertManagedUser(username, context.user);
    }

    private UserData accountDataFor(Account account) {
        UserData data = new UserData();
        // Login maps to username and the account's username to name; EditUserInteractor writes
        // name back through setUsername, so this pairing must stay mirrored.
        data.username = account.getLogin();
        data.name = account.getUsername();
        data.email = account.getEmailAddress();
        data.company = account.getCompany() != null
            ? account.getCompany().getName()
            : null;
        if (account.getPhone() != null) {
            data.phone = new UserData.PhoneData();
            data.phone.code = account.getPhone().getCode();
            data.phone.number = account.getPhone().getNumber();
            data.phone.extension = account.getPhone().getExtension();
        }
        data.notes = account.getNotes();
        data.groups = account.getGroups().toArray(new String[account.getGroups().size()]);
        data.loginRedirection = loginRedirectionOf(account);
        // The getTime() value of the stored date, or null when the account has no expiration date.
        data.expirationTime = account.getExpirationDate() != null
            ? account.getExpirationDate().getTime()
            : null;
        data.enabled = account.isEnabled();
        data.secured = account.isSecured();
        data.passwordChangingAllowed = account.isPasswordChangingAllowed();
        data.emailFileTransferAllowed = account.isEmailFileTransferAllowed();
        data.adHocTransferPermissions = account.getAdHocTransferPermissions();
        data.usePhoneAuthentication = account.isUsePhoneAuthentication();
        data.sftpPublicKeyAuthenticationRequired = account.isSftpPublicKeyAuthenticationRequired();
        // Each quota is copied only when set, leaving the corresponding data field null otherwise.
        if (account.getUploadsQuota() != null) {
            data.uploadsQuota = new UserData.QuotaData();
            data.uploadsQuota.bytes = account.getUploadsQuota().getBytes();
            data.uploadsQuota.resetPeriod = account.getUploadsQuota().getResetPeriod();
        }
        if (account.getDownloadsQuota() != null) {
            data.downloadsQuota = new UserData.QuotaData();
            data.downloadsQuota.bytes = account.getDownloadsQuota().getBytes();
            data.downloadsQuota.resetPeriod = account.getDownloadsQuota().getResetPeriod();
        }
        if (account.getTransfersQuota() != null) {
            data.transfersQuota = new UserData.QuotaData();
            data.transfersQuota.bytes = account.getTransfersQuota().getBytes();
            data.transfersQuota.resetPeriod = account.getTransfersQuota().getResetPeriod();
        }
        data.maxTransferRate = account.getMaxTransferRateBytesPerSecond();
        data.maxUploadsPerSession = account.getMaxUploadsPerSession();
        data.maxDownloadsPerSession = account.getMaxDownloadsPerSession();
        data.resources = virtualFileSystemOf(account);
        data.ipAccessRules = ipAccessOf(account);
        data.version = account.getVersion();
        return data;
    }

    /**
     * DirectoryRedirection maps to STORAGE and ManagementRedirection to MANAGEMENT. A null
     * redirection or any other type also yields STORAGE. isAssignableFrom lets subclasses match,
     * and the DirectoryRedirection test runs first.
     */
    private UserData.LoginRedirection loginRedirectionOf(Account account) {
        LoginRedirection loginRedirection = account.getLoginRedirection();
        if (loginRedirection != null) {
            if (DirectoryRedirection.class.isAssignableFrom(loginRedirection.getClass())) {
                return UserData.LoginRedirection.STORAGE;
            }
            if (ManagementRedirection.class.isAssignableFrom(loginRedirection.getClass())) {
                return UserData.LoginRedirection.MANAGEMENT;
            }
        }
        return UserData.LoginRedirection.STORAGE;
    }

    private List<UserData.IpAccessRuleData> ipAccessOf(Account account) {
        IPAccessVerifier accessVerifier = account.getIpAccessVerifier();
        // Only a MaskIPAccessVerifier reports rules; any other verifier yields an immutable empty
        // list, and sending that list back through EditUserInteractor installs a NullVerifier.
        if (accessVerifier instanceof MaskIPAccessVerifier) {
            @SuppressWarnings("unchecked")
            List<MaskIPAccessVerifier.IPMask> ipMasks = ((MaskIPAccessVerifier) accessVerifier).getMasks();
            List<UserData.IpAccessRuleData> rules = new ArrayList<>(ipMasks.size());
            for (MaskIPAccessVerifier.IPMask ipMask : ipMasks) {
                UserData.IpAccessRuleData data = new UserData.IpAccessRuleData();
                // The mask string round-trips unchanged; on edit, whether it contains a slash
                // again decides between CIDR and wildcard parsing.
                data.mask = ipMask.getMask();
                data.reason = ipMask.getReason();
                data.allowed = ipMask.isAllowed();
                rules.add(data);
            }
            return rules;
        }
        return Collections.emptyList();
    }

    private List<VirtualFileData> virtualFileSystemOf(Account account) {
        List<VirtualFileData> virtualFileSystem = new ArrayList<>();
        for (VirtualFileDescriptor descriptor : account.getResources()) {
            VirtualFileData data = new VirtualFileData();
            // Any path VirtualPaths treats as root is replaced by the canonical root path; other
            // paths are copied unchanged.
            data.path = VirtualPaths.isRoot(descriptor.getPath()) ? VirtualPaths.rootPath() : descriptor.getPath();
            data.permissions = descriptor.getAccessPermissions();
            data.secured = descriptor.isSecured();
            data.denied = descriptor.isDenied();
            // A descriptor that is neither local nor remote keeps only the path, permission,
            // secured and denied fields.
            if (descriptor instanceof VirtualLocalFileDescriptor) {
                VirtualLocalFileDescriptor localDescriptor = (VirtualLocalFileDescriptor) descriptor;
                data.realPath = localDescriptor.getRealPath();
                data.indexable = descriptor.isIndexable();
                data.createIfNotExists = localDescriptor.getCreateIfNotExists();
                // Local entries always get PGP data, even when the descriptor has none, so an edit
                // that sends it back builds a PgpEncryption with a key provider and the copied
                // enabled flag.
                data.pgpEncryption = pgpEncryptionFor(localDescriptor.getPgpEncryption());
                data.dataLossPrevention = localDescriptor.getDataLossPrevention();
            } else if (descriptor instanceof VirtualRemoteFileDescriptor) {
                VirtualRemoteFileDescriptor remoteDescriptor = (VirtualRemoteFileDescriptor) descriptor;
                data.name = remoteDescriptor.getName();
                // Remote entries are reported as non-indexable whatever the descriptor says, and
                // they have no realPath, so on edit their name rebuilds them as remote
                // descriptors.
                data.indexable = false;
                data.createIfNotExists = remoteDescriptor.isCreateIfNotExists();
            }
            virtualFileSystem.add(data);
        }
        return virtualFileSystem;
    }

    /**
     * A null PgpEncryption gives data whose enabled field keeps its default value.
     */
    private VirtualFileData.PgpEncryptionData pgpEncryptionFor(PgpEncryption pgpEncryption) {
        VirtualFileData.PgpEncryptionData data = new VirtualFileData.PgpEncryptionData();
        if (pgpEncryption != null) {
            data.enabled = pgpEncryption.isEnabled();
        }
        return data;
    }
}
