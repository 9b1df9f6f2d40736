/*
 * Updates an existing managed account from submitted user data and returns a summary built by
 * UserInfo.infoOf. call validates the request, loads the account through the acting user,
 * overwrites its fields in editAccount, and passes the result to updateAccount. The
 * password-change flag, groups, phone authentication and quota settings are overwritten only when
 * the editor's role grants the matching permission, so without it the stored values stay.
 * Validation errors propagate unchanged; any other throwable is wrapped in an OperationException.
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
            validate(data, context);
            // The account is fetched only after validate has passed, so a username the caller does
            // not manage is rejected before any field is touched.
            Account account = editAccount(context.user.accountFor(data.username), data, context.user);
            context.user.updateAccount(account);
            return UserInfo.infoOf(account);
        } catch (Validator.ValidationException e) {
            // Rethrown as is so callers can tell validation failures apart; otherwise the
            // Throwable catch below would wrap them.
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
        // The same endOfDay conversion is applied when the date is stored, so the checked value
        // equals the saved value.
        validator.assertExpirationDateValid(endOfDay(data.expirationTime));
        validator.assertQuotasValid(data, context.user);
        // With group control the submitted groups are validated, since editAccount will store
        // them; without it the account's current groups are used, because they will not change.
        if (context.user.role().allows(User.Permission.USER_GROUPS_CONTROL))
            validator.assertVirtualFileSystemValid(data, Arrays.asList(data.groups), context);
        else
            validator.assertVirtualFileSystemValid(data, context.user.accountFor(data.username).getGroups(), context);
    }

    private Account editAccount(Account account, UserData data, User editor) throws Exception {
        // The display name comes from data.name, while data.username only selects the account;
        // nothing here changes the login.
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
        // editing one's own account requires personal password control to change this flag
        if (!editor.username().equals(account.getLogin()) || editor.role().allows(User.Permission.PERSONAL_PASSWORD_CONTROL))
            account.setPasswordChangingAllowed(data.passwordChangingAllowed);
        // Wrapping in a HashSet collapses duplicate group names in the submitted array.
        if (editor.role().allows(User.Permission.USER_GROUPS_CONTROL))
            account.setGroups(new HashSet<>(Arrays.asList(data.groups)));
        // Without multi-factor control the flag keeps its stored value.
        if (editor.role().allows(User.Permission.USER_MULTI_FACTOR_AUTH_CONTROL))
            account.setUsePhoneAuthentication(data.usePhoneAuthentication);
        account.setSftpPublicKeyAuthenticationRequired(data.sftpPublicKeyAuthenticationRequired);
        if (editor.role().allows(User.Permission.QUOTA_CONTROL)) {
            account.setUploadsQuota(quotaFor(data.uploadsQuota));
            account.setDownloadsQuota(quotaFor(data.downloadsQuota));
            account.setTransfersQuota(quotaFor(data.transfersQuota));
            account.setMaxTransferRateBytesPerSecond(data.maxTransferRate);
            account.setMaxUploadsPerSession(data.maxUploadsPerSession);
            account.setMaxDownloadsPerSession(data.maxDownloadsPerSession);
        }
        // A non-empty resource list replaces the stored one entirely, and an entry that
        // fileDescriptorFor cannot classify becomes a null element. An empty list clears resources
        // only when the account, after the group update above, has groups; otherwise the existing
        // resources stay.
        if (!data.resources.isEmpty()) {
            List<VirtualFileDescriptor> resources = new ArrayList<>(data.resources.size());
            for (VirtualFileData virtualFileData : data.resources) {
                VirtualFileDescriptor vfd = fileDescriptorFor(virtualFileData);
                resources.add(vfd);
            }
            account.setResources(resources.toArray(new VirtualFileDescriptor[resources.size()]));
        }
        else
            if (!account.getGroups().isEmpty())
                account.setResources(new VirtualFileDescriptor[0]);
        // IP rules are always replaced: an empty list installs a NullVerifier, dropping any
        // earlier masks.
        if (!data.ipAccessRules.isEmpty()) {
            List<MaskIPAccessVerifier.IPMask> masks = new ArrayList<>(data.ipAccessRules.size());
            for (UserData.IpAccessRuleData ruleData : data.ipAccessRules)
                masks.add(maskFor(ruleData));
            account.setIpAccessVerifier(new MaskIPAccessVerifier(masks));
        }
        else
            account.setIpAccessVerifier(new IPAccessVerifier.NullVerifier());
        // The editor's tags are merged into the account's current tags through the inherited
        // mergeTags.
        account.setTags(mergeTags(account.getTags(), editor.tags()));
        // The version comes from the submitted data, carrying the value read by the client into
        // the update.
        account.setVersion(data.version);
        return account;
    }

    /**
     * A non-empty realPath selects a local descriptor and wins over name; a non-empty name alone
     * selects a remote one; with neither, null is returned.
     */
    private VirtualFileDescriptor fileDescriptorFor(VirtualFileData vfd) {
        if (vfd.realPath != null && !vfd.realPath.isEmpty())
            return new VirtualLocalFileDescriptor(vfd.path, vfd.permissions, vfd.secured, vfd.denied, vfd.indexable,
                    vfd.realPath, vfd.createIfNotExists, pgpEncryptionFor(vfd.pgpEncryption), vfd.dataLossPrevention);
        else if (vfd.name != null && !vfd.name.isEmpty())
            return new VirtualRemoteFileDescriptor(vfd.path, vfd.permissions, vfd.secured, vfd.denied, vfd.indexable,
                    vfd.name, vfd.createIfNotExists);
        return null;
    }

    private PgpEncryption pgpEncryptionFor(VirtualFileData.PgpEncryptionData vfd) {
        // Missing PGP data gives a default-constructed PgpEncryption; otherwise a file key
        // provider is used with the submitted enabled flag.
        return vfd != null ? new PgpEncryption(new PgpFileKeyProvider(), vfd.enabled) : new PgpEncryption();
    }

    private MaskIPAccessVerifier.IPMask maskFor(UserData.IpAccessRuleData rule) {
        return rule.mask.indexOf('/') > 0 ? new MaskIPAccessVerifier.CIDRSubNetMask(rule.mask, rule.reason, rule.allowed)
                                    : new MaskIPAccessVerifier.WildcardIPMask(rule.mask, rule.reason, rule.allowed);
    }
}
