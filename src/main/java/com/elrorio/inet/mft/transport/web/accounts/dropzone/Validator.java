package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.DropZoneListRequest;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.DropZoneRequest;
import com.elrorio.inet.mft.WebThemeRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

class Validator {
	private final Account adminAccount;

	Validator(final Account adminAccount) {
		Assert.notNull(adminAccount);
		this.adminAccount = adminAccount;
	}

	public void validate(final ManageDropZoneMsg msg, final ResponseResult result) {
		validate(msg, result, isManageAllowed(adminAccount));
	}

	public void validate(final AddDropZoneMsg msg, final ResponseResult result) {
		validate(msg, result,
				isManageAllowed(adminAccount),
				isDropZoneQuotaExceeded(adminAccount),
				isValidName(),
				isValidAccount(adminAccount),
				isValidPath(),
				isUrlBrandingExist(adminAccount)
		);
	}

	public void validate(EditDropZoneMsg msg, ResponseResult result) {
		validate(msg, result,
				isManageAllowed(adminAccount),
				isValidAccount(adminAccount),
				isValidPath(),
				isUrlBrandingExist(adminAccount));
	}

	public void validate(DeleteDropZoneMsg msg, ResponseResult result) {
		validate(msg, result, isManageAllowed(adminAccount), isManagedItems(adminAccount));
	}

	private void validate(BaseDropZoneMsg msg, ResponseResult result,
						  BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>... funcs) {
		for (BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> each : funcs) {
			boolean eval = each.evaluate(msg, result);
			if (!eval) {
				break;
			}
		}
	}

	private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isManageAllowed(final Account account) {
		return new Validator$IsManageAllowed(this, account);
	}

	private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isDropZoneQuotaExceeded(final Account account) {
		return new Validator$IsWithinDropZoneQuota(this, account);
	}

	private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isValidName() {
		return new Validator$IsValidName(this);
	}

	private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isValidAccount(final Account adminAccount) {
		return new Validator$IsValidAccount(this, adminAccount);
	}

	private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isValidPath() {
		return new Validator$IsValidPath(this);
	}

	private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isUrlBrandingExist(final Account adminAccount) {
		return new Validator$IsOwnUrlBranding(this, adminAccount);
	}

	private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isManagedItems(final Account account) {
		return new Validator$IsOwnerOfZones(this, account);
	}

	private boolean isValidString(String s) {
		return s != null && s.trim().length() != 0;
	}

	private WebTheme findThemeNamed(String theme, RequestContext requestContext) {
		try {
			return requestContext.postDomainRequest(new WebThemeRequest(theme)).getTheme();
		} catch (Request.RequestException e) {
			return null;
		}
	}

	private Account findAccountNamed(String accountName, RequestContext requestContext) {
		try {
			return requestContext.postDomainRequest(new AccountLookupRequest(accountName)).getAccount();
		} catch (Request.RequestException e) {
			return null;
		}
	}

	private DropZoneDescriptor findZoneNamed(String zoneName, RequestContext requestContext) {
		try {
			return requestContext.postDomainRequest(new DropZoneRequest(zoneName)).getDescriptor();
		} catch (Request.RequestException e) {
			return null;
		}
	}

	private int getDropZonesCount(RequestContext requestContext, UnaryPredicate<DropZoneDescriptor> predicate) {
		try {
			return Algorithms.copyIf(requestContext.postDomainRequest(new DropZoneListRequest()).getDropZones(), predicate).size();
		} catch (Request.RequestException e) {
			return -1;
		}
	}

	// Accessors used by the validation functions
	static int accessGetDropZonesCount(Validator validator, RequestContext context, UnaryPredicate predicate) {
		return validator.getDropZonesCount(context, predicate);
	}

	static boolean accessIsValidString(Validator validator, String s) {
		return validator.isValidString(s);
	}

	static DropZoneDescriptor accessFindZoneNamed(Validator validator, String s, RequestContext context) {
		return validator.findZoneNamed(s, context);
	}

	static Account accessFindAccountNamed(Validator validator, String s, RequestContext context) {
		return validator.findAccountNamed(s, context);
	}

	static WebTheme accessFindThemeNamed(Validator validator, String s, RequestContext context) {
		return validator.findThemeNamed(s, context);
	}

}
