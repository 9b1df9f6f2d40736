/*
 * Holds update-service settings. The bundled `Update.properties` resource, resolved next to this
 * class, supplies the defaults, and `bin/asapi.properties` under the boot directory overrides them
 * when that file exists. URL getters join the base `url` value with a path key. Interval and day
 * getters parse their value as an int.
 */
package com.pelvonia.asteria.monitor;

import com.pelvonia.asteria.iframework.PathManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class UpdateProperties {
	private static final String URL = "url";
	private static final String LICENSE_PATH = "license.path";
	private static final String UPDATE_PATH = "update.path";
	private static final String INFORMATION_PATH = "information.path";
	private static final String ADAPTER_LIST_PATH = "adapter.list.path";
	private static final String ADAPTER_GET_PATH = "adapter.get.path";

	private static final String LICENSE_CHECK_INTERVAL = "license.check.interval.sec";
	private static final String LICENSE_ALART_START = "license_alart_start_day";
	private static final String UPDATE_CHECK_INTERVAL = "update.check.interval.sec";
	private static final String UPDATE_CHECK_DELAY = "update.check.delay.sec";
	private static final String INFORMATION_DAY = "information.day";
	private static final String INFORMATION_INTERVAL = "information.interval.sec";

	private static final String STAGING_PROPERTY_FILE = "bin/asapi.properties";

	/**
	 * Stays an empty `Properties` object if the bundled resource cannot be read. In that case
	 * `getUrl` returns null and the int getters throw `NumberFormatException`.
	 */
	private Properties _props = new Properties();

	public UpdateProperties() {

		Properties defaults = new Properties();
		Class c = getClass();
		try {
			try(InputStream is = c.getResourceAsStream("Update.properties"))
			{
				defaults.load(is);
				// The defaults sit behind the new object, so keys loaded into `_props` later
				// override them and unset keys fall back to them.
				_props = new Properties(defaults);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		// ステージング環境用設定ファイルの読み込み
		File stagingPropertyFile = new File(PathManager.getBootDirPath(), STAGING_PROPERTY_FILE);
		// With no override file, only the bundled values apply.
		if (!stagingPropertyFile.exists()) {
			return;
		}

		try(BufferedInputStream bis =
				new BufferedInputStream(new FileInputStream(stagingPropertyFile))) {
			// Keys from the override file are stored in `_props` itself, so they take precedence
			// over the defaults.
			_props.load(bis);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getUrl() {
		return _props.getProperty(URL);
	}

	public String getLicenseUrl() {
		// The values are joined as plain strings: url "A" and path "/b" give "A/b". An absent key
		// is appended as the text "null".
		return getUrl() + _props.getProperty(LICENSE_PATH);
	}

	public int getLicenseCheckInterval() {
		// `parseInt` throws `NumberFormatException` when the key is absent or its value is not a
		// decimal integer; the same holds for the other int getters.
		return Integer.parseInt(_props.getProperty(LICENSE_CHECK_INTERVAL));
	}

	public int getLicenseAlartStart() {
		return Integer.parseInt(_props.getProperty(LICENSE_ALART_START));
	}

	public String getUpdateUrl() {
		return getUrl() + _props.getProperty(UPDATE_PATH);
	}

	public String geAdapterListUrl() {
		return getUrl() + _props.getProperty(ADAPTER_LIST_PATH);
	}

	public String getAdapterGetUrl() {
		return getUrl() + _props.getProperty(ADAPTER_GET_PATH);
	}

	public int getUpdateCheckInterval() {
		return Integer.parseInt(_props.getProperty(UPDATE_CHECK_INTERVAL));
	}

	public int getUpdateCheckDelay() {
		return Integer.parseInt(_props.getProperty(UPDATE_CHECK_DELAY));
	}

	public String getInformationUrl() {
		return getUrl() + _props.getProperty(INFORMATION_PATH);
	}

	public int getInformationDayOfMonth() {
		return Integer.parseInt(_props.getProperty(INFORMATION_DAY));
	}

	public int getInformationWaitSec() {
		return Integer.parseInt(_props.getProperty(INFORMATION_INTERVAL));
	}

}
