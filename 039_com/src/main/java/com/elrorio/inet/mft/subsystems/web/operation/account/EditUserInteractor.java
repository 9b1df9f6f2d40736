/*
 * Validates an edit request against the calling user's permissions, copies its fields onto the
 * stored account found by the request's login, saves it through the caller and returns a UserInfo
 * built from the result. Validation failures pass through unchanged, and any other Throwable is
 * wrapped in an OperationException. Virtual file resources and IP access rules are rebuilt from
 * the request instead of being merged with the stored ones. The request's groups decide both which
 * file system the validator checks and which groups are saved, so validation and editing must read
 * the same permission.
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

/**
 * Applies an edited UserData to an account the caller manages and stores it. Settings behind a
 * permission the caller lacks keep their stored values.
 */
public class EditUserInteractor extends UserInteractor<UserData, UserInfo> {

    /**
     * Validation runs before the account is fetched for editing, so a rejected request never
     * modifies an account object; only the ValidationException is rethrown as-is, and checked or
     * runtime failures alike become OperationException.
     */
    @Override
    public UserInfo call(UserData request, OperationContext context)
            throws OperationException, Validator.ValidationException {

        try {
            validate(request, context);

            Account account = editAccount(context.user.accountFor(request.username), request, context.user);
            context.user.updateAccount(account);

            return UserInfo.infoOf(account);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    /**
     * Each assert throws on failure, so the first failing check ends validation and later checks
     * are skipped.
     */
    private void validate(UserData userData, OperationContext context)
            throws OperationException, Validator.ValidationException {

        UserValidator validator = new UserValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertManagedUser(userData.username, context.user);
        validator.assertEmailValid(userData.email, userData.username);
        // The expiration time is checked after the same endOfDay conversion that editAccount
        // stores, so the checked and stored values match.
        validator.assertExpirationDateValid(endOfDay(userData.expirationTime));
        validator.assertQuotasValid(userData, context.user);
        // The file system is checked against the groups the account will end up with: the
        // requested groups when the caller may change groups, otherwise the stored groups, which
        // editAccount leaves untouched in that case.
        if (context.user.role().allows(User.Permission.USER_GROUPS_CONTROL)) {
            validator.assertVirtualFileSystemValid(userData, Arrays.asList(userData.groups), context);
        } else {
            validator.assertVirtualFileSystemValid(userData, context.user.accountFor(userData.username).getGroups(), context);
        }
    }

    private Account editAccount(Account account, UserData userData, User admin) throws Exception {

        // The request's name goes into the account's username property; the login, taken from
        // request.username, is never changed here.
        account.setUsername(userData.name);
        account.setEmailAddress(normalizeEmail(userData.email));
        account.setCompany(companyFor(userData.company));
        account.setPhone(phoneFor(userData.phone));
        account.setNotes(userData.notes);
        account.setEnabled(userData.enabled);
        account.setSecured(userData.secured);
        account.setExpirationDate(endOfDay(userData.expirationTime));
        account.setEmailFileTransferAllowed(userData.emailFileTransferAllowed);
        account.setLoginRedirection(loginRedirectionFor(userData));

        // editing one's own account requires the personal password permission to change this setting
        if (!admin.username().equals(account.getLogin())) {
            account.setPasswordChangingAllowed(userData.passwordChangingAllowed);
        } else if (admin.role().allows(User.Permission.PERSONAL_PASSWORD_CONTROL)) {
            account.setPasswordChangingAllowed(userData.passwordChangingAllowed);
        }

        if (admin.role().allows(User.Permission.USER_GROUPS_CONTROL)) {
            account.setGroups(new HashSet<>(Arrays.asList(userData.groups)));
        }

        if (admin.role().allows(User.Permission.USER_MULTI_FACTOR_AUTH_CONTROL)) {
            account.setUsePhoneAuthentication(userData.usePhoneAuthentication);
        }
        // Unlike phone authentication above, this flag is applied without any permission check.
        account.setSftpPublicKeyAuthenticationRequired(userData.sftpPublicKeyAuthenticationRequired);

        if (admin.role().allows(User.Permission.QUOTA_CONTROL)) {
            account.setUploadsQuota(quotaFor(userData.uploadsQuota));
            account.setDownloadsQuota(quotaFor(userData.downloadsQuota));
            account.setTransfersQuota(quotaFor(userData.transfersQuota));
            account.setMaxTransferRateBytesPerSecond(userData.maxTransferRate);
            account.setMaxUploadsPerSession(userData.maxUploadsPerSession);
            account.setMaxDownloadsPerSession(userData.maxDownloadsPerSession);
        }

        // A non-empty request list replaces all resources; entries for which fileDescriptorFor
        // returns null are dropped. An empty list clears the resources only when the account has
        // groups after the group step above, e.g. groups {"a"} gives an empty array, while no
        // groups keeps the stored resources.
        if (!userData.resources.isEmpty()) {
            List<VirtualFileDescriptor> resources = new ArrayList<>(userData.resources.size());
            for (VirtualFileData data : userData.resources) {
                VirtualFileDescriptor fileDescriptor = fileDescriptorFor(data);
                if (fileDescriptor != null) {
                    resources.add(fileDescriptor);
                }
            }

            account.setResources(resources.toArray(new VirtualFileDescriptor[resources.size()]));
        } else if (!account.getGroups().isEmpty()) {
            account.setResources(new VirtualFileDescriptor[0]);
        }
        // IP rules are always replaced: each request rule becomes one mask, and an empty list
        // installs a NullVerifier in place of any stored masks.
        if (!userData.ipAccessRules.isEmpty()) {
            List<MaskIPAccessVerifier.IPMask> ipMasks = new ArrayList<>(userData.ipAccessRules.size());
            for (UserData.IpAccessRuleData data : userData.ipAccessRules) {
                ipMasks.add(maskFor(data));
            }

            account.setIpAccessVerifier(new MaskIPAccessVerifier(ipMasks));
        } else {
            account.setIpAccessVerifier(new IPAccessVerifier.NullVerifier());
        }
        // Tags already on the account are merged with the editing user's tags rather than taken
        // from the request.
        account.setTags(mergeTags(account.getTags(), admin.tags()));

        // The version comes from the request, which GetUserInteractor fills from the stored
        // account.
        account.setVersion(userData.version);

        return account;
    }

    /**
     * realPath takes precedence over name: an entry with both becomes a local descriptor, one with
     * only a name becomes a remote descriptor, and one with neither (null or empty) yields null.
     */
    private VirtualFileDescriptor fileDescriptorFor(VirtualFileData data) {
        if (data.realPath != null && !data.realPath.isEmpty()) {
            return new VirtualLocalFileDescriptor(
                    data.path,
                    data.permissions,
                    data.secured,
                    data.denied,
                    data.indexable,
                    data.realPath,
                    data.createIfNotExists,
                    pgpEncryptionFor(data.pgpEncryption),
                    data.dataLossPrevention);
        } else if (data.name != null && !data.name.isEmpty()) {
            return new VirtualRemoteFileDescriptor(
                    data.path,
                    data.permissions,
                    data.secured,
                    data.denied,
                    data.indexable,
                    data.name);
        }

        return null;
    }

    /**
     * Missing encryption data gives a default PgpEncryption; present data gives one with a new
     * PgpFileKeyProvider and the requested enabled flag.
     */
    private PgpEncryption pgpEncryptionFor(VirtualFileData.PgpEncryptionData data) {
        return data != null ?
                new PgpEncryption(new PgpFileKeyProvider(), data.enabled) :
                new PgpEncryption();
    }

    private MaskIPAccessVerifier.IPMask maskFor(UserData.IpAccessRuleData data) {

        return data.mask.indexOf('/') > 0 ?
                new MaskIPAccessVerifier.CIDRSubNetMask(data.mask, data.reason, data.allowed) :
                new MaskIPAccessVerifier.WildcardIPMask(data.mask, data.reason, data.allowed);
    }
}
