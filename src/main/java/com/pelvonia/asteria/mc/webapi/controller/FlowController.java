/*
 * Exposes administration endpoints for the flow engine: listing and deleting HTTP contexts,
 * listing and deleting registered servers, and downloading statistics as an image file. Each
 * endpoint reads request parameters, calls a ContextSettingClient or FlowAdminClient, builds
 * DataMap/DataArray results and stores a SuccessResponse or FileContents on the context. Client
 * exceptions are turned into RestException so callers see one error type. Both server endpoints
 * rebuild their output through getServerArray, and the statistics endpoint turns text range and
 * interval labels into seconds through getRange and getInteval.
 */
package com.pelvonia.asteria.mc.webapi.controller;

import com.pelvonia.asteria.communication.client.AsteriaClient;
import com.pelvonia.asteria.communication.client.AsteriaClientException;
import com.pelvonia.asteria.flowengine2.ashttpd.ContextSetting;
import com.pelvonia.asteria.flowengine2.ashttpd.ContextSettingClient;
import com.pelvonia.asteria.flowengine2.client.FlowAdminClient;
import com.pelvonia.asteria.flowengine2.client.FlowClientException;
import com.pelvonia.asteria.flowengine2.server.ServerInformation;
import com.pelvonia.asteria.mc.webapi.Api;
import com.pelvonia.asteria.mc.webapi.ApiRoleClass;
import com.pelvonia.asteria.mc.webapi.ApiRoleMethod;
import com.pelvonia.asteria.mc.webapi.DataArray;
import com.pelvonia.asteria.mc.webapi.DataMap;
import com.pelvonia.asteria.mc.webapi.DataMapArray;
import com.pelvonia.asteria.mc.webapi.DataParseException;
import com.pelvonia.asteria.mc.webapi.HttpMethod;
import com.pelvonia.asteria.mc.webapi.response.SuccessResponse;
import com.pelvonia.asteria.mc.webapi.servlet.FileContents;
import com.pelvonia.asteria.mc.webapi.servlet.RestException;
import com.pelvonia.asteria.mc.webapi.user.McAccessRole;
import com.pelvonia.asteria.mc.webapi.user.McUser;
import com.pelvonia.asteria.mc.webapi.user.UserUtil;
import com.pelvonia.asteria.mc.webapi.util.CommonUtils;
import com.pelvonia.asteria.mc.webapi.util.logic.StatisticsUtil;
import com.pelvonia.asteria.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The class-level role applies to every endpoint; methods marked with ApiRoleMethod also name the
 * developer and operator roles.
 */
@ApiRoleClass(roles = McAccessRole.ADMINISTRATOR)
public class FlowController extends ControllerBase {
	/**
	 * Each default must match a label accepted by checkWorker, getRange or getInteval, or omitting
	 * the parameter fails the request.
	 */
	private static final String DEFAULT_PROCESS = "normal";
	private static final String DEFAULT_INTERVAL = "1 minute";
	private static final String DEFAULT_RANGE = "6 hours";

	public FlowController() {
	}

	@Api(url = "/context/list", httpMethod = HttpMethod.GET)
	@ApiRoleMethod(roles = {McAccessRole.DEVELOPER, McAccessRole.OPERATOR})
	public void listContext() throws RestException {
		// The closing log call runs only when no exception leaves the try block.
		logInfo(1701, false);
		try {
			checkServiceRunning("FlowService");
			ContextSettingClient client = getContextSettingClient(getCurrentUser());
			ContextSetting[] contextArray = client.listContext();
			DataArray<DataMap> mapArray = new DataMapArray();

			for (ContextSetting setting : contextArray) {
				DataMap map = new DataMap();
				map.putString("path", setting.getContextPath());
				map.putString("user", setting.getUserName());
				map.putBoolean("basicAuthentication", setting.isAuthorization());
				map.putString("documentRoot", setting.getDocumentRoot());
				map.putString("welcomePage", setting.getWelcomePage());
				map.putBoolean("listing", setting.isListing());
				map.putString("includes", setting.getIncludes());
				map.putString("excludes", setting.getExcludes());
				map.putNumber("maxBodySize", setting.getMaxBodySize());
				// A context is reported deletable only if the current user is an administrator and
				// the setting itself allows removal; every other user gets false.
				map.putBoolean("deletable", (UserUtil.isAdministrator(getCurrentUser())) ? setting.canRemove() : false);
				mapArray.add(map);
			}
			DataMap data = new DataMap();
			data.putDataArray("context", mapArray);
			getContext().setResponseContents(new SuccessResponse(data));
		} catch (AsteriaClientException e) {
			throw new RestException(5102, e);
		}

		logInfo(1702, false);
	}

