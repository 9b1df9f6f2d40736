/*
 * Reports the running product version, license plan and installed adapters to an update server.
 * `check()` runs the work only when `permission()` allows it, and it logs I/O and HTTP failures
 * rather than throwing them. `checkUpdate` takes the part of the version string before the first
 * dot and maps the license plan to a short name. `generateVersionUpdateInfo` sorts the installed
 * adapter names by type into a `VersionUpdateInfo`, and `UpdateClient` then sends that object.
 */
package com.pelvonia.asteria.monitor;

import com.pelvonia.asteria.httpclient.HttpClientException;
import com.pelvonia.asteria.license.LicenseUtil;
import com.pelvonia.asteria.log.Logger;
import com.pelvonia.asteria.monitor.net.UpdateClient;
import com.pelvonia.asteria.monitor.util.csv.AdapterCsv;
import com.pelvonia.asteria.monitor.util.csv.AdapterCsvInfo;
import com.pelvonia.asteria.version.ProductInfo;

import java.io.IOException;

public class VersionUpdater extends ProcessPerSecond {

	private static final String FLOWSERVICE_OPTION_LICENSE_PREFIX = "flowservice-";

	private String _updateServerUrl = "";

	/**
	 * The URL is kept as the update server address; the directory, logger and error-log flag are
	 * passed to the superclass.
	 */
	public VersionUpdater(String url, String checkFileDirectory, Logger logger, boolean enableErrorLog) {
		super(checkFileDirectory, logger, enableErrorLog);
		_updateServerUrl = url;
	}

	/**
	 * Both exception types are logged and not rethrown, so `check` always returns normally after a
	 * failed request.
	 */
	public void check() {
		try {
			if (permission()) {
				checkUpdate();
			}
		} catch (IOException | HttpClientException e) {
			error("Failed check of warp update.", e);
		}
	}

	private void checkUpdate() throws IOException, HttpClientException {
		debug("VersionUpdater checkUpdate");

		String versionString = ProductInfo.getVersion();
		// The `substring` calls below need a dot, so a string without one is replaced by this
		// fixed placeholder.
		if (versionString.indexOf(".") < 0) {
			// バージョン文字列に"."が無い場合の仮の値
			versionString = "1610.0001";
		}
		// For "5.2.1", version is "5" and patchVersion is "2.1".
		String version = versionString.substring(0, versionString.indexOf("."));
		String patchVersion = versionString.substring(versionString.indexOf(".") + 1);

		String plan = getLicensePlanString();
		// A null plan is only warned about; it is still put into the update info.
		if (plan == null) {
			warn("license plan = null");
		}

		VersionUpdateInfo updateInfo = generateVersionUpdateInfo(version, plan);

		UpdateClient server = new UpdateClient(_updateServerUrl, enableErrorLog(), updateInfo);
		server.setLogger(_logger);
		server.execute();
	}

	private VersionUpdateInfo generateVersionUpdateInfo(String version, String plan) throws IOException {
		VersionUpdateInfo updateInfo = new VersionUpdateInfo();
		updateInfo.setVersion(version);
		updateInfo.setPlan(plan);

		// Adapters whose type is not OPTION, THIRD_PARTY or EXPERIMENTAL are skipped.
		for (AdapterCsvInfo adapter : AdapterCsv.getInstalledAdapters()) {
			if (adapter.getType() == AdapterCsvInfo.Type.OPTION) {
				updateInfo.getOptions().add(adapter.getName());
			} else if (adapter.getType() == AdapterCsvInfo.Type.THIRD_PARTY) {
				updateInfo.getThirdParties().add(adapter.getName());
			} else if (adapter.getType() == AdapterCsvInfo.Type.EXPERIMENTAL) {
				updateInfo.getExperimental().add(adapter.getName());
			}
		}
		return updateInfo;
	}

	/**
	 * Strips the "plan-" form to a bare name, for example "plan-core" becomes "core"; a null or
	 * unrecognised plan gives null.
	 */
	private String getLicensePlanString() {
		String plan = LicenseUtil.getLicensePlan();
		if (plan != null) {
			if ("plan-enterprise".equals(plan)) {
				return "enterprise";
			} else if ("plan-standard".equals(plan)) {
				return "standard";
			} else if ("plan-coreplus".equals(plan)) {
				return "coreplus";
			} else if ("plan-core".equals(plan)) {
				return "core";
			}
		}
		return null;
	}


}
