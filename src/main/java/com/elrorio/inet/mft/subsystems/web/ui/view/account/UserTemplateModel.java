package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.inet.mft.subsystems.web.ui.view.PageAccessPermission;
import com.elrorio.inet.mft.subsystems.web.ui.view.TemplateModel;

import java.util.Date;

/**
 * Object model exposed to user login status -related screens
 */
public interface UserTemplateModel extends TemplateModel {

	String getDomainName();

	String getUsername();

	/**
	 * @return HTTP request scheme
	 */
	String getRequestScheme();

	// General properties.
	/**
	 * @return user last login date
	 */
	Date getLastLoginDate();

	// Limits properties.
	/**
	 * @return user web session expiration timeout
	 */
	AutoLogoutTimeout getAutoLogoutTimeout();

	/**
	 * @return connection timeout
	 */
	long getConnectionTimeout();

	PageAccessPermission getPermission();

	/**
	 * @return user path in virtual file system for restricting
	 */
	String getVfsRestrictPath();

	boolean isShowStorageLink();

	boolean isShowAccountLink();

	/**
	 * Indicates whether HTML client should be used.
	 *
	 * @return true if HTML user interface should be used
	 */
	boolean isHtmlUserInterface();

	/**
	 * Indicates whether Applet client should be used.
	 *
	 * @return true if Applet user interface should be used
	 */
	boolean isAppletUserInterface();

	boolean isPasswordAboutToExpire();
}
