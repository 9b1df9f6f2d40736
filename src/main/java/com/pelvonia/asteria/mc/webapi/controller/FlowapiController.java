/*
 * Forwards any incoming web API request to the local FlowService HTTP API and relays the reply to
 * the caller. execute() makes sure the caller's web session has a FlowService session, logging in
 * with the stored credentials when it is missing, and can open a separate session for a different
 * target user. It then proxies the request through processFlowApi and either streams back a zip
 * file or unwraps the JSON "result" into a success or failure response. On a forbidden-code
 * failure it drops the cached flow session and calls itself once more. The HTTP client, the
 * connection pool and the cached base URL are static, so every controller instance shares them.
 */
package com.pelvonia.asteria.mc.webapi.controller;

import com.pelvonia.asteria.mc.webapi.DataMap;
import com.pelvonia.asteria.mc.webapi.DataParseException;
import com.pelvonia.asteria.mc.webapi.HttpMethod;
import com.pelvonia.asteria.mc.webapi.SessionManager;
import com.pelvonia.asteria.mc.webapi.UserSessionInfo;
import com.pelvonia.asteria.mc.webapi.reader.JsonReader;
import com.pelvonia.asteria.mc.webapi.response.FailureResponse;
import com.pelvonia.asteria.mc.webapi.response.SuccessResponse;
import com.pelvonia.asteria.mc.webapi.servlet.FileContents;
import com.pelvonia.asteria.mc.webapi.servlet.RestException;
import com.pelvonia.asteria.mc.webapi.user.McUser;
import com.pelvonia.asteria.mc.webapi.util.configuration.ConfigurationException;
import com.pelvonia.asteria.mc.webapi.util.configuration.ConfigurationUtils;
import com.pelvonia.asteria.mc.webapi.util.configuration.flowService.AdminIfxProcess;
import com.pelvonia.asteria.mc.webapi.util.configuration.flowService.FlowServiceIfx;
import com.pelvonia.asteria.util.StringUtil;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;

/**
 * FlowService API 実行用
 */
public class FlowapiController extends ControllerBase {

	/** セッションID HTTPﾍｯﾀﾞｰ名 */
	private static final String X_FS_SESSION_ID							= "X-Fs-SessionId";
	/** 戻り値 HTTPﾍｯﾀﾞｰ名 */
	private static final String HEADER_FS_RETURN_VALUE = "X-Fs-ReturnValue";

	/** 返信されたど－たのトップ要素名 */
	private static final String					ELEMENT_DATA						= "data";
	/** コードエラー : 強制アクセス */
	private static final int						ERROR_FORBIDDEN_CODE		= 2001;
	/** code 要素名 */
	private static final String					ELEMENT_CODE							= "code";
	/** status values: 正常 */
	private static final String					VALUE_SUCCESS				= "success";
	/** status 要素名 */
	private static final String					ELEMENT_STATUS							= "status";

	/** FlowService API URL */
	private static String _flowApiPath = null;

	/** セッション管理 */
	private final SessionManager _manager = SessionManager.getInstance();
	/** ﾕｰｻﾞｰｾｯｼｮﾝのﾍｯﾀﾞｰから取得する項目名リスト */
	private final List<String> _headers;
	/** ﾛｸﾞｲﾝした直後のフラグ */
	private boolean _isAlreadyLogin = false;
	/** 転送するﾘｸｴｽﾄ本文 */
	private byte[] _requestBody = null;
	/**
	 * Shared pool, sized in the static block below. Every URL built by getFlowApiUrl targets
	 * localhost on one configured port, so the per-route cap of 10 is the limit that applies in
	 * practice.
	 */
	private static final PoolingClientConnectionManager _connectionManager =
			new PoolingClientConnectionManager();
	private static final HttpClient _httpClient = new DefaultHttpClient(_connectionManager);

