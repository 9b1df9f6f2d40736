/*
 * Loads an account the caller manages, by login, and maps it to a UserData in the shape
 * EditUserInteractor accepts, including the version. The only check is that the caller manages the
 * named user; a ValidationException passes through and any other Throwable is wrapped in an
 * OperationException. Optional parts such as company, phone, quotas and expiration stay null when
 * the account lacks them. Login redirection, IP rules and resources are mapped according to the
 * runtime type of the stored objects.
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
import com.elrorio.inet.vfs.PathUtil;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetUserInteractor implements Interactor<String, UserData> {

    @Override
    public UserData call(String request, OperationContext context)
            throws OperationException, Validator.ValidationException {

        try {
            validate(request, context);

            // The request string is the account's login.
            return accountDataFor(context.user.accountFor(request));
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String request, OperationContext context)
            throws OperationException, Validator.ValidationException {

        new UserValidator().assertManagedUser(request, context.user);
    }

    private UserData accountDataFor(Account account) {

        UserData accountData = new UserData();
        // Login and username are swapped into the request's username and name fields, the reverse
        // of what EditUserInteractor reads.
        accountData.username = account.getLogin();
        accountData.name = account.getUsername();
        accountData.email = account.getEmailAddress();
        // Only the company's name is exposed; it is null when the account has no company.
        accountData.company = account.getCompany() != null ? account.getCompany().getName() : null;
        if(account.getPhone() != null) {
            accountData.phone = new UserData.PhoneData();
            accountData.phone.code = account.getPhone().getCode();
            accountData.phone.number = account.getPhone().getNumber();
            accountData.phone.extension = account.getPhone().getExtension();
        }
        accountData.notes = account.getNotes();
        // Groups come from a collection, so their order in the array follows that collection's
        // iteration order.
        accountData.groups = account.getGroups().toArray(new String[account.getGroups().size()]);
        accountData.loginRedirection = loginRedirectionOf(account);
        // A missing expiration date leaves expirationTime null instead of a zero value.
        accountData.expirationTime = account.getExpirationDate() != null ? account.getExpirationDate().getTime() : null;
        accountData.enabled = account.isEnabled();
        accountData.secured = account.isSecured();
        accountData.passwordChangingAllowed = account.isPasswordChangingAllowed();
        accountData.emailFileTransferAllowed = account.isEmailFileTransferAllowed();
        accountData.usePhoneAuthentication = account.isUsePhoneAuthentication();
        accountData.sftpPublicKeyAuthenticationRequired = account.isSftpPublicKeyAuthenticationRequired();
        // Each quota object is created only when the account has that quota, so an absent quota
        // stays null in the result.
        if(account.getUploadsQuota() != null) {
            accountData.uploadsQuota = new UserData.QuotaData();
            accountData.uploadsQuota.bytes = account.getUploadsQuota().getBytes();
            accountData.uploadsQuota.resetPeriod = account.getUploadsQuota().getResetPeriod();
        }
        if(account.getDownloadsQuota() != null) {
            accountData.downloadsQuota = new UserData.QuotaData();
            accountData.downloadsQuota.bytes = account.getDownloadsQuota().getBytes();
            accountData.downloadsQuota.resetPeriod = account.getDownloadsQuota().getResetPeriod();
        }
        if(account.getTransfersQuota() != null) {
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
     * Only a ManagementRedirection or a subclass gives MANAGEMENT; a DirectoryRedirection, any
     * other type and null all give STORAGE.
     */
    private UserData.LoginRedirection loginRedirectionOf(Account account) {

        LoginRedirection redirection = account.getLoginRedirection();
        if(redirection != null) {
            if(DirectoryRedirection.class.isAssignableFrom(redirection.getClass())) {
                return UserData.LoginRedirection.STORAGE;
            } else if(ManagementRedirection.class.isAssignableFrom(redirection.getClass())) {
                return UserData.LoginRedirection.MANAGEMENT;
            }
        }

        return UserData.LoginRedirection.STORAGE;
    }

    /**
     * Rules are listed only for a MaskIPAccessVerifier, one per mask in its order; any other
     * verifier, such as the NullVerifier that EditUserInteractor installs for an empty rule list,
     * gives an empty immutable list.
     */
    private List<UserData.IpAccessRuleData> ipAccessOf(Account account) {
        IPAccessVerifier ipAccessVerifier = account.getIpAccessVerifier();
        if(ipAccessVerifier instanceof MaskIPAccessVerifier) {
            List<MaskIPAccessVerifier.IPMask> masks = ((MaskIPAccessVerifier) ipAccessVerifier).getMasks();
            List<UserData.IpAccessRuleData> ipAccessRules = new ArrayList<>(masks.size());
            for(MaskIPAccessVerifier.IPMask mask : masks) {
                UserData.IpAccessRuleData rule = new UserData.IpAccessRuleData();
                rule.mask = mask.getMask();
                rule.reason = mask.getReason();
                rule.allowed = mask.isAllowed();

                ipAccessRules.add(rule);
            }

            return ipAccessRules;
        }

        return Collections.emptyList();
    }

    /**
     * Every resource yields one entry with path, permissions and the secured and denied flags; a
     * blank path is reported as the default path. Local resources add their storage details and
     * remote ones their name, while other descriptor types carry only the common fields.
     */
    private List<VirtualFileData> virtualFileSystemOf(Account account) {

        List<VirtualFileData> virtualFileSystem = new ArrayList<>();
        for(VirtualFileDescriptor resource : account.getResources()) {
            VirtualFileData fileData = new VirtualFileData();
            fileData.path = PathUtil.isBlank(resource.getPath()) ? PathUtil.defaultPath() : resource.getPath();
            fileData.permissions = resource.getAccessPermissions();
            fileData.secured = resource.isSecured();
            fileData.denied = resource.isDenied();

            if(resource instanceof VirtualLocalFileDescriptor) {
                VirtualLocalFileDescriptor localResource = (VirtualLocalFileDescriptor) resource;
                fileData.realPath = localResource.getRealPath();
                fileData.indexable = resource.isIndexable();
                fileData.createIfNotExists = localResource.getCreateIfNotExists();
                fileData.pgpEncryption = pgpEncryptionFor(localResource.getPgpEncryption());
                fileData.dataLossPrevention = localResource.getDataLossPrevention();
            } else if(resource instanceof VirtualRemoteFileDescriptor) {
                fileData.name = ((VirtualRemoteFileDescriptor) resource).getName();
                // Remote resources are always reported as not indexable and not created on demand,
                // whatever the descriptor holds.
                fileData.indexable = false;
                fileData.createIfNotExists = false;
            }

            virtualFileSystem.add(fileData);
        }

        return virtualFileSystem;
    }

    /**
     * Always returns an object, so a missing PgpEncryption leaves only enabled at its default.
     * Because the data is never null, sending it back unchanged makes EditUserInteractor build a
     * PgpEncryption with a PgpFileKeyProvider.
     */
    private VirtualFileData.PgpEncryptionData pgpEncryptionFor(PgpEncryption pgpEncryption) {
        VirtualFileData.PgpEncryptionData pgpEncryptionData = new VirtualFileData.PgpEncryptionData();
        if (pgpEncryption != null) {
            pgpEncryptionData.enabled = pgpEncryption.isEnabled();
        }

        return pgpEncryptionData;
    }
}
