/*
 * Applies an edit request to an existing account. call runs validate first, and any failed
 * permission, managed-user, field or quota check throws before the account is touched. It then
 * loads the account through the caller's User, overwrites it in editAccount, passes the same
 * instance to updateAccount and returns a UserInfo built from it. validate and editAccount use the
 * same USER_GROUPS_CONTROL test, so the groups checked are the groups kept. Validation errors pass
 * through unchanged, and any other Throwable is wrapped in an OperationException.
 */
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

public class EditUserInteractor extends UserInteractor<UserData, UserInfo> {

    @Override
    public UserInfo call(UserData data, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            // This must run before editAccount, because editAccount writes straight into the
            // loaded Account and nothing here undoes those writes.
            validate(data, context);
            User user = context.user;
            Account account = editAccount(user.accountFor(data.username), data, user);
            user.updateAccount(account);
            return UserInfo.infoOf(account);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(UserData data, OperationContext context) throws OperationException, Validator.ValidationException {
        UserValidator validator = new UserValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertManagedUser(data.username, context.user);
        validator.assertEmailValid(data.email, data.username);
        validator.assertNameValid(data.name, context);
        validator.assertCompanyValid(data.company, context);
        validator.assertExpirationDateValid(endOfDay(data.expirationTime));
        validator.assertQuotasValid(data, context.user);
        // The file-system check sees the groups editAccount will end with: the requested groups
        // when the caller may change them, otherwise the stored groups, which editAccount then
        // leaves alone.
        if (context.user.role().allows(User.Permission.USER_GROUPS_CONTROL)) {
            validator.assertVirtualFileSystemValid(data, Arrays.asList(data.groups), context);
        } else {
            validator.assertVirtualFileSystemValid(data, context.user.accountFor(data.username).getGroups(), context);
        }
    }

    /**
     * Mutates and returns the account loaded by call. Fields guarded by a permission the caller
     * lacks keep their stored values.
     */
    private Account editAccount(Account account, UserData data, User user) throws Exception {
        // The request's name goes into setUsername and the login is never written; data.username
        // only locates the account.
        account.setUsername(data.name);
        account.setEmailAddress(normalizeEmail(data.email));
        account.setCompany(companyFor(data.company));
        account.setPhone(phoneFor(data.phone));
        account.setNotes(data.notes);
        account.setEnabled(data.enabled);
        account.setSecured(data.secured);
        account.setExpirationDate(endOfDay(data.expirationTime));
        account.setEmailFileTransferAllowed(data.emailFileTransferAllowed);
        account.setAdHocTransferPermissions(data.adHocTransferPermissions);
        account.setLoginRedirection(loginRedirectionFor(data));
        // Editing one's own account requires the personal password permission
        if (!user.username().equals(account.getLogin()) || user.role().allows(User.Permission.PERSONAL_PASSWORD_CONTROL)) {
            account.setPasswordChangingAllowed(data.passwordChangingAllowed);
        }
        if (user.role().allows(User.Permission.USER_GROUPS_CONTROL)) {
            account.setGroups(new HashSet<>(Arrays.asList(data.groups)));
        }
        if (user.role().allows(User.Permission.USER_MULTI_FACTOR_AUTH_CONTROL)) {
            account.setUsePhoneAuthentication(data.usePhoneAuthentication);
        }
        account.setSftpPublicKeyAuthenticationRequired(data.sftpPublicKeyAuthenticationRequired);
        // All six limits share QUOTA_CONTROL, so without it each keeps its stored value even when
        // the request carries new ones.
        if (user.role().allows(User.Permission.QUOTA_CONTROL)) {
            account.setUploadsQuota(quotaFor(data.uploadsQuota));
            account.setDownloadsQuota(quotaFor(data.downloadsQuota));
            account.setTransfersQuota(quotaFor(data.transfersQuota));
            account.setMaxTransferRateBytesPerSecond(data.maxTransferRate);
            account.setMaxUploadsPerSession(data.maxUploadsPerSession);
            account.setMaxDownloadsPerSession(data.maxDownloadsPerSession);
        }
        // A non-empty list replaces the stored resources. Null entries, and entries with neither
        // realPath nor name, are dropped, so three entries with one blank give two descriptors.
        if (!data.resources.isEmpty()) {
            List<VirtualFileDescriptor> resources = new ArrayList<>(data.resources.size());
            for (VirtualFileData resource : data.resources) {
                VirtualFileDescriptor descriptor = resource != null ? fileDescriptorFor(resource) : null;
                if (descriptor != null) {
                    resources.add(descriptor);
                }
            }
            account.setResources(resources.toArray(new VirtualFileDescriptor[resources.size()]));
        } else if (!account.getGroups().isEmpty()) {
            account.setResources(new VirtualFileDescriptor[0]);
        }
        // IP rules are always replaced: an empty list installs a NullVerifier instead of keeping
        // the old masks.
        if (!data.ipAccessRules.isEmpty()) {
            List<MaskIPAccessVerifier.IPMask> ipAccessRules = new ArrayList<>(data.ipAccessRules.size());
            for (UserData.IpAccessRuleData rule : data.ipAccessRules) {
                ipAccessRules.add(maskFor(rule));
            }
            account.setIpAccessVerifier(new MaskIPAccessVerifier(ipAccessRules));
        } else {
            account.setIpAccessVerifier(new IPAccessVerifier.NullVerifier());
        }
        account.setTags(mergeTags(account.getTags(), user.tags()));
        // The version comes from the request rather than the stored account.
        account.setVersion(data.version);
        return account;
    }

    /**
     * A non-empty realPath wins over name, so data with both becomes a local descriptor. With
     * neither the result is null, and editAccount skips it. Remote descriptors get no realPath,
     * PGP or data-loss settings.
     */
    private VirtualFileDescriptor fileDescriptorFor(VirtualFileData data) {
        if (data.realPath != null && !data.realPath.isEmpty()) {
            return new VirtualLocalFileDescriptor(
                data.path, data.permissions, data.secured, data.denied, data.indexable,
                data.realPath, data.createIfNotExists, pgpEncryptionFor(data.pgpEncryption), data.dataLossPrevention);
        } else if (data.name != null && !data.name.isEmpty()) {
            return new VirtualRemoteFileDescriptor(
                data.path, data.permissions, data.secured, data.denied, data.indexable,
                data.name, data.createIfNotExists);
        }
        return null;
    }

    /**
     * Present PGP data gets a key provider and its enabled flag; absent data gets the no-argument
     * PgpEncryption.
     */
    private PgpEncryption pgpEncryptionFor(VirtualFileData.PgpEncryptionData data) {
        return data != null
            ? new PgpEncryption(new PgpFileKeyProvider(), data.enabled)
            : new PgpEncryption();
    }

    private MaskIPAccessVerifier.IPMask maskFor(UserData.IpAccessRuleData data) {
        return data.mask.indexOf('/') > 0
            ? new MaskIPAccessVerifier.CIDRSubNetMask(data.mask, data.reason, data.allowed)
            : new MaskIPAccessVerifier.WildcardIPMask(data.mask, data.reason, data.allowed);
    }
}