	/**
	 * 返信ﾍｯﾀﾞｰ名リストを初期化します。
	 */
	 {
		// Only the return-value header is listed, so setResponseHeaders copies that one header and
		// no other.
		_headers = Collections.unmodifiableList(Arrays.asList(HEADER_FS_RETURN_VALUE));
	}

	// 接続プールの設定
	static {
		_connectionManager.setDefaultMaxPerRoute(10);
		_connectionManager.setMaxTotal(20);
	}

	@Override
	public boolean hasUrl(final String url) {
		// URLについては、どのようなものでも良いので、無条件で true を返却する
		return true;
	}

	@Override
	public String getMethodNameByUrl(final String url) {
		// Every URL resolves to execute, so the whole API path is forwarded to FlowService
		// unchanged.
		return "execute";
	}

	@Override
	public boolean isSupportedRole(final String apiUrl) {
		// 無条件で true を返却する
		return true;
	}

	/** FlowService側APIを実行します。 */
	public void execute() throws RestException {
		// An IOException raised while reading the FlowService reply is reported as RestException
		// 5101.
		try {
			// マネージャからセッションIDを取得する
			String sessionId = getSession().getSessionId();

			// FlowServiceのｾｯｼｮﾝIDが設定されているか判定
			String flowSessionId = _manager.getFlowSessionId(sessionId);
			// A freshly created session sets _isAlreadyLogin, and the forbidden branch below then
			// returns a failure instead of retrying again.
			if (StringUtil.isEmpty(flowSessionId)) {
				// 未認証のためﾛｸﾞｲﾝを実行
				login();
				_isAlreadyLogin = true;

				// flowSessionID再取得
				flowSessionId = _manager.getFlowSessionId(sessionId);
			}

			// ﾘｸｴｽﾄﾛｸﾞ
			logInfo(2705, getContext().getApiUrl(), true);
			// ｾｯｼｮﾝﾕｰｻﾞﾁｪｯｸﾛｼﾞｯｸ
			String targetUserName = getParameter("targetUser");

			// When targetUser names someone other than the current user, a separate FlowService
			// session is opened for this request only. flowSessionId then differs from the stored
			// id, and that difference is what triggers the logouts below.
			if (!StringUtil.isEmpty(targetUserName)) {
				McUser targetUser = getValidUser(targetUserName);
				if(!targetUser.equals(getCurrentUser())) {
					// ﾘｸｴｽﾄﾕｰｻﾞ != 操作ﾕｰｻﾞについては、ﾘｸｴｽﾄﾕｰｻﾞでﾛｸﾞｲﾝ／実行／ﾛｸﾞｱｳﾄする
					flowSessionId = login(targetUser);
				}
			}

			HttpResponse response = processFlowApi(getContext().getRequest(),
					getContext().getRequest().getMethod(),
					getContext().getApiUrl(), flowSessionId);

			HttpEntity entity = response.getEntity();
			// A 200 reply with a zip body is passed through as a file download rather than parsed
			// as JSON.
			if (isFileResponse(response)) {
				// The file name is the text between the first two double quotes, e.g. attachment;
				// filename="out.zip" splits into ["attachment; filename=", "out.zip", ""] and
				// index 1 gives out.zip.
				String fileName = response.getFirstHeader("Content-Disposition").getValue().split("\"")[1];
				String contentType = response.getFirstHeader("Content-Type").getValue();
				Long fileLength = Long.parseLong(response.getFirstHeader("Content-Length").getValue());
				FileContents content = new FileContents(entity.getContent(),fileLength,fileName,contentType);

				setResponseHeaders(response);
				getContext().setResponseContents(content);
			} else {
				// The charset comes from the reply's Content-Type. If that carries no charset,
				// IOUtils falls back to the platform default. The top-level "result" object holds
				// "status" and "data".
				DataMap result = new JsonReader().read(IOUtils.toString(entity.getContent(),
						ContentType.getOrDefault(entity).getCharset())).getDataMap("result");
				DataMap data = result.getDataMap(ELEMENT_DATA);

				// Fs ﾍｯﾀﾞｰ返信処理
				setResponseHeaders(response);

				if (isSuccess(result)) {
					getContext().setResponseContents(new SuccessResponse(data));
				} else {
					// Only reply code 2001 leads to a retry; any other failure code is returned to
					// the caller as is.
					if (isForbidden(data)) {
						if(!_isAlreadyLogin) {
							// A different id means a target-user session, which is closed before
							// the retry because the nested call opens its own.
							if(!flowSessionId.equals(_manager.getFlowSessionId(sessionId))) {
								// ﾘｸｴｽﾄﾕｰｻﾞ != 操作ﾕｰｻﾞについては、再実行前にﾛｸﾞｱｳﾄする
								logout(flowSessionId);
							}
							// ﾌﾛｰｾｯｼｮﾝIDを破棄し、再ﾛｸﾞｲﾝして再実行する
							_manager.updateFlowSessionId(sessionId, null);
							// With the stored flow session cleared, the nested call logs in again
							// and sets _isAlreadyLogin, so it retries at most once. It reuses the
							// cached _requestBody, because the servlet stream has already been
							// consumed.
							execute();

							// Returning here skips the final logout and the 2706 log, since the
							// nested call has already done both.
							return;
						} else {
							getContext().setResponseContents(new FailureResponse(data));
						}
					} else {
						getContext().setResponseContents(new FailureResponse(data));
					}
				}
			}

			// A target-user session opened at the start of execute is closed once the response
			// contents have been set.
			if(!flowSessionId.equals(_manager.getFlowSessionId(sessionId))) {
				// ﾘｸｴｽﾄﾕｰｻﾞ != 操作ﾕｰｻﾞについては、最後にﾛｸﾞｱｳﾄする
				logout(flowSessionId);
			}
			// ﾚｽﾎﾟﾝｽﾛｸﾞ
			logInfo(2706, getContext().getApiUrl(), true);
		} catch (IOException e) {
			throw new RestException(5101, e);
		}
	}

