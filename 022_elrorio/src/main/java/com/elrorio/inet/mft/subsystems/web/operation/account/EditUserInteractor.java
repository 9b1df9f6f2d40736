package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.filetransfer.MaskIPAccessVerifier;
import com.elrorio.inet.filetransfer.PgpFileKeyProvider;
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
    public UserInfo call(final UserData user, final OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(user, context);
            final Account editedAccount = editAccount(context.user.accountFor(user.username), user, context.user);
            context.user.updateAccount(editedAccount);
            return UserInfo.infoOf(editedAccount);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(final UserData user, final OperationContext context) throws OperationException, Validator.ValidationException {
        final UserValidator generalValidator = new UserValidator();
        generalValidator.assertPermissionGranted(context.user);
        generalValidator.assertManagedUser(user.username, context.user);
        generalValidator.assertEmailValid(user.email);
        generalValidator.assertExpirationDateValid(endOfDay(user.expirationTime));
        generalValidator.assertQuotasValid(user, context.user);
        if (context.user.role().allows(User.Permission.USER_GROUPS_CONTROL)) {
            generalValidator.assertVirtualFileSystemValid(user, Arrays.asList(user.groups), context);
        } else {
            generalValidator.assertVirtualFileSystemValid(user, context.user.accountFor(user.username).getGroups(), context);
        }
    }

    private Account editAccount(final Account account, final UserData user, final User editor) throws Exception {
        account.setUsername(user.name);
        account.setEmailAddress(normalizeEmail(user.email));
        account.setCompany(companyFor(user.company));
        account.setPhone(phoneFor(user.phone));
        account.setEnabled(user.enabled);
        account.setSecured(user.secured);
        account.setExpirationDate(endOfDay(user.expirationTime));
        account.setPasswordChangingAllowed(user.passwordChangingAllowed);
        account.setEmailFileTransferAllowed(user.emailFileTransferAllowed);
        account.setLoginRedirection(loginRedirectionFor(user));
        if (editor.role().allows(User.Permission.USER_GROUPS_CONTROL)) {
            account.setGroups(new HashSet<>(Arrays.asList(user.groups)));
        }
        if (editor.role().allows(User.Permission.USER_MULTI_FACTOR_AUTH_CONTROL)) {
            account.setUsePhoneAuthentication(user.usePhoneAuthentication);
        }
        if (editor.role().allows(User.Permission.QUOTA_CONTROL)) {
            account.setUploadsQuota(quotaFor(user.uploadsQuota));
            account.setDownloadsQuota(quotaFor(user.downloadsQuota));
            account.setTransfersQuota(quotaFor(user.transfersQuota));
            account.setMaxTransferRateBytesPerSecond(user.maxTransferRate);
            account.setMaxUploadsPerSession(user.maxUploadsPerSession);
            account.setMaxDownloadsPerSession(user.maxDownloadsPerSession);
        }
        if (!account.getLogin().equals(editor.username())) {
            account.setOwner(editor.username());
        }
        if (!user.resources.isEmpty()) {
            final List<VirtualFileDescriptor> descriptors = new ArrayList<>(user.resources.size());
            for (final VirtualFileData tree : user.resources) {
                final VirtualFileDescriptor descriptor = tree != null ? fileDescriptorFor(tree) : null;
                if (descriptor != null) {
                    descriptors.add(descriptor);
                }
            }
            account.setResources(descriptors.toArray(new VirtualFileDescriptor[descriptors.size()]));
        } else if (!account.getGroups().isEmpty()) {
            account.setResources(new VirtualFileDescriptor[0]);
        }
        if (!user.ipAccessRules.isEmpty()) {
            final List<MaskIPAccessVerifier.IPMask> masks = new ArrayList<>(user.ipAccessRules.size());
            for (final UserData.IpAccessRuleData rule : user.ipAccessRules) {
                masks.add(maskFor(rule));
            }
            account.setIpAccessVerifier(new MaskIPAccessVerifier(masks));
        } else {
            account.setIpAccessVerifier(new IPAccessVerifier.NullVerifier());
        }
        account.setTags(mergeTags(account.getTags(), editor.tags()));
        account.setVersion(user.version);
        return account;
    }

    private VirtualFileDescriptor fileDescriptorFor(final VirtualFileData tree) {
        if (tree.realPath != null && !tree.realPath.isEmpty()) {
            return new VirtualLocalFileDescriptor(
                    tree.path,
                    tree.permissions,
                    tree.secured,
                    tree.denied,
                    tree.indexable,
                    tree.realPath,
                    tree.createIfNotExists,
                    pgpEncryptionFor(tree.pgpEncryption),
                    tree.dataLossPrevention
            );
        }
        if (tree.name != null && !tree.name.isEmpty()) {
            return new VirtualRemoteFileDescriptor(
                    tree.path,
                    tree.permissions,
                    tree.secured,
                    tree.denied,
                    tree.indexable,
                    tree.name
            );
        }
        return null;
    }

    private PgpEncryption pgpEncryptionFor(final VirtualFileData.PgpEncryptionData encryption) {
        return encryption != null
                ? new PgpEncryption(new PgpFileKeyProvider(), encryption.enabled)
                : new PgpEncryption();
    }

    private MaskIPAccessVerifier.IPMask maskFor(final UserData.IpAccessRuleData rule) {
        return rule.mask.indexOf('/') > 0
                ? new MaskIPAccessVerifier.CIDRSubNetMask(rule.mask, rule.reason, rule.allowed)
                : new MaskIPAccessVerifier.WildcardIPMask(rule.mask, rule.reason, rule.allowed);
    }
}
