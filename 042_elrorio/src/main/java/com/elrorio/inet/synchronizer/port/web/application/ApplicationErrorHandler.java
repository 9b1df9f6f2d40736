package com.elrorio.inet.synchronizer.port.web.application;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.synchronizer.adapter.web.RequestParameter;
import com.elrorio.inet.synchronizer.adapter.web.protocol.messages.ErrorCode;
import com.elrorio.inet.synchronizer.adapter.web.protocol.messages.ErrorSummary;
import com.elrorio.util.Preconditions;
import com.elrorio.util.EntryPointMarker;
import com.elrorio.util.ExceptionUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.http.MimeTypes;
import org.eclipse.jetty.server.HttpConnection;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.handler.ErrorHandler;

@EntryPointMarker
public class ApplicationErrorHandler extends ErrorHandler {

	private final String apiPath;
	private final Path errorPageFile;
	private final ObjectMapper dataMapper;
	private static final String[] messages = decodeMessages();

	public ApplicationErrorHandler(String apiPath, Path errorPageFile) {
		Preconditions.requireNonNull((Object) apiPath);
		String pagePath = PageApplication.getPagePath();
		this.apiPath = apiPath;
		Preconditions.requireNonNull(errorPageFile);
		this.errorPageFile = errorPageFile;
		this.dataMapper = new ObjectMapper();
		this.dataMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		this.dataMapper.enableDefaultTyping(ObjectMapper.DefaultTyping.OBJECT_AND_NON_CONCRETE, JsonTypeInfo.As.PROPERTY);
		if (pagePath != null) {
			Preconditions.setMessage("");
		}
	}

	@Override
	public void handle(String target, Request baseRequest, HttpServletRequest request
			, HttpServletResponse response) throws IOException {
		HttpConnection connection = HttpConnection.getCurrentConnection();
		String pagePath = PageApplication.getPagePath();
		baseRequest.setHandled(true);
		if (request.getRequestURI().startsWith(apiPath)) {
			writeApiError(response, connection);
			if (pagePath == null) {
				return;
			}
		}

		writePageError(request, (Response)response, connection);
	}

	private void writeApiError(HttpServletResponse response, HttpConnection connection) throws IOException {
		ErrorSummary error = errorInfoFor((Response) response);
		byte[] body = dataMapper.writeValueAsBytes(error);
		response.setContentType(MimeTypes.Type.TEXT_JSON.asString());
		response.setContentLength(body.length);
		response.getOutputStream().write(body);
	}

	private void writePageError(HttpServletRequest request, Response response,
								HttpConnection connection)
			throws IOException {

		String body = new String(Files.readAllBytes(errorPageFile), StandardCharsets.UTF_8)
				.replace(messages[5], String.valueOf(response.getStatus()))
				.replace(messages[4], response.getReason())
				.replace(messages[0], detailsOf(request));
		byte[] payload = body.getBytes(StandardCharsets.UTF_8);
		response.setContentType(MimeTypes.Type.TEXT_HTML.asString());
		response.setContentLength(payload.length);
		response.getOutputStream().write(payload);
	}

	private CharSequence detailsOf(HttpServletRequest request) {
		Throwable error = (Throwable) RequestParameter.ERROR.of(request);
		return error != null
				? String.format(messages[3], ExceptionUtils.getStackTraceString(error))
				: "";
	}

	private ErrorSummary errorInfoFor(Response response) {
		if (response.getStatus() == 404) {
			return new ErrorSummary(ErrorCode.PROTOCOL_ERROR,
					messages[1],
					response.getReason() != null ? response.getReason() : "");
		}

		return new ErrorSummary(ErrorCode.INTERNAL_ERROR,
				messages[2],
				response.getReason() != null ? response.getReason() : "");
	}

	private static String[] decodeMessages() {
		String[] result = new String[6];
		int next = decodeInto(result, 0, "", 9, 26);
		decodeInto(result, next, "", 13, 121);
		return result;
	}

	// decodes length-prefixed, xor-masked segments into the table, returns the next free index
	private static int decodeInto(String[] target, int index, String data, int firstLength, int seed) {
		int length = firstLength;
		int position = 0;
		while (true) {
			char[] chars = data.substring(position, position + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (seed ^ maskAt(i)));
			}
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= data.length()) {
				return index;
			}
			length = data.charAt(position++);
		}
	}

	private static int maskAt(int i) {
		switch (i % 7) {
			case 0:
				return 47;
			case 1:
				return 13;
			case 2:
				return 28;
			case 3:
				return 88;
			case 4:
				return 34;
			case 5:
				return 72;
			default:
				return 1;
		}
	}

}