	private boolean isFileResponse(HttpResponse response) {
		// The status must be exactly 200 and the Content-Type exactly application/zip. A value
		// carrying parameters, such as a charset, fails the equals check.
		return response.getStatusLine().getStatusCode() == 200
				&& response.getFirstHeader("Content-Type").getValue().equals("application/zip");
	}

	/**
	 * ﾌﾛｰｻｰﾋﾞｽ用のﾍｯﾀﾞｰをFlowApiにより返信されたﾍｯﾀﾞｰから返信ﾍｯﾀﾞｰへ移送します。
	 * @param response	レスポンスオブジェクト
	 */
	private void setResponseHeaders(HttpResponse response) {
		for (String key : _headers) {
			if (response.containsHeader(key)) {
				// Only the first value of each listed header is copied.
				getContext().getResponse().setHeader(key, response.getFirstHeader(key).getValue());
			}
		}
	}

	/**
	 * ｺｰﾄﾞに格納された失敗を起こしたｴﾗｰが強制ｱｸｾｽﾁｪｯｸｴﾗｰか判断します。
	 * @param data 応答ﾃﾞｰﾀ
	 * @return true 強制ｱｸｾｽｴﾗｰ
	 */
	private boolean isForbidden(DataMap data) {
		// Compares the "code" element of the reply's data with ERROR_FORBIDDEN_CODE (2001).
		return ERROR_FORBIDDEN_CODE == data.getNumber(ELEMENT_CODE).intValue();
	}

