/*
 * Loads one managed account and flattens it into a UserData transfer object. call uses
 * UserValidator to check that the caller manages the named user, then fetches the Account through
 * context.user. accountDataFor copies the scalar fields and hands the structured parts to their
 * own converters: login redirection, IP access rules, virtual file resources and PGP settings.
 * Optional parts such as phone and quotas stay null in the result when the account has none.
 * Validation exceptions are rethrown as they are, while every other throwable, lookup failures
 * included, goes through OperationException.wrap.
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
            // Validation runs before the lookup, so an unmanaged username is rejected without the
            // account being read.
            validate(username, context);
            return accountDataFor(context.user.accountFor(username));

        } catch (Validator.ValidationException e) {
            // Rethrown unchanged so callers can tell validation errors apart from operation
            // failures.
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String username, OperationContext context) throws OperationException, Validator.ValidationException {
        UserValidator userValidator = new UserValidator();
        userValidator.assertManagedUser(username, context.user);
    }

    private UserData accountDataFor(Account account) {
        UserData accountData = new UserData();
        accountData.username = account.getLogin();
        accountData.name = account.getUsername();
        accountData.email = account.getEmailAddress();
        // A missing company yields null rather than an exception; only the company's name is
        // exposed.
        accountData.company = account.getCompany() != null ? account.getCompany().getName() : null;

        // The phone object is created only when the account has a phone, so clients see null
        // rather than an empty phone.
        if (account.getPhone() != null) {
            accountData.phone = new UserData.PhoneData();
            accountData.phone.code = account.getPhone().getCode();
            accountData.phone.number = account.getPhone().getNumber();
            accountData.phone.extension = account.getPhone().getExtension();
        }

        accountData.notes = account.getNotes();
        // The groups collection is copied into an array sized exactly to it.
        accountData.groups = account.getGroups().toArray(new String[account.getGroups().size()]);
        accountData.loginRedirection = loginRedirectionOf(account);
        // A missing expiration date is sent as null, meaning the value is absent rather than zero.
        accountData.expirationTime = account.getExpirationDate() != null ? account.getExpirationDate().getTime() : null;
        accountData.enabled = account.isEnabled();
        accountData.secured = account.isSecured();
        accountData.passwordChangingAllowed = account.isPasswordChangingAllowed();
        accountData.emailFileTransferAllowed = account.isEmailFileTransferAllowed();
        accountData.adHocTransferPermissions = account.getAdHocTransferPermissions();
        accountData.usePhoneAuthentication = account.isUsePhoneAuthentication();
        accountData.sftpPublicKeyAuthenticationRequired = account.isSftpPublicKeyAuthenticationRequired();

        // All three quotas follow the same pattern: a QuotaData carrying the byte limit and reset
        // period is built only when that quota exists.
        if (account.getUploadsQuota() != null) {
            accountData.uploadsQuota = new UserData.QuotaData();
            accountData.uploadsQuota.bytes = account.getUploadsQuota().getBytes();
            accountData.uploadsQuota.resetPeriod = account.getUploadsQuota().getResetPeriod();
        }

        if (account.getDownloadsQuota() != null) {
            accountData.downloadsQuota = new UserData.QuotaData();
            accountData.downloadsQuota.bytes = account.getDownloadsQuota().getBytes();
            accountData.downloadsQuota.resetPeriod = account.getDownloadsQuota().getResetPeriod();
        }

        if (account.getTransfersQuota() != null) {
            accountData.transfersQuota = new UserData.QuotaData();
            accountData.transfersQuota.bytes = account.getTransfersQuota().getBytes();
            accountData.transfersQuota.resetPeriod = account.getTransfersQuota().getResetPeriod();
        }

        accountData.maxTransferRate = account.getMaxTransferRateBytesPerSecond();
        accountData.maxUploadsPerSession = account.getMaxUploadsPerSession();
        accountData.maxDownloadsPerSession = account.getMaxDownloadsPerSession();
        accountData.resources = virtualFileSystemOf(account);
        accountData.ipAccessRules = ipAccessOf(account);
        accountData.version = account.getVersion();
        return accountData;
    }

    /**
     * Maps the account's redirection type to the two-value enum. A null redirection, and any type
     * that is neither a DirectoryRedirection nor a ManagementRedirection, falls back to STORAGE,
     * the same result as a directory redirection.
     */
    private UserData.LoginRedirection loginRedirectionOf(Account account) {
        LoginRedirection loginRedirection = account.getLoginRedirection();
        if (loginRedirection != null) {

            // isAssignableFrom on the runtime class also matches subclasses, so for this non-null
            // value it behaves like instanceof.
            if (DirectoryRedirection.class.isAssignableFrom(loginRedirection.getClass()))
                return UserData.LoginRedirection.STORAGE;
            if (ManagementRedirection.class.isAssignableFrom(loginRedirection.getClass()))
                return UserData.LoginRedirection.MANAGEMENT;
        }

        return UserData.LoginRedirection.STORAGE;
    }

    /**
     * Only mask-based verifiers can be described. A null verifier or any other kind yields an
     * empty list, so an account without rules looks the same to clients as one with a different
     * verifier.
     */
    private List<UserData.IpAccessRuleData> ipAccessOf(Account account) {
        IPAccessVerifier ipAccessVerifier = account.getIpAccessVerifier();
        if (ipAccessVerifier instanceof MaskIPAccessVerifier) {

            List<MaskIPAccessVerifier.IPMask> ipMasks = ((MaskIPAccessVerifier) ipAccessVerifier).getMasks();

            List<UserData.IpAccessRuleData> ipAccessRules = new ArrayList<UserData.IpAccessRuleData>(ipMasks.size());
            for (MaskIPAccessVerifier.IPMask ipMask : ipMasks) {

                UserData.IpAccessRuleData ipAccessRule = new UserData.IpAccessRuleData();
                ipAccessRule.mask = ipMask.getMask();
                ipAccessRule.reason = ipMask.getReason();
                ipAccessRule.allowed = ipMask.isAllowed();

                ipAccessRules.add(ipAccessRule);
            }

            return ipAccessRules;
        }

        // Collections.emptyList is immutable, unlike the list built in the branch above.
        return Collections.emptyList();
    }

    /**
     * Builds one VirtualFileData per resource, in the account's order, and always sets the fields
     * every descriptor has. Local descriptors add real path, indexing, creation, PGP and
     * data-loss-prevention settings. Remote ones add only their name and force indexable and
     * createIfNotExists to false. A descriptor of any other type keeps just the common fields.
     */
    private List<VirtualFileData> virtualFileSystemOf(Account account) {

        List<VirtualFileData> vfs = new ArrayList<VirtualFileData>();
        for (VirtualFileDescriptor fileDescriptor : account.getResources()) {
            VirtualFileData fileData = new VirtualFileData();
            // Every root spelling is reported as VfsPaths.emptyPath(), so clients see one canonical
            // root.
            fileData.path = VfsPaths.isRoot(fileDescriptor.getPath()) ? VfsPaths.emptyPath() : fileDescriptor.getPath();
            fileData.permissions = fileDescriptor.getAccessPermissions();
            fileData.secured = fileDescriptor.isSecured();
            fileData.denied = fileDescriptor.isDenied();

            if (fileDescriptor instanceof VirtualLocalFileDescriptor) {
                VirtualLocalFileDescriptor localFileDescriptor = (VirtualLocalFileDescriptor) fileDescriptor;
                fileData.realPath = localFileDescriptor.getRealPath();
                // indexable is read through the base descriptor, but only local resources report
                // it.
                fileData.indexable = fileDescriptor.isIndexable();
                fileData.createIfNotExists = localFileDescriptor.getCreateIfNotExists();
                fileData.pgpEncryption = pgpEncryptionFor(localFileDescriptor.getPgpEncryption());
                fileData.dataLossPrevention = localFileDescriptor.getDataLossPrevention();

            } else if (fileDescriptor instanceof VirtualRemoteFileDescriptor) {
                VirtualRemoteFileDescriptor remoteFileDescriptor = (VirtualRemoteFileDescriptor) fileDescriptor;
                fileData.name = remoteFileDescriptor.getName();
                fileData.indexable = false;
                fileData.createIfNotExists = false;
            }

            vfs.add(fileData);
        }

        return vfs;
    }

    /**
     * Always returns an object; for a null PgpEncryption, enabled keeps its default value.
     */
    private VirtualFileData.PgpEncryptionData pgpEncryptionFor(PgpEncryption pgpEncryption) {
        VirtualFileData.PgpEncryptionData pgpEncryptionData = new VirtualFileData.PgpEncryptionData();

        if (pgpEncryption != null) {
            pgpEncryptionData.enabled = pgpEncryption.isEnabled();
        }

        return pgpEncryptionData;
    }
}
