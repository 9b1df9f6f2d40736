package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.UiTheme;
import com.elrorio.inet.mft.LicenseUserCountEvent;
import com.elrorio.inet.mft.LicenseInfoEvent;
import com.elrorio.inet.mft.subsystems.MailAddressEvaluators;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.PasswordValidator;
import com.elrorio.inet.mft.subsystems.web.operation.storage.VirtualFileData;
import com.elrorio.inet.mft.subsystems.web.operation.storage.VirtualFileSystemValidator;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;

import java.util.Date;
import java.util.Iterator;

public class UserValidator implements Validator {

	private static final String[] messages;

	// Decodes the message table from two encoded sources, each made of length-prefixed parts.
	static {
		String[] decoded = new String[20];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		int partLength = 24;
		int key = 14;
		int position = -1;
		boolean lastSource = false;

		while (true) {
			position++;
			char[] chars = source.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 61;
					break;
				case 1:
					mask = 100;
					break;
				case 2:
					mask = 127;
					break;
				case 3:
					mask = 7;
					break;
				case 4:
					mask = 27;
					break;
				case 5:
					mask = 74;
					break;
				default:
					mask = 22;
				}

				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < sourceLength) {
				partLength = source.charAt(position);
				continue;
			}

			if (lastSource) {
				break;
			}

