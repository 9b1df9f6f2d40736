package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.HttpSession2;
import com.elrorio.inet.HttpRequest;
import com.elrorio.inet.MimeRequest;
import com.elrorio.inet.HttpResponse;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.StringUtils;
import com.elrorio.util.StreamCloser;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.MemoField;
import com.elrorio.util.reflection.types.PasswordField;
import com.nimbusds.jose.util.StandardCharset;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.auth.DigestScheme;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.protocol.BasicHttpContext;

/**
 * HTTP Request
 */
public class HttpRequestAction extends AbstractAction {

	protected static final String DESCRIPTION;
	
	protected static final PropertyDescriptor[] DESCRIPTORS;
	
	
	protected String url;	
	
	protected String method;
	protected String debugFile;
	
	protected String expectedStatus;
	protected String expectedResponse;

	protected boolean includeEventProperties;
	
	protected String authenticationType;
	protected String username;
	protected String password;
	
	protected String parameter1;
	protected String value1;
	protected String parameter2;
	protected String value2;
	protected String parameter3;
	protected String value3;
	protected String parameter4;
	protected String value4;
	protected String parameter5;
	protected String value5;
	protected String parameter6;
	protected String value6;
	protected String parameter7;
	protected String value7;
	protected String parameter8;
	protected String value8;
	protected String parameter9;
	protected String value9;
	protected String parameter10;
	protected String value10;
	
	protected String header1;
	protected String headerValue1;
	protected String header2;
	protected String headerValue2;
	protected String header3;
	protected String headerValue3;
	protected String header4;
	protected String headerValue4;
	protected String header5;
	protected String headerValue5;
	protected String header6;
	protected String headerValue6;
	protected String header7;
	protected String headerValue7;
	protected String header8;
	protected String headerValue8;
	protected String header9;
	protected String headerValue9;
	protected String header10;
	protected String headerValue10;
	
	protected String contentType;
	
	protected String file;
	protected String body;
	protected boolean chunkedEncodingRequired;
	
	protected String rawRequestFile;
	protected String rawResponseFile;
	protected String responseFile;
	
	protected String dispositionName;
	
	protected PrintStream debugStream;
	
	public HttpRequestAction() {
		super(strings[6]);
	}
	
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	@Override
	public String getDescription() {
		return strings[4];
	}

	public void setUrl(String url) {
		Assert.isValidString(url);
		
		this.url = url;
	}

	public void setMethod(String method) {
		Assert.isValidString(method);
		
		this.method = method;
	}

	public void setDebugFile(String debugFile) {
		this.debugFile = debugFile;
	}

	public void setExpectedStatus(String expectedStatus) {
		this.expectedStatus = expectedStatus;
	}

	public void setExpectedResponse(String expectedResponse) {
		this.expectedResponse = expectedResponse != null ? expectedResponse.toLowerCase(Locale.ENGLISH) : null;
	}
	
	public void setIncludeEventProperties(boolean include) {
		this.includeEventProperties = include;		
	}
	
