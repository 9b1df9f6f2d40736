/*
 * Validates web requests to add or edit a user account on behalf of an owning account, recording
 * the first failure it reaches on the ResponseResult. When adding, the code checks the login, the
 * license's account limit, duplicate logins and the owner's own limit, and returns at the first
 * failure. Only then does it check the password through PasswordValidator, the root path through
 * VirtualPathValidator, the expiration date and the quotas. Editing runs only the date and quota
 * checks. Account lists and license data are fetched from the domain through request objects at
 * each call.
 */
package com.elrorio.inet.mft.transport.web.accounts.validator;

import com.elrorio.inet.mft.datastore.GetAccountsCountRequest;
import com.elrorio.inet.mft.datastore.GetAccountsRequest;
import com.elrorio.inet.mft.management.server.common.AccountCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetLicenseRequest;
import com.elrorio.inet.mft.transport.web.accounts.AddUserMsg;
import com.elrorio.inet.mft.transport.web.accounts.EditUserMsg;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.PermissionException;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class UserValidator implements Validator {
    /**
     * The account doing the creation; its administration settings supply the owned-user limit, the
     * restricted directory and the resource-mapping permission.
     */
    private Account owner;
	/**
	 * Used both to parse the expiration date and, through toPattern, to show the expected format
	 * in the error.
	 */
	private SimpleDateFormat format;
	
	public UserValidator(Account owner, SimpleDateFormat format) {
        Assert.notNull(owner);
		this.owner = owner;
        Assert.notNull(format);
		this.format = format;
	}

	public void validate(WebMsg msg, ResponseResult result) {
		// EditUserMsg is tested first because it is an AddUserMsg too (it is passed to methods
		// taking AddUserMsg); testing AddUserMsg first would run the full add checks on edits.
		if (msg instanceof EditUserMsg) {
			validate((EditUserMsg) msg, result);
        } else if (msg instanceof AddUserMsg) {
			validate((AddUserMsg) msg, result);
		} else {
            throw new IllegalArgumentException("not supported message: " + msg);
        }
	}

	private void validate(AddUserMsg msg, ResponseResult result) {
        String login = msg.getLogin();
		if (!StringTools.isValidString(login)) {
            result.setErrorKey("error.invalid.login");
			return;
		}

        // The license type is fetched only when the limit is hit, to fill in the error message.
        if (isUserCountExceed(msg)) {
            result.setErrorKey("error.license.users.count.exceeded", getLicenseType(msg));
            return;
        }
        
		// The login is compared case-sensitively against every account in the domain.
		if (isExistsLogin(login, msg)) { 
			result.setErrorKey("error.exists.login", login);
			return;
		}

		DomainAdministration administration = owner.getAdministration();
		if (administration != null && administration.getMaxOwnedCount() != null) {
			int maxOwnedCount = administration.getMaxOwnedCount();
			// The new user would add one more, so reaching the limit already rejects it: with a
			// maximum of 5 and 5 owned accounts, the request fails.
			if (getOwnedUsersCount(msg) >= maxOwnedCount) {
				result.setErrorKey("error.owned.users.limit.exceed", String.valueOf(maxOwnedCount));
				return;
			}
		}

        // These four checks do not return early, so each can set an error key in turn on the same
        // result.
        validatePassword(msg, result);		
		validateRootPath(msg, result);
		validateExpirationDate(msg, result);
        validateQuotas(msg, result);
	}

	private void validate(EditUserMsg msg, ResponseResult result) {
		validateExpirationDate(msg, result);
        validateQuotas(msg, result);
	}

	private void validatePassword(AddUserMsg msg, ResponseResult result) {
        new PasswordValidator().validate(msg, result);
	}

	private void validateRootPath(AddUserMsg msg, ResponseResult result) {
		String rootPath = msg.getRootPath();
		// With no administration there is no restricted directory and proxied mapping is
		// disallowed; the validator is built with no existing resources, so only validateRealPath
		// is used.
		String restrictDir = owner.getAdministration() != null ? owner.getAdministration().getRestrictDir() : null;
		boolean allowProxiedMapping = owner.getAdministration() != null && owner.getAdministration().isAllowResourceMapping();
		new VirtualPathValidator(msg.getLogin(), restrictDir, allowProxiedMapping).validateRealPath(rootPath, msg, result);
	}
	
	private void validateExpirationDate(AddUserMsg msg, ResponseResult result) {
		// The date is parsed only to see whether it is valid; the parsed value is discarded.
		if (msg.isExpiresOnDate()) {
			try {
				msg.getExpirationDate(format);
			} catch (ParseException e) {
				result.setErrorKey("error.invalid.date.format", format.toPattern());
			}
		}
	}

    private void validateQuotas(AddUserMsg msg, ResponseResult result) {
        // Because && binds tighter than ||, each enabled quota needs a positive byte limit. Reset
        // periods are checked only once all byte limits pass, so a downloads quota of 0 bytes
        // reports only the byte-limit error.
        if (msg.isDownloadsQuotaEnabled() && msg.getMaxDownloadsBytes() <= 0 || 
            msg.isUploadsQuotaEnabled() && msg.getMaxUploadsBytes() <= 0 ||
            msg.isTransfersQuotaEnabled() && msg.getMaxTransfersBytes() <= 0) 
                result.setErrorKey("error.invalid.quota.max.bytes");
        else if (msg.isDownloadsQuotaEnabled() && msg.getDownloadsResetPeriod() <= 0 || 
            msg.isUploadsQuotaEnabled() && msg.getUploadsResetPeriod() <= 0 ||
            msg.isTransfersQuotaEnabled() && msg.getTransfersResetPeriod() <= 0) 
                result.setErrorKey("error.invalid.quota.reset.period");
	}

    private boolean isExistsLogin(String login, AddUserMsg msg) {
        Account[] accounts = getDomainAccounts(msg);
		for (int i = 0; i < accounts.length; i++) {
			if (accounts[i].getLogin().equals(login))
                return true;
		} 
		return false;
	}

	private int getOwnedUsersCount(AddUserMsg msg) {
		int ownedUsersCount = 0;
        Account[] accounts = getDomainAccounts(msg);
		for (int i = 0; i < accounts.length; i++) {
			// An account counts as owned when its owner field equals the owner's login; accounts
			// with a null owner never match.
			if (owner.getLogin().equals(accounts[i].getOwner()))
				ownedUsersCount++;
		} 
		return ownedUsersCount;
	}

    /**
     * Called separately by the duplicate-login and owned-count checks, so the domain's account
     * list is fetched twice for one add.
     */
    private Account[] getDomainAccounts(AddUserMsg msg) {
        return new GetAccountsRequest(msg.getDomain()).fire().getAccounts();
    }

    private boolean isUserCountExceed(AddUserMsg msg) {
        try {
            // The current count is passed to the permission request, which signals refusal by
            // throwing PermissionException; that is taken as the license limit being reached.
            int accountsCount = new GetAccountsCountRequest(msg.getDomain()).fire().getAccountsCount();
            new AccountCreationPermissionRequest(msg.getDomain().getEnclosedContext(), accountsCount).fire();
            return false;
        } catch (PermissionException e) {
            return true;
        }
    }

    private String getLicenseType(AddUserMsg msg) {
        return new GetLicenseRequest(msg.getDomain().getEnclosedContext()).fire().getLicense().getType();
    }
}