			source = "";
			sourceLength = source.length();
			partLength = '!';
			position = -1;
			key = 107;
			lastSource = true;
		}

		messages = decoded;
	}

	public void assertPermissionGranted(User user) throws OperationException {
		User.Role role = user.role();
		if (role.allows(User.Permission.USER_CONTROL)) {
			return;
		}
		if (role.allows(User.Permission.USER_NON_OWNED_CONTROL)) {
			return;
		}
		if (role.allows(User.Permission.FILE_SHARING_INTERNAL)) {
			return;
		}
		throw new OperationException.OperationNotAllowedException();
	}

	public void assertManagedUser(String username, User user) throws OperationException, ValidationException {
		Validator.Util.assertIsTrue(user.role().allows(User.Permission.USER_READING), messages[0]);
		Validator.Util.assertStringValid(username, messages[3]);
		Validator.Util.assertNotNull(user.accountFor(username), messages[4]);
	}

	public void assertMultiFactorAuthControlAllowed(User user) throws ValidationException {
		Validator.Util.assertIsTrue(user.role().allows(User.Permission.USER_MULTI_FACTOR_AUTH_CONTROL), messages[4]);
	}

	public void assertLicenseUserCountNotExceeded(OperationContext context) throws OperationException, ValidationException {
		Validator.Util.assertIsTrue(!this.isLicenseUsersCountExceed(context), messages[17], this.licenseDisplayName(context));
	}

	public void assertOwnedUserCountNotExceeded(User user) throws OperationException, ValidationException {
		Validator.Util.assertIsTrue(user.maxOwnedUsers() == null || user.totalOwnedUsers() < user.maxOwnedUsers().intValue(), messages[5], user.maxOwnedUsers());
	}

	public void assertLoginValid(UserData data, OperationContext context) throws OperationException, ValidationException {
		UserData.guard();
		Validator.Util.assertStringValid(data.username, messages[16]);
		Validator.Util.assertIsTrue(!context.user.accountExists(data.username), messages[12], data.username);
		PasswordValidator validator = new PasswordValidator();
		validator.assertUsernameCompliant(data.username, context.user.domainName(), context);
		if (Parameters.isGuardEnabled()) {
			UserData.setGuard(new String[3]);
		}

	}

	public void assertPasswordValid(UserData data, OperationContext context) throws ValidationException {
		PasswordValidator validator = new PasswordValidator();
		validator.assertPermissionGranted(context.user, data.username, false);
		validator.assertPasswordCompliant(new String(data.getPassword()), context.user.domainName(), context);
	}

	public void assertEmailValid(String emails, String evaluatorName) throws ValidationException {
		String[] guard = UserData.guard();
		if (emails == null || emails.isEmpty()) {
			return;
		}

		String[] addresses = StringUtils.splitAny(emails, messages[13], false);
		int length = addresses.length;
		int i = 0;
		while (i < length) {
			String address = addresses[i];
			String name = evaluatorName != null && !evaluatorName.isEmpty() ? evaluatorName : MailAddressEvaluators.defaultEvaluator;
			Validator.Util.assertEmailValid((String) MailAddressEvaluators.evaluatorFor(name).evaluate(address), messages[2]);
			i++;
			if (guard == null) {
				break;
			}
		}

	}

	public void assertUiThemeValid(String themeName, OperationContext context) throws OperationException, ValidationException {
		if (themeName == null || themeName.isEmpty()) {
			return;
		}

		Validator.Util.assertIsTrue(context.server.themes.contains(themeName), messages[10]);
	}

	public void assertCustomThemeValid(UiTheme theme, OperationContext context) throws ValidationException, OperationException {
		if (theme != null) {
			Validator.Util.assertStringValid(theme.name, messages[14]);
			this.assertUiThemeValid(theme.name, context);
		}

	}

	public void assertExpirationDateValid(Date expirationDate) throws ValidationException {
		if (expirationDate != null) {
			Validator.Util.assertIsTrue(System.currentTimeMillis() < expirationDate.getTime(), messages[18]);
		}

	}

	public void assertQuotasValid(UserData data, User user) throws ValidationException {
		if (!user.role().allows(User.Permission.QUOTA_CONTROL)) {
			Validator.Util.assertIsTrue(data.uploadsQuota == null && data.downloadsQuota == null && data.transfersQuota == null, messages[4]);
		}

		if (data.uploadsQuota != null) {
			Validator.Util.assertIsTrue(data.uploadsQuota.bytes > 0L, messages[9]);
			Validator.Util.assertIsTrue(data.uploadsQuota.resetPeriod > 0L, messages[15]);
		}

		if (data.downloadsQuota != null) {
			Validator.Util.assertIsTrue(data.downloadsQuota.bytes > 0L, messages[6]);
			Validator.Util.assertIsTrue(data.downloadsQuota.resetPeriod > 0L, messages[11]);
		}

		if (data.transfersQuota != null) {
			Validator.Util.assertIsTrue(data.transfersQuota.bytes > 0L, messages[6]);
			Validator.Util.assertIsTrue(data.transfersQuota.resetPeriod > 0L, messages[11]);
		}

		if (data.maxTransferRate != null) {
			Validator.Util.assertIsTrue(data.maxTransferRate > 0L, messages[8]);
		}

		if (data.maxUploadsPerSession != null) {
			Validator.Util.assertIsTrue(data.maxUploadsPerSession.intValue() > 0, messages[19]);
		}

		if (data.maxDownloadsPerSession != null) {
			Validator.Util.assertIsTrue(data.maxDownloadsPerSession.intValue() > 0, messages[7]);
		}
	}

	public void assertVirtualFileSystemValid(UserData data, Iterable<String> groupNames, OperationContext context) throws ValidationException, OperationException {
		VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
		String[] guard = UserData.guard();
		validator.assertPermissionGranted(context.user);
		if (validator.containsRootPath(data.resources)) {
			validator.assertRootPathValid(data.resources, context.user);
			for (VirtualFileData file : data.resources) {
				validator.assertVirtualFileValid(file, context.user);
				if (guard == null) {
					break;
				}
			}
			return;
		}

		try {
			Iterator<String> iterator = groupNames.iterator();

			while (iterator.hasNext()) {
				String groupName = iterator.next();
				Group group = context.user.groupFor(groupName);
				if (guard == null) {
					break;
				}
				if (validator.containsRootPath(group.getResources())) {
					return;
				}
			}
		} catch (OperationException e) {
			// a group that cannot be resolved counts as having no root path
		}

		throw new ValidationException(messages[1]);
	}

	public void assertVirtualFileSystemValid(UserData data, String templateName, OperationContext context) throws OperationException, ValidationException {
		VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
		String[] guard = UserData.guard();
		validator.assertPermissionGranted(context.user);
		validator.assertRootPathValid(data.resources, context.user);
		if (templateName != null) {
			try {
				AccountTemplate template = this.accountTemplateFor(templateName, context);
				if (template != null) {
					validator.assertResourceMappingAllowed(context.user, template.getResources());
				}
			} catch (ValidationException e) {
				throw e;
			} catch (Exception e) {
				throw OperationException.wrap(e);
			}
		}

		for (VirtualFileData file : data.resources) {
			validator.assertVirtualFileValid(file, context.user);
			if (guard == null) {
				break;
			}
		}

	}

	private AccountTemplate accountTemplateFor(String templateName, OperationContext context) throws OperationException {

		try {
			return context.server.accountTemplates.findTemplate(context.user.domainName(), templateName);
		} catch (Exception e) {
			throw new OperationException(e);
		}
	}

	private String licenseDisplayName(OperationContext context) throws OperationException {

		try {
			return context.eventContext.post(new LicenseInfoEvent()).info().type;
		} catch (EventException e) {
			throw OperationException.wrap(e);
		}
	}

	private boolean isLicenseUsersCountExceed(OperationContext context) {

		try {
			context.eventContext.post(new LicenseUserCountEvent((int) context.user.totalDomainUsers()));
			return false;
		} catch (Exception e) {
			return true;
		}
	}
}