	/**
	 * Description: 주어진 Context path url 을 삭제한다.
	 */
	@Api(url = "/context/delete", httpMethod = HttpMethod.POST)
	public void deleteContext() throws RestException {
		try {
			// The RestException thrown below for an unknown path is not caught here, because only
			// AsteriaClientException is caught, so it reaches the caller with its own code.
			String contextPath = getParameter("path", true);

			logInfo(1707, contextPath, false);
			ContextSettingClient client = getContextSettingClient(getCurrentUser());
			// Checking existence first gives a clear error for an unknown path before
			// removeContext is called.
			if (client.getContext(contextPath) == null) {
				throw new RestException(4012);
			}

			client.removeContext(contextPath);
			DataMap data = new DataMap();
			data.putString("path", contextPath);

			getContext().setResponseContents(new SuccessResponse(data));
			logInfo(1708, contextPath, false);
		} catch (AsteriaClientException e) {
			throw new RestException(5102, e);
		}
	}

	/**
	 * Description: 등록된 Server 목록을 반환한다.
	 */
	@Api(url = "/server/list", httpMethod = HttpMethod.GET)
	@ApiRoleMethod(roles = {McAccessRole.DEVELOPER, McAccessRole.OPERATOR})
	public void listServers() throws RestException {
		logInfo(1703, false);

		checkServiceRunning("FlowService");

		FlowAdminClient client = getFlowAdminClient();

		// getServerArray already wraps client failures, so this method needs no try block of its
		// own.
		DataArray<DataMap> serverArray = getServerArray(client);

		DataMap data = new DataMap();
		data.putDataArray("server", serverArray);

		getContext().setResponseContents(new SuccessResponse(data));
		logInfo(1704, false);
	}

	private DataArray<DataMap> getServerArray(FlowAdminClient client) throws RestException {
		try {
			DataArray<DataMap> serverArray = new DataMapArray();
			// The id of the server answering the request is fetched once and compared with each
			// listed server to set isSelf.
			String currentServerId = client.getServerInfo().getId();
			for (ServerInformation info : client.getServerInfoList()) {
				DataMap serverMap = new DataMap();
				serverMap.putString("id", info.getId());
				serverMap.putString("name", info.getName());
				serverMap.putString("version", info.getVersion());
				serverMap.putString("status", info.getStatus());
				serverMap.putString("recoveryServerId", info.getRecoveryServerId());
				serverMap.putString("recoveryServerName", info.getRecoveryServerName());
				// A null recovery start or end time becomes an empty string, not a missing key, so
				// every server map has the same keys.
				serverMap.putString("startTime",
						(info.getRevoveryStart() == null) ? "" : CommonUtils.formatTime(info.getRevoveryStart()));
				serverMap.putString("endTime",
						(info.getRevoveryEnd() == null) ? "" : CommonUtils.formatTime(info.getRevoveryEnd()));
				serverMap.putBoolean("isSelf", info.getId().equals(currentServerId));
				serverArray.add(serverMap);
			}
			return serverArray;
		} catch (FlowClientException e) {
			throw new RestException(5102, e);
		}
	}

	/**
	 * Description: Server를 제거한다.
	 */
	@Api(url = "/server/delete", httpMethod = HttpMethod.POST)
	public void deleteServer() throws RestException {
		try {
			String serverId = getParameter("id", true);
			// The purge flag defaults to false when the request leaves it out.
			boolean purge = getParameterAsBoolean("purge", false, false);
			logInfo(1705, serverId, true);

			checkServiceRunning("FlowService");

			FlowAdminClient client = getFlowAdminClient();
			// Validation must come before deleteServer, so that the current server and unknown ids
			// are rejected without touching the engine.
			checkServerExist(client, serverId);

			client.deleteServer(serverId, purge);

			DataMap data = new DataMap();
			// The list is read again after deletion, so the response shows the servers that
			// remain.
			data.putDataArray("server", getServerArray(client));
			getContext().setResponseContents(new SuccessResponse(data));
			logInfo(1706, serverId, true);
		} catch (FlowClientException e) {
			throw new RestException(5102, e);
		}
	}