	/** ﾛｸﾞｲﾝを実行します。 */
	private void login() throws RestException {
		// ﾛｸﾞｲﾝﾛｸﾞ
		logInfo(2701, false);
		// Sends the web session's user name and original password as form fields to /auth/login,
		// without a session header. The returned data.sessionId is stored through
		// updateFlowSessionId so later requests reuse it. A non-success status raises 5102.
		try {
			String sessionId = getSession().getSessionId();

			// ﾕｰｻﾞ情報が設定されたｾｯｼｮﾝを取得
			UserSessionInfo info = _manager.getInfo(sessionId);
			Map<String, String> parameterMap = new HashMap<String, String>();
			parameterMap.put("user", info.getUserName());
			parameterMap.put("password", info.getPassword().getOriginalPassword());

			// ﾛｸﾞｲﾝ実行
			HttpResponse response = processFlowApi(parameterMap, HttpMethod.POST.name(), "/auth/login", null);

			// 認証処理結果
			DataMap result = parseResponse(response);

			if (!isSuccess(result)) {
				throw new RestException(5102);
			}
			// flowSessionID更新
			String flowSessionId = result.getDataMap(ELEMENT_DATA).getString("sessionId");
			_manager.updateFlowSessionId(sessionId, flowSessionId);
			// ﾛｸﾞｲﾝﾛｸﾞ
			logInfo(2702, flowSessionId, false);
		} catch (IOException e) {
			throw new RestException(5101, e);
		}
	}

	/**
	 * Same login call, but the id is not stored: the caller uses it for one request and must log
	 * it out itself.
	 */
	private String login(McUser targetUser) throws RestException {
		// ﾛｸﾞｲﾝﾛｸﾞ
		logInfo(2701, false);
		try {
			Map<String, String> parameterMap = new HashMap<String, String>();
			parameterMap.put("user", targetUser.getCanonicalName());
			parameterMap.put("password", targetUser.getPassword().getOriginalPassword());

			// ﾛｸﾞｲﾝ実行
			HttpResponse response = processFlowApi(parameterMap, HttpMethod.POST.name(), "/auth/login", null);

			// 認証処理結果
			DataMap result = parseResponse(response);

			if (!isSuccess(result)) {
				throw new RestException(5102);
			}
			// flowSessionID取得
			String flowSessionId = result.getDataMap(ELEMENT_DATA).getString("sessionId");
			// ﾛｸﾞｲﾝﾛｸﾞ
			logInfo(2702, flowSessionId, false);
			return flowSessionId;
		} catch (IOException e) {
			throw new RestException(5101, e);
		}
	}

	/**
	 * ﾛｸﾞｱｳﾄします。
	 * @param sessionId セッションID(FlowService側)
	 * */
	private void logout(String sessionId) throws RestException {
		// ﾛｸﾞｱｳﾄﾛｸﾞ
		logInfo(2703, false);
		// The session to close is sent as the form field "sessionId", not in the X-Fs-SessionId
		// header, because flowSessionId is passed as null.
		try {
			Map<String, String> parameterMap = new HashMap<String, String>();
			parameterMap.put("sessionId", sessionId);

			HttpResponse response = processFlowApi(parameterMap, HttpMethod.POST.name(), "/auth/logout", null);
			DataMap result = parseResponse(response);

			if (!isSuccess(result)) {
				throw new RestException(5102);
			}
			// ﾛｸﾞｱｳﾄﾛｸﾞ
			logInfo(2704, sessionId, false);
		} catch (IOException e) {
			throw new RestException(5101, e);
		}
	}

	/**
	 * FlowApiから返信されたﾃﾞｰﾀを解析します。
	 * @param response	レスポンスオブジェクト
	 * @return			FlowApiから返信されたＪＳＯＮﾃﾞｰﾀ
	 * @throws IOException
	 * @throws RestException データの解析に失敗した場合
	 */
	private DataMap parseResponse(HttpResponse response) throws IOException, RestException {
		// This overload of IOUtils.toString uses the platform default charset, unlike execute,
		// which takes the charset from the reply.
		return new JsonReader().read(IOUtils.toString(response.getEntity().getContent()))
				.getDataMap("result");
	}