	public void setAuthenticationType(String authenticationType) {
		this.authenticationType = authenticationType;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setParameter1(String parameter1) {
		this.parameter1 = parameter1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public void setParameter2(String parameter2) {
		this.parameter2 = parameter2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public void setParameter3(String parameter3) {
		this.parameter3 = parameter3;
	}

	public void setValue3(String value3) {
		this.value3 = value3;
	}

	public void setParameter4(String parameter4) {
		this.parameter4 = parameter4;
	}

	public void setValue4(String value4) {
		this.value4 = value4;
	}

	public void setParameter5(String parameter5) {
		this.parameter5 = parameter5;
	}

	public void setValue5(String value5) {
		this.value5 = value5;
	}

	public void setParameter6(String parameter6) {
		this.parameter6 = parameter6;
	}

	public void setValue6(String value6) {
		this.value6 = value6;
	}

	public void setParameter7(String parameter7) {
		this.parameter7 = parameter7;
	}

	public void setValue7(String value7) {
		this.value7 = value7;
	}

	public void setParameter8(String parameter8) {
		this.parameter8 = parameter8;
	}

	public void setValue8(String value8) {
		this.value8 = value8;
	}

	public void setParameter9(String parameter9) {
		this.parameter9 = parameter9;
	}

	public void setValue9(String value9) {
		this.value9 = value9;
	}

	public void setParameter10(String parameter10) {
		this.parameter10 = parameter10;
	}

	public void setValue10(String value10) {
		this.value10 = value10;
	}
	
	public void setHeader1(String header1) {
		this.header1 = header1;
	}

	public void setHeaderValue1(String headerValue1) {
		this.headerValue1 = headerValue1;
	}

	public void setHeader2(String header2) {
		this.header2 = header2;
	}

	public void setHeaderValue2(String headerValue2) {
		this.headerValue2 = headerValue2;
	}

	public void setHeader3(String header3) {
		this.header3 = header3;
	}

	public void setHeaderValue3(String headerValue3) {
		this.headerValue3 = headerValue3;
	}

	public void setHeader4(String header4) {
		this.header4 = header4;
	}

	public void setHeaderValue4(String headerValue4) {
		this.headerValue4 = headerValue4;
	}

	public void setHeader5(String header5) {
		this.header5 = header5;
	}

	public void setHeaderValue5(String headerValue5) {
		this.headerValue5 = headerValue5;
	}

	public void setHeader6(String header6) {
		this.header6 = header6;
	}

	public void setHeaderValue6(String headerValue6) {
		this.headerValue6 = headerValue6;
	}

	public void setHeader7(String header7) {
		this.header7 = header7;
	}

	public void setHeaderValue7(String headerValue7) {
		this.headerValue7 = headerValue7;
	}

	public void setHeader8(String header8) {
		this.header8 = header8;
	}

	public void setHeaderValue8(String headerValue8) {
		this.headerValue8 = headerValue8;
	}

	public void setHeader9(String header9) {
		this.header9 = header9;
	}

	public void setHeaderValue9(String headerValue9) {
		this.headerValue9 = headerValue9;
	}

	public void setHeader10(String header10) {
		this.header10 = header10;
	}

	public void setHeaderValue10(String headerValue10) {
		this.headerValue10 = headerValue10;
	}
	
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public void setChunkedEncodingRequired(boolean chunkedEncodingRequired) {
		this.chunkedEncodingRequired = chunkedEncodingRequired;
	}

	public void setDispositionName(String dispositionName) {
		this.dispositionName = dispositionName;
	}
	
	public void setRawRequestFile(String rawRequestFile) {
		this.rawRequestFile = rawRequestFile;
	}
	
	public void setRawResponseFile(String rawResponseFile) {
		this.rawResponseFile = rawResponseFile;
	}
	
	public void setResponseFile(String responseFile) {
		this.responseFile = responseFile;
	}

	@Override
	protected void execute() throws Exception {
		executeRequest();
		setResultMessage();
	}
	
	protected void executeRequest() throws Exception {
		try {
			initDebugStream();
			HttpSession2 session = createSession();
			try {
				HttpRequest request = createRequest();
				saveRawRequest(request);
				HttpResponse response = session.send(request);
				saveRawResponse(response);
				saveResponse(response);
				assertExpectedResponse(response);
				
				result = responseDataFor(response);
			} catch (AuthenticationException e) {
				HttpRequest request = createRequest();
				String authHeader = e.response.getHeader(strings[76]).getValueString();
				setupDigestAuthorization(request, authHeader);
				setupCookies(request, e.response);
				HttpResponse response = session.send(request);
				saveRawResponse(response);
				saveResponse(response);
				assertExpectedResponse(response);
				
				result = responseDataFor(response);
			}
		} finally {
			cleanup();
		}
	}
	
	private HttpResponseData responseDataFor(HttpResponse response) throws Exception {
		Map<String, List<String>> headers = new HashMap<>();
		for (Enumeration e = response.getHeaders(); e.hasMoreElements();) {
			MimeHeader header = (MimeHeader) e.nextElement();
			headers.computeIfAbsent(header.getName(), (k) -> {
				return new ArrayList<>();
			}).add(header.getValue());
		}
		
		return new HttpResponseData(response.getResponseCode(), "", headers, response.getBody());
	}
	
	private void saveRawRequest(HttpRequest request) {
		if (!StringUtils.isNotEmpty(rawRequestFile)) return;
		
		try {
			Files.write(Paths.get(rawRequestFile), request.getMessage());
		} catch (Exception e) {
			/* do nothing. */
		}
	}
	
	private void saveRawResponse(HttpResponse response) {
		if (!StringUtils.isNotEmpty(rawResponseFile)) return;
		
		try {
			Files.write(Paths.get(rawResponseFile), response.getMessage());
		} catch (Exception e) {
			/* do nothing. */
		}
	}
	
	private void saveResponse(HttpResponse response) {
		if (!StringUtils.isNotEmpty(responseFile)) return;
		
		try {
			Files.write(Paths.get(responseFile), response.getBodyData());
		} catch (Exception e) {
			/* do nothing. */
		}
	}
	
	protected void setResultMessage() {
		this.resultMessage = strings[13];
	}
			
	protected HttpRequest createRequest() throws Exception {
		if (StringUtils.isNotEmpty(file)) {
			MimeRequest result = new MimeRequest(url);
			result.setMethod(method);
			return setupMimeRequest(result);
		}
		
		HttpRequest request = new HttpRequest(url, method);
		
		setupParameters(request);
		setupAuthorization(request);
		setupHeaders(request);

		if (StringUtils.isNotEmpty(body)) {
			request.setBody(body, StandardCharset.UTF_8.name());
		}
		
		return request;
	}
	
	private HttpRequest setupMimeRequest(MimeRequest mimeRequest) throws Exception {
		setupParameters(mimeRequest);
		setupAuthorization(mimeRequest);
		setupHeaders(mimeRequest);

		File f = Paths.get(file).toFile();
		if (chunkedEncodingRequired) {
			mimeRequest.addChunkedFile(dispositionName != null ? dispositionName : "", f.getName(), f);
		} else {
			mimeRequest.addFile(dispositionName != null ? dispositionName : "", f.getName(), f);
		}
		
		return mimeRequest;
	}
	
	
	private void setupHeaders(HttpRequest request) throws Exception {
		Map<String, String> headers = headers();
		for (Map.Entry<String, String> e : headers.entrySet()) {
			request.addHeader(e.getKey(), e.getValue());
		}
		
		if (StringUtils.isNotEmpty(contentType)) {
			request.addHeader(strings[85], contentType);
		}
	}
	
	private void setupParameters(HttpRequest request) {
		Map<String, String> parameters = parameters();
		for (Map.Entry<String, String> e : parameters.entrySet()) {
			request.addParameter(e.getKey(), e.getValue());
		}		
	}
	
	private void setupCookies(HttpRequest request, HttpResponse response) throws Exception {
		MimeHeader cookies = response.getHeader(strings[2]);
		if (cookies == null) return;
		
		String cookieValue = cookies.getValueString();
		if (cookieValue != null) {
			request.addHeader(strings[71], cookieValue);
		}
	}
	
	private void setupAuthorization(HttpRequest httpRequest) throws Exception {
		if (strings[66].equalsIgnoreCase(authenticationType)) {
			String data = String.format(strings[41], username, password);
			String encodedData = Base64Format.formatData(data.getBytes(StandardCharsets.UTF_8));
			String headerValue = String.format(strings[78], encodedData);
			httpRequest.addHeader(strings[18], headerValue);
		}
	}
	
	private void setupDigestAuthorization(HttpRequest request, String authHeader) throws Exception {
		DigestScheme scheme = new DigestScheme();
		scheme.processChallenge(new BasicHeader(strings[0], authHeader));
		Header authorization = scheme.authenticate(
				new UsernamePasswordCredentials(username, password), 
				new BasicHttpRequest(request.getMethod(), new URL(url).getPath()), 
				new BasicHttpContext());
		request.addHeader(strings[87], authorization.getValue());
	}
	
	private Map<String, String> parameters() {
		Map<String, String> result = new HashMap<>();
		
		String[] params = {parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, parameter8, parameter9, parameter10};
		String[] vals = {value1, value2, value3, value4, value5, value6, value7, value8, value9, value10};
		
		for (int i = 0; i < params.length; ++i) {
			String p = params[i];
			String v = vals[i];
			
			if (!StringUtils.isNotEmpty(p) || !StringUtils.isNotEmpty(v)) continue;
			
			result.put(p, v);
		}
		
		return result;		
	}
	
	private Map<String, String> headers() {
		String[] headers = {header1, header2, header3, header4, header5, header6, header7, header8, header9, header10};
		String[] values = {headerValue1, headerValue2, headerValue3, headerValue4, headerValue5, headerValue6, headerValue7, headerValue8, headerValue9, headerValue10};
		
		Map<String, String> result = new LinkedHashMap<>();
		for (int i = 0; i < headers.length; ++i) {
			if (!StringUtils.isNotEmpty(headers[i]) || !StringUtils.isNotEmpty(values[i])) continue;
			
			result.put(headers[i], values[i]);
		}
		
		return result;
	}
	
	protected void initDebugStream() throws Exception {
		debugStream = StringUtils.isNotEmpty(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
	}
	
	protected HttpSession2 createSession() {
		HttpSession2 result = new HttpSession2();
		if (debugStream != null) {
			result.setDebug(true);
			result.setDebugStream(debugStream);
		}
		
		return result;
	}

	protected void assertExpectedResponse(HttpResponse response) throws Exception {
		if (!StringUtils.isNotEmpty(expectedStatus) || Integer.toString(response.getResponseCode()).matches(expectedStatus)) {
			if (StringUtils.isNotEmpty(expectedResponse) && !response.getBody().toLowerCase(Locale.ENGLISH).contains(expectedResponse.toLowerCase(Locale.ENGLISH))) {
				throw new Exception(String.format(strings[57], expectedResponse));
			}
			
			return;
		}
		
		String message = String.format(strings[40], Integer.valueOf(response.getResponseCode()), expectedStatus);
		if (strings[70].equalsIgnoreCase(authenticationType) && response.getResponseCode() == 401) {
			throw new AuthenticationException(message, response);
		}
		
		throw new Exception(message);
	}
	
	protected void cleanup() {
		StreamCloser.close(debugStream);
	}
	
	private static class AuthenticationException extends Exception {
		public final HttpResponse response;
		
		private AuthenticationException(String message, HttpResponse response) {
			super(message);
			this.response = response;
		}
	}
	
	private static final String[] strings;

	static {
		String[] decoded = new String[92];
		int count = 0;
		// two sections of length-prefixed chunks, each decoded with its own key
		String[] sections = {"", ""};
		char[] firstLengths = {'\u0010', '\u0003'};
		int[] keys = {114, 6};
		int[] mask = {77, 22, 99, 32, 66, 31, 50};
		for (int section = 0; section < sections.length; section++) {
			String data = sections[section];
			int length = data.length();
			char chunkLength = firstLengths[section];
			int key = keys[section];
			int index = -1;
			while (true) {
				index++;
				char[] chars = data.substring(index, index + chunkLength).toCharArray();
				int i = 0;
				do {
					chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
					i++;
				} while (i < chars.length);
				decoded[count++] = new String(chars).intern();
				if ((index += chunkLength) >= length) {
					break;
				}
				chunkLength = data.charAt(index);
			}
		}
		strings = decoded;
		
		DESCRIPTION = strings[10];
		
		DESCRIPTORS = new PropertyDescriptor[] {
			new PropertyDescriptor(strings[83], new StringField(), true, false),
			new PropertyDescriptor(strings[64], new ChoiceField(new String[] {strings[74], strings[19], strings[82], strings[84], strings[58], strings[68], strings[26]}), true, false),
			new PropertyDescriptor(strings[88], new StringField(), false, false),
			new PropertyDescriptor(strings[16], new StringField(), false, false),
			new PropertyDescriptor(strings[21], new BooleanField(false), false, false),
			new PropertyDescriptor(strings[14], new ChoiceField(false, new String[] {strings[3], strings[60], strings[79]}), true, true, strings[37]),
			new PropertyDescriptor(strings[12], new StringField(), false, true, strings[29]),
			new PropertyDescriptor(strings[49], new PasswordField(), false, true, strings[29]),
			new PropertyDescriptor(strings[48], new StringField(), false, true, strings[23]),
			new PropertyDescriptor(strings[7], new StringField(), false, true, strings[77]),
			new PropertyDescriptor(strings[8], new StringField(), false, true, strings[77]),
			new PropertyDescriptor(strings[17], new StringField(), false, true, strings[77]),
			new PropertyDescriptor(strings[53], new StringField(), false, true, strings[77]),
			new PropertyDescriptor(strings[27], new StringField(), false, true, strings[77]),
			new PropertyDescriptor(strings[33], new StringField(), false, true, strings[77]),
			new PropertyDescriptor(strings[52], new StringField(), false, true, strings[77]),
			new PropertyDescriptor(strings[36], new StringField(), false, true, strings[77]),
			new PropertyDescriptor(strings[15], new StringField(), false, true, strings[77]),
			new PropertyDescriptor(strings[72], new StringField(), false, true, strings[77]),
			new PropertyDescriptor(strings[30], new StringField(), false, true, strings[77]),
			new PropertyDescriptor(strings[9], new StringField(), false, true, strings[77]),
			new PropertyDescriptor(strings[45], new StringField(), false, true, strings[77]),
			new PropertyDescriptor(strings[86], new StringField(), false, true, strings[77]),
			new PropertyDescriptor(strings[65], new StringField(), false, true, strings[77]),
			new PropertyDescriptor(strings[5], new StringField(), false, true, strings[77]),
			new PropertyDescriptor(strings[80], new StringField(), false, true, strings[77]),
			new PropertyDescriptor(strings[73], new StringField(), false, true, strings[77]),
			new PropertyDescriptor(strings[54], new StringField(), false, true, strings[77]),
			new PropertyDescriptor(strings[34], new StringField(), false, true, strings[46]),
			new PropertyDescriptor(strings[55], new StringField(), false, true, strings[20]),
			new PropertyDescriptor(strings[67], new StringField(), false, true, strings[20]),
			new PropertyDescriptor(strings[61], new StringField(), false, true, strings[20]),
			new PropertyDescriptor(strings[22], new StringField(), false, true, strings[20]),
			new PropertyDescriptor(strings[89], new StringField(), false, true, strings[20]),
			new PropertyDescriptor(strings[25], new StringField(), false, true, strings[20]),
			new PropertyDescriptor(strings[31], new StringField(), false, true, strings[20]),
			new PropertyDescriptor(strings[50], new StringField(), false, true, strings[20]),
			new PropertyDescriptor(strings[35], new StringField(), false, true, strings[20]),
			new PropertyDescriptor(strings[43], new StringField(), false, true, strings[20]),
			new PropertyDescriptor(strings[39], new StringField(), false, true, strings[20]),
			new PropertyDescriptor(strings[44], new StringField(), false, true, strings[20]),
			new PropertyDescriptor(strings[91], new StringField(), false, true, strings[20]),
			new PropertyDescriptor(strings[1], new StringField(), false, true, strings[20]),
			new PropertyDescriptor(strings[28], new StringField(), false, true, strings[20]),
			new PropertyDescriptor(strings[11], new StringField(), false, true, strings[20]),
			new PropertyDescriptor(strings[42], new StringField(), false, true, strings[20]),
			new PropertyDescriptor(strings[69], new StringField(), false, true, strings[20]),
			new PropertyDescriptor(strings[62], new StringField(), false, true, strings[20]),
			new PropertyDescriptor(strings[56], new StringField(), false, true, strings[20]),
			new PropertyDescriptor(strings[47], new FileField(), false, true),
			new PropertyDescriptor(strings[32], new MemoField(), false, true),
			new PropertyDescriptor(strings[51], new BooleanField(false), false, true),
			new PropertyDescriptor(strings[63], new StringField(), false, true),
			new PropertyDescriptor(strings[75], new FileField(), false, true, strings[24]),
			new PropertyDescriptor(strings[59], new FileField(), false, true, strings[90]),
			new PropertyDescriptor(strings[81], new FileField(), false, true, strings[90]),
			new PropertyDescriptor(strings[38], new FileField(), false, true, strings[90]),
			ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR,
		};
	}
	
}
