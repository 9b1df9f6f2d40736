package com.pelvonia.asteria.monitor.net;

import com.google.gson.Gson;
import com.pelvonia.asteria.httpclient.HttpClientException;
import com.pelvonia.asteria.httpclient.HttpMethod;
import com.pelvonia.asteria.httpclient.HttpResponse;
import com.pelvonia.asteria.log.Logger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Base for update-server API calls. A subclass supplies the URL and may change method and body;
 * the request itself is built by ApiClientUtil.callApi.
 */
abstract class ApiClientBase {

	/**
	 * POST unless a subclass changes it, for example in initExecute.
	 */
	protected HttpMethod _httpMethod = HttpMethod.POST;

	/**
	 *
	 * HttpRequest setStoreSendHeaders( true ) これを設定するとHttpRequest#getHeaders()でリクエストヘッダが取れるようになる
	 *
	 */
	protected boolean _bStoreSendHeaders = false;

	/**
	 *
	 * HttpRequest setFollowsRedirects( true ) これを設定する事でリダイレクトを追いかける事が出来る
	 *
	 */
	protected boolean _followRedirects = true;

	/**
	 *
	 * Default Charset
	 *
	 */
	protected static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

	/**
	 * Logger
	 */
	protected Logger _logger = null;

	/**
	 * Request body; null sends no body and no Content-Length header.
	 */
	private byte[] _data;

	/**
	 *
	 * Gson
	 *
	 */
	protected static final Gson _gson = new Gson();

	public ApiClientBase() {

	}

	/**
	 *
	 * Loggerをセットします
	 *
	 * @param logger Logger
	 *
	 */
	public void setLogger(Logger logger) {
		_logger = logger;
	}

	/**
	 *
	 * Debug
	 *
	 * @param msg MessageString
	 *
	 */
	protected void debug(String msg) {
		debug(msg, null);
	}

	/**
	 *
	 * Debug
	 *
	 * @param msg MessageString
	 * @param t Throwable
	 *
	 */
	protected void debug(String msg, Throwable t) {
		if (_logger != null) {
			_logger.debug(msg, t);
		}
	}

	/**
	 *
	 * Information
	 *
	 * @param msg MessageString
	 *
	 */
	protected void info(String msg) {
		if (_logger != null) {
			_logger.info(msg);
		}
	}

	/**
	 *
	 * Error
	 *
	 * @param msg MessageString
	 *
	 */
	protected void error(String msg) {
		error(msg, null);
	}

	/**
	 *
	 * Error
	 *
	 * @param msg MessageString
	 * @param t Throwable
	 *
	 */
	protected void error(String msg, Throwable t) {
		if (_logger != null) {
			_logger.error(msg, t);
		}
	}

	/**
	 *
	 * リクエスト先のURLを取得します
	 *
	 * @return URLオブジェクト
	 * @throws MalformedURLException URLが間違っていた時にスローされます
	 *
	 */
	protected abstract URL getURL() throws MalformedURLException ;

	/**
	 *
	 * HttpMethodを取得します
	 *
	 * @return HttpMethod
	 *
	 */
	private HttpMethod getHttpMethod() {
		return _httpMethod;
	}

	/**
	 *
	 * HttpMethodをセットします
	 *
	 * @param method HttpMethod
	 *
	 */
	protected void setHttpMethod(HttpMethod method) {
		_httpMethod = method;
	}


	protected void setRequestBody(byte[] data) {
		_data = data;
	}

	private byte[] getRequestBody() {
		return _data;
	}

	/**
	 * Hook run at the start of every doExecute, before the method, URL and body are read, so a
	 * subclass can still set them here.
	 */
	protected void initExecute() {}


	/**
	 * showErrorLog chooses whether HTTP client errors are logged at error level or only at debug
	 * level.
	 */
	protected HttpResponse doExecute(boolean showErrorLog) throws IOException, HttpClientException {

		initExecute();

		return ApiClientUtil.callApi(
				getHttpMethod(),
				getURL(),
				getRequestBody(),
				_followRedirects,
				_bStoreSendHeaders,
				_logger, showErrorLog);
	}

}
