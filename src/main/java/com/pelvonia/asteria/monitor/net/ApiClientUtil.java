/*
 * Builds and sends one HTTP request per `callApi`, the entry point that `ApiClientBase.doExecute`
 * uses. Each request carries an Authorization header made from the contract user name and
 * password, a JSON content type, `Connection: close`, HTTP/1.1 and a retry count of zero. The
 * authorization value is built lazily and cached in a static field that every call shares.
 * `HLogger` adapts the application `Logger` to the HTTP client's logging interface.
 */
package com.pelvonia.asteria.monitor.net;

import com.pelvonia.asteria.httpclient.HttpClient;
import com.pelvonia.asteria.httpclient.HttpException;
import com.pelvonia.asteria.httpclient.HttpHeader;
import com.pelvonia.asteria.httpclient.HttpHeaders;
import com.pelvonia.asteria.httpclient.HttpLogger;
import com.pelvonia.asteria.httpclient.HttpMethod;
import com.pelvonia.asteria.httpclient.HttpRequest;
import com.pelvonia.asteria.httpclient.HttpResponse;
import com.pelvonia.asteria.httpclient.HttpVersion;
import com.pelvonia.asteria.iframework.res.ResourceException;
import com.pelvonia.asteria.log.Logger;
import com.pelvonia.asteria.monitor.util.contract.ContractInformation;
import com.pelvonia.asteria.monitor.util.contract.ContractUtil;
import com.pelvonia.asteria.security.aac.Encrypt;
import com.pelvonia.asteria.security.aac.client.AACException;
import com.pelvonia.asteria.util.network.HttpClientFactory;
import com.pelvonia.asteria.util.xml.ProcessorException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

public class ApiClientUtil {

	private static final String DEFAULT_ENCODING = "utf-8";
	/**
	 * The cached Base64 text of "user:password". It stays null until the first build succeeds, and
	 * because a failed build leaves it null, the next request tries again.
	 */
	private static String _auth = null;


	/**
	 *
	 * 認証情報を取得します
	 *
	 * @return 認証文字列
	 *
	 */
	private static String getAuthorization() {

		// Only the first successful call pays the cost of reading contract information; later
		// calls return the cached value.
		if (_auth == null) {
			generateContractAuthInfo();
		}
		return _auth;
	}

	/**
	 *
	 * 認証情報を生成します
	 *
	 */
	private static void generateContractAuthInfo() {
		try {
			ContractInformation info = ContractUtil.getContractInformation();
			String userName = info.getUserName();
			String password = info.getPassword().getOriginalPassword();
			String value = userName + ":" + password;
			// Example: user "u" and password "p" give "u:p", which encodes to "dTpw". The stored
			// value carries no scheme prefix.
			_auth = Encrypt.Base64.encode(value.getBytes(DEFAULT_ENCODING));
		} catch (ResourceException | AACException | ProcessorException | UnsupportedEncodingException e) {
			// On failure the stack trace is printed and `_auth` stays null, so `getAuthorization`
			// returns null.
			e.printStackTrace();
		}
	}

	/**
	 *
	 * ヘッダを生成します
	 *
	 * @return HttpHeadersオブジェクト
	 *
	 */
	protected static HttpHeaders getHttpHeaders() {
		HttpHeaders headers = new HttpHeaders();
		headers.addHeader(new HttpHeader("Authorization", getAuthorization()));
		headers.addHeader(new HttpHeader("Content-Type", "application/json; charset=utf-8"));
		return headers;
	}

	/**
	 *
	 * HttpClientを取得します
	 *
	 * @return HttpClientオブジェクト
	 *
	 */
	protected static HttpClient getHttpClient() {

		// A new client is created for every request.
		HttpClient client = HttpClientFactory.createHttpClient(true, false);
		return client;
	}


	/**
	 *
	 * api を呼び出します
	 *
	 * @param method HttpMethod
	 * @param url URL
	 * @param body リクエストBody
	 * @param followRedirects リダイレクトするかどうか
	 * @param storeSendHeaders 送信したHttpHeadersを保持するかどうか
	 * @param logger Logger
	 * @param showErrorLog エラーをerrorレベルで出力するかどうか
	 *
	 * @return HttpResponseオブジェクト
	 * @throws HttpException Http通信の異常の場合にスローされます
	 * @throws MalformedURLException urlが正しくない場合にスローされます
	 * @throws IOException 入出力例外の場合にスローされます
	 *
	 */
	public static HttpResponse callApi(HttpMethod method,
			URL url,
			byte[] body,
			boolean followRedirects,
			boolean storeSendHeaders,
			Logger logger,
			boolean showErrorLog
			) throws HttpException, MalformedURLException, IOException {

		HttpRequest request = new HttpRequest(method, url);
		request.setBody(body);
		HttpHeaders headers = getHttpHeaders();
		headers.addHeader(new HttpHeader("Connection", "close"));
		// The length comes from the raw byte count; for example, a 12-byte body gives "12". A null
		// body sends no Content-Length header.
		if (body != null) {
			headers.addHeader(new HttpHeader("Content-Length", String.valueOf(body.length)));
		}
		request.setHeaders(headers);
		request.setHttpVersion(HttpVersion.HTTP_11);

		request.setFollowsRedirects(followRedirects);
		request.setApacheRetryCount(0);

		request.setStoreSendHeaders(storeSendHeaders);

		HttpClient client = getHttpClient();

		// With no logger, a null `HttpLogger` is passed to `execute`.
		HLogger hLogger = (logger == null)? null :new HLogger(logger, showErrorLog);

		HttpResponse res = client.execute(request, hLogger);
		return res;
	}

	/**
	 * HttpLogger Wrapper for Logger Class
	 */
	protected static class HLogger implements HttpLogger {

		private Logger _logger;
		private boolean _showErrorLog = false;

		public HLogger(Logger logger, boolean showErrorLog) {
			_logger = logger;
			_showErrorLog = showErrorLog;
		}

		@Override
		public void info(String msg) {
			if (_logger != null) {
				_logger.debug(msg);
			}
		}

		@Override
		public void error(String msg) {
			if (_logger != null) {
				if (_showErrorLog) {
					_logger.error(msg);
				} else {
					_logger.debug(msg);
				}
			}
		}

		@Override
		public void debug(String msg) {
			if (_logger != null) {
				_logger.debug(msg);
			}
		}
	}

}