	/**
	 * ＦｌｏｗＡＰＩから返信されたﾃﾞｰﾀの実行結果が成功か失敗を判断します。
	 * @param map	ＦｌｏｗＡＰＩから返信されたＪＳＯＮﾃﾞｰﾀ
	 * @return		true 成功	false 失敗
	 */
	private boolean isSuccess(DataMap map) {
		// Constant-first equals, so a missing status counts as failure rather than throwing.
		return VALUE_SUCCESS.equals(map.getString(ELEMENT_STATUS));
	}

	/**
	 * FlowService Web API を実行します。
	 *
	 * @param parameterMap	実行するFlowService Web APIで必要なﾊﾟﾗﾒｰﾀ
	 * @param method		実行するFlowService Web APIのHTTPメソッド
	 * @param apiUrl		実行するFlowService Web APIのURI（localhost以降のパス）
	 * @param flowSessionId FlowService Web APIで使用するフローSessionId
	 * @return	FlowService Web APIの実行結果を含むHTTPレスポンス
	 * @throws RestException
	 */
	private HttpResponse processFlowApi(Map<String, String> parameterMap, String method, String apiUrl,
			String flowSessionId) throws RestException {
		// Used for login and logout. For POST the map becomes a UTF-8 form body; for any other
		// method it becomes query parameters. The session header is added only when an id is
		// given.
		HttpClient httpclient = _httpClient;

		StringBuilder sb;
		try {
			sb = new StringBuilder(getFlowApiUrl(apiUrl));
		} catch (com.pelvonia.asteria.mc.webapi.util.configuration.ConfigurationException
				| DataParseException e) {
		    // A missing or unreadable FlowService configuration is reported as 5102, the same code
		    // as an invalid URI.
		    throw new RestException(5102, e);
		}
		try {
			HttpResponse flowApiResponse;
			// FlowService Web APIの実行
			if (method.equalsIgnoreCase(HttpMethod.POST.name())) {
				HttpPost httppost = new HttpPost(sb.toString());
				if (parameterMap != null && parameterMap.size() > 0) {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					for (Object key : parameterMap.keySet()) {
						params.add(new BasicNameValuePair(key.toString(), parameterMap.get(key).toString()));
					}
					httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
				}
				if (flowSessionId != null) {
					httppost.setHeader(X_FS_SESSION_ID, flowSessionId);
				}
				flowApiResponse = httpclient.execute(httppost);
			} else {
				URIBuilder builder = new URIBuilder(sb.toString());
				if (parameterMap != null && parameterMap.size() > 0) {
					for (Object key : parameterMap.keySet()) {
						builder.setParameter(key.toString(), parameterMap.get(key).toString());
					}
				}
				HttpGet httpget = new HttpGet(builder.build());
				if (flowSessionId != null) {
					httpget.setHeader(X_FS_SESSION_ID, flowSessionId);
				}
				flowApiResponse = httpclient.execute(httpget);
			}

			return flowApiResponse;
		} catch (IOException e) {
			throw new RestException(5101, e);
		} catch (URISyntaxException e) {
			throw new RestException(5102, e);
		}
	}