	private void checkServerExist(FlowAdminClient client, String serverId) throws RestException, FlowClientException {
		// Checking the server's own id first means it gets its own error even though it also
		// appears in the server list.
		String currentServerId = client.getServerInfo().getId();
		// 현재 서버 자신은 제거할 수 없다.
		if (currentServerId.equals(serverId)) {
			throw new RestException(2411);
		}

		// The search compares ids exactly; if no entry matches, the error carries the requested
		// id.
		List<ServerInformation> serverInfoList = client.getServerInfoList();
		for (ServerInformation info : serverInfoList) {
			if (info.getId().equals(serverId)) {
				return;
			}
		}
		throw new RestException(4014, serverId);
	}

	/**
	 * Description: Engine Server의 Statistics 통계 정보를 Image File로 변환하여 Download 한다.
	 *
	 */
	@Api(url = "/statistics/image/download", httpMethod = HttpMethod.GET)
	@ApiRoleMethod(roles = {McAccessRole.DEVELOPER, McAccessRole.OPERATOR})
	public void downloadStatistics() throws RestException {
		logInfo(1709, true);

		// The type parameter has no default and is checked and split into a list by
		// checkAndGetTypes.
		String type = getParameter("type");
		String worker = getParameter("worker", DEFAULT_PROCESS);
		String endTime = getParameter("endTime");
		String range = getParameter("range", DEFAULT_RANGE);
		String interval = getParameter("interval", DEFAULT_INTERVAL);
		String localeString = getParameter("locale");

		List<String> typeList = StatisticsUtil.checkAndGetTypes(type);
		if (!StatisticsUtil.checkWorker(worker)) {
			throw new RestException(2001, "worker");
		}

		long end;
		try {
			// Times are in epoch seconds; an empty endTime means now, and a parsed endTime is
			// converted from milliseconds.
			end = StringUtil.isEmpty(endTime) ? System.currentTimeMillis() / 1000L : CommonUtils.parseTime(endTime).getTime() / 1000L;
		} catch (DataParseException e) {
			throw new RestException(2305, endTime, e);
		}
		// For example, end 1,000,000 with the default "6 hours" gives start 1,000,000 − 21,600 =
		// 978,400.
		long start = end - getRange(range);

		// An unknown locale string falls back to the request's locale.
		Locale locale = CommonUtils.getLocaleByString(localeString);
		if (locale == null) {
			locale = getLocale();
		}

		File imageFile = StatisticsUtil.getStatisticsImage(typeList, worker, getInteval(interval), end, start, locale);
		try {
			// The download name comes from the selected types, not from the name of the generated
			// image file.
			getContext().setResponseContents(new FileContents(imageFile, StatisticsUtil.generateFileName(typeList)));
		} catch (IOException e) {
			// If the file cannot be read, the error includes its absolute path.
			throw new RestException(5001, imageFile.getAbsolutePath(), e);
		}

		logInfo(1710, true);
	}

	/**
	 * Converts a range label to seconds using exact, case-sensitive matches. A month counts as 30
	 * days (2,592,000) and a year as 365 days (31,536,000). Any other label is rejected with the
	 * label in the error.
	 */
	private long getRange(String requestParamRange) throws RestException {

		switch (requestParamRange) {
			case "6 hours" :
				return 21600L;
			case "12 hours" :
				return 43200L;
			case "1 day" :
				return 86400L;
			case "1 week" :
				return 604800L;
			case "1 month" :
				return 2592000L;
			case "3 months" :
				return 7776000L;
			case "6 months" :
				return 15552000L;
			case "1 year" :
				return 31536000L;
			default :
				throw new RestException(2001, requestParamRange);
		}
	}

	/**
	 * Converts an interval label to the sampling step in seconds; "1 day" is a valid label here as
	 * well as in getRange, and any other label is rejected.
	 */
	private long getInteval(String requestParamInterval) throws RestException {
		switch (requestParamInterval) {
			case "1 minute" :
				return 60;
			case "10 minutes" :
				return 600;
			case "1 hour" :
				return 3600;
			case "1 day" :
				return 86400;
			default :
				throw new RestException(2001, requestParamInterval);
		}
	}

	private ContextSettingClient getContextSettingClient(McUser targetUser) throws RestException {
		try {
			// Failure to obtain the client for the user is reported with a different code from the
			// failures of the later context calls.
			AsteriaClient asteriaClient = getClient(targetUser);
			return new ContextSettingClient(asteriaClient);
		} catch (AsteriaClientException e) {
			throw new RestException(5101, e);
		}
	}

}
