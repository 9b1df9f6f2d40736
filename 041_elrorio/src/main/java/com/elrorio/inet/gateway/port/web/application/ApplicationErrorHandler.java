package com.elrorio.inet.gateway.port.web.application;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.gateway.adapter.web.RequestAttribute;
import com.elrorio.inet.gateway.adapter.web.protocol.messages.ErrorCode;
import com.elrorio.inet.gateway.adapter.web.protocol.messages.ErrorSummary;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ExceptionUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.HttpConnection;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.handler.ErrorHandler;

/**
 * <p>Replaces the default Jetty error handler</p>
 */
@ApplicationMarker
public class ApplicationErrorHandler
    extends ErrorHandler {

    private final String apiPath;
    private final Path errorPageFile;
    private final ObjectMapper dataMapper;

    private static final String[] templateStrings;

    static {
        // Decodes the encoded string table, stored in two blocks with different seeds;
        // each chunk is preceded by its length.
        String[] strings = new String[8];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000b';
        int seed = 83;
        boolean secondBlock = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u000f';
            seed = 20;
            secondBlock = true;
            offset = -1;
        }
        templateStrings = strings;
    }

    /**
     * Constructs an <code>ApplicationErrorHandler</code> for the api and page application
     * @param apiPath The api path
     * @param   errorPageFile    The value of the errorPageFile
     */
    public ApplicationErrorHandler(String apiPath, Path errorPageFile) {
        Preconditions.requireNonNull((Object) apiPath);
        int bootState = PageApplication.getBootState();
        this.apiPath = apiPath;
        Preconditions.requireNonNull(errorPageFile);
        this.errorPageFile = errorPageFile;

        dataMapper = new ObjectMapper();
        dataMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        dataMapper.enableDefaultTyping(ObjectMapper.DefaultTyping.OBJECT_AND_NON_CONCRETE, JsonTypeInfo.As.PROPERTY);
        if (bootState != 0) {
            Preconditions.Flow.setFlags(new String[1]);
        }
    }

    /**
     * Generates an appropriate response for api and page requests.
     *
     * @param target The target of the request - either a URI or a name.
     * @param baseRequest The original unwrapped request object.
     * @param request The request either as the {@link Request} object or a wrapper of that request.
     * @param response The response as the {@link Response} object or a wrapper of that request.
     * @throws IOException
     */
    public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
            throws IOException {

        HttpConnection connection = HttpConnection.getCurrentConnection();
        int bootState = PageApplication.getBootState();

        connection.getHttpChannel().getRequest().setHandled(true);

        try {
            if (request.getRequestURI().startsWith(apiPath)) {
                writeApiError(response, connection);
                if (bootState == 0) {
                    return;
                }
            }
        } catch (IOException e) {
            throw passThrough(e);
        }

        try {
            writePageError(request, response, connection);
        } catch (IOException e) {
            throw passThrough(e);
        }

    }

    private void writeApiError(HttpServletResponse response, HttpConnection connection) throws IOException {

        ErrorSummary error = errorInfoFor(connection.getHttpChannel().getResponse());

        byte[] buf = dataMapper.writeValueAsBytes(error);

        response.setContentType(templateStrings[2]);
        response.setContentLength(buf.length);
        response.getOutputStream().write(buf);
    }

    private void writePageError(HttpServletRequest request, HttpServletResponse response, HttpConnection connection) throws IOException {

        String page = new String(Files.readAllBytes(errorPageFile), StandardCharsets.UTF_8);
        String updated;

        updated =
                page
                        .replace(ApplicationErrorHandler.templateStrings[0],
                                String.valueOf(connection.getHttpChannel().getResponse().getStatus()))
                        .replace(ApplicationErrorHandler.templateStrings[5], connection.getHttpChannel().getResponse().getReason() != null
                                ? escapeHtml(connection.getHttpChannel().getResponse().getReason()) : "");

        updated = updated.replace(ApplicationErrorHandler.templateStrings[4], detailsOf(request));

        byte[] buf = updated.getBytes(StandardCharsets.UTF_8);

        response.setContentType(templateStrings[3]);
        response.setContentLength(buf.length);
        response.getOutputStream().write(buf);
    }

    private CharSequence detailsOf(HttpServletRequest request) {
        Throwable throwable = (Throwable) RequestAttribute.ERROR.of(request);
        return throwable != null ? String.format(ApplicationErrorHandler.templateStrings[7], escapeHtml(String.valueOf(ExceptionUtils.stackTraceOf(throwable )))) : "";
    }

    private static String escapeHtml(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    private ErrorSummary errorInfoFor(Response response) {
        return response.getStatus() == 404
                ? new ErrorSummary(ErrorCode.PROTOCOL_ERROR, templateStrings[6], response.getReason() != null
                ? response.getReason() : "")
                : new ErrorSummary(ErrorCode.INTERNAL_ERROR, templateStrings[1], response.getReason() != null
                ? response.getReason() : "");
    }

    private static IOException passThrough(IOException e) {
        return e;
    }
}