	/**
	 * FlowService Web API を実行します。
	 *
	 * @param request		転送元のHTTPリクエスト
	 * @param method		実行するFlowService Web APIのHTTPメソッド
	 * @param apiUrl		実行するFlowService Web APIのURI（localhost以降のパス）
	 * @param flowSessionId FlowService Web APIで使用するフローSessionId
	 * @return	FlowService Web APIの実行結果を含むHTTPレスポンス
	 * @throws RestException
	 */
	private HttpResponse processFlowApi(HttpServletRequest request, String method, String apiUrl,
			String flowSessionId) throws RestException {

		StringBuilder sb;
		try {
			sb = new StringBuilder(getFlowApiUrl(apiUrl));
		} catch (com.pelvonia.asteria.mc.webapi.util.configuration.ConfigurationException
				| DataParseException e) {
		    throw new RestException(5102, e);
		}
		try {
			HttpUriRequest httpRequest;
			HttpResponse flowApiResponse;

			// FlowService Web APIの実行
			if (method.equalsIgnoreCase(HttpMethod.POST.name())) {
				// A form-encoded POST has its servlet parameters re-encoded as UTF-8, keeping the
				// first value of each. Any other POST body is forwarded byte for byte with its
				// original content type.
				httpRequest = new HttpPost(sb.toString());
				if (request.getContentType() != null
						&& request.getContentType().startsWith("application/x-www-form-urlencoded")) {
					Map<String, String> parameterMap = getReqeustParamMap();

					if (parameterMap != null && parameterMap.size() > 0) {
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						for (Object key : parameterMap.keySet()) {
							params.add(new BasicNameValuePair(key.toString(), parameterMap.get(key).toString()));
						}
						((HttpPost) httpRequest).setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					}
				} else {
					// The body is read once and cached in the instance, because a servlet input
					// stream cannot be read twice and the retry in execute sends it again.
					if (_requestBody == null) {
						ServletInputStream is = request.getInputStream();
						_requestBody = IOUtils.toByteArray(is);
					}
					ByteArrayEntity entity = new ByteArrayEntity(_requestBody);
					entity.setContentType(request.getContentType());
					((HttpPost) httpRequest).setEntity(entity);
				}
			} else {
				// The servlet parameter map also holds query-string values, so they carry over
				// into the GET query.
				Map<String, String> parameterMap = getReqeustParamMap();
				URIBuilder builder = new URIBuilder(sb.toString());
				if (parameterMap != null && parameterMap.size() > 0) {
					for (Object key : parameterMap.keySet()) {
						builder.setParameter(key.toString(), parameterMap.get(key).toString());
					}
				}
				httpRequest = new HttpGet(builder.build());
			}
			// Unlike the other overload, this one always sets the session header.
			httpRequest.setHeader(X_FS_SESSION_ID, flowSessionId);

			flowApiResponse = _httpClient.execute(httpRequest);
			return flowApiResponse;
		} catch (IOException e) {
			throw new RestException(5101, e);
		} catch (URISyntaxException e) {
			throw new RestException(5102, e);
		}
	}

	/**
	 * リクエストのパラメーターを Map にして返却する。
	 *
	 * @return パラメーターの Map。
	 */

	private Map<String, String> getReqeustParamMap() {

		// Only the first value of a repeated parameter is kept, e.g. a=1&a=2 yields a=1.
		Map<String, String> parameterMap = new HashMap<String, String>();
		Map<String, String[]> requestMap = getContext().getRequest().getParameterMap();
		if (requestMap != null && requestMap.size() > 0) {
			for (Object key : requestMap.keySet()) {
				parameterMap.put(key.toString(), requestMap.get(key)[0].toString());
			}
		}

		return parameterMap;
	}

	/**
	 * FlowService Web APIのURLを取得します。
	 *
	 * @param apiUrl 実行するFlowService Web APIのURI
	 * @return FlowService Web API の URL
	 * @throws ConfigurationException
	 * @throws DataParseException
	 */
	private String getFlowApiUrl(String apiUrl) throws ConfigurationException, DataParseException {

		// The base URL is built once from the FlowService admin process's port and API context
		// path, then cached in a static field until resetFlowApiPath clears it.
		if (StringUtil.isEmpty(_flowApiPath)) {
			FlowServiceIfx flowServiceIfx = ConfigurationUtils.getFlowServiceIfx();
			AdminIfxProcess adminProcess = flowServiceIfx.getAdminProcess();
			_flowApiPath = "http://localhost:" + adminProcess.getPort() + adminProcess.getApiContextPath();
		}

		return new StringBuilder()
		.append(_flowApiPath)
		.append(apiUrl).append('.').append("json").toString();

	}
	/**
	 * FlowServiceのAPIパスをリセットする。
	 */
	public static void resetFlowApiPath() {
		// The next getFlowApiUrl call rereads the configuration, picking up a changed port or
		// context path.
		_flowApiPath = null;
	}
}
