package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.HttpSession;
import com.elrorio.inet.HttpRequest;
import com.elrorio.inet.MimeRequest;
import com.elrorio.inet.HttpResponse;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.StringUtils;
import com.elrorio.util.IoUtils;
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
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.auth.DigestScheme;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.protocol.BasicHttpContext;

public class HttpRequestAction extends AbstractAction {

    // Must be initialized before the other static fields, which read from it
    private static final String[] STRINGS = decodeStrings();

    protected static final String DESCRIPTION =
            lookupString(70);

    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(lookupString(22), new StringField(), true, false),
            new PropertyDescriptor(lookupString(50), new ChoiceField(new String[]{lookupString(10), lookupString(27), lookupString(54), lookupString(34), lookupString(36), lookupString(4), lookupString(37)}), true, false),
            new PropertyDescriptor(lookupString(20), new StringField(), false, false),
            new PropertyDescriptor(lookupString(12), new StringField(), false, false),
            new PropertyDescriptor(lookupString(3), new BooleanField(false), false, false),
            new PropertyDescriptor(lookupString(66), new ChoiceField(false, new String[]{lookupString(6), lookupString(28), lookupString(16)}), true, true, lookupString(73)),
            new PropertyDescriptor(lookupString(71), new StringField(), false, true, lookupString(58)),
            new PropertyDescriptor(lookupString(25), new PasswordField(), false, true, lookupString(58)),
            new PropertyDescriptor(lookupString(68), new StringField(), false, true, lookupString(18)),
            new PropertyDescriptor(lookupString(33), new StringField(), false, true, lookupString(21)),
            new PropertyDescriptor(lookupString(5), new StringField(), false, true, lookupString(21)),
            new PropertyDescriptor(lookupString(38), new StringField(), false, true, lookupString(21)),
            new PropertyDescriptor(lookupString(13), new StringField(), false, true, lookupString(21)),
            new PropertyDescriptor(lookupString(17), new StringField(), false, true, lookupString(21)),
            new PropertyDescriptor(lookupString(60), new StringField(), false, true, lookupString(21)),
            new PropertyDescriptor(lookupString(57), new StringField(), false, true, lookupString(21)),
            new PropertyDescriptor(lookupString(30), new StringField(), false, true, lookupString(21)),
            new PropertyDescriptor(lookupString(56), new StringField(), false, true, lookupString(21)),
            new PropertyDescriptor(lookupString(11), new StringField(), false, true, lookupString(21)),
            new PropertyDescriptor(lookupString(0), new StringField(), false, true, lookupString(21)),
            new PropertyDescriptor(lookupString(48), new StringField(), false, true, lookupString(21)),
            new PropertyDescriptor(lookupString(43), new StringField(), false, true, lookupString(21)),
            new PropertyDescriptor(lookupString(45), new StringField(), false, true, lookupString(21)),
            new PropertyDescriptor(lookupString(23), new StringField(), false, true, lookupString(21)),
            new PropertyDescriptor(lookupString(14), new StringField(), false, true, lookupString(21)),
            new PropertyDescriptor(lookupString(2), new StringField(), false, true, lookupString(21)),
            new PropertyDescriptor(lookupString(69), new StringField(), false, true, lookupString(21)),
            new PropertyDescriptor(lookupString(76), new StringField(), false, true, lookupString(21)),
            new PropertyDescriptor(lookupString(51), new StringField(), false, true, lookupString(49)),
            new PropertyDescriptor(lookupString(31), new StringField(), false, true, lookupString(1)),
            new PropertyDescriptor(lookupString(67), new StringField(), false, true, lookupString(1)),
            new PropertyDescriptor(lookupString(41), new StringField(), false, true, lookupString(1)),
            new PropertyDescriptor(lookupString(19), new StringField(), false, true, lookupString(1)),
            new PropertyDescriptor(lookupString(55), new StringField(), false, true, lookupString(1)),
            new PropertyDescriptor(lookupString(9), new StringField(), false, true, lookupString(1)),
            new PropertyDescriptor(lookupString(52), new StringField(), false, true, lookupString(1)),
            new PropertyDescriptor(lookupString(59), new StringField(), false, true, lookupString(1)),
            new PropertyDescriptor(lookupString(8), new StringField(), false, true, lookupString(1)),
            new PropertyDescriptor(lookupString(29), new StringField(), false, true, lookupString(1)),
            new PropertyDescriptor(lookupString(7), new FileField(), false, true),
            new PropertyDescriptor(lookupString(24), new MemoField(), false, true),
            new PropertyDescriptor(lookupString(15), new BooleanField(false), false, true),
            new PropertyDescriptor(lookupString(61), new StringField(), false, true),
            new PropertyDescriptor(lookupString(63), new FileField(), false, true),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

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
    protected String contentType;

    protected String file;
    protected String body;

    protected boolean chunkedEncodingRequired;
    protected String dispositionName;
    protected PrintStream debugStream;

    // Decodes the string table from two encoded blocks of length-prefixed segments
    private static String[] decodeStrings() {
        String[] strings = new String[77];
        int count = decodeBlock("", '\u0006', 91, strings, 0);
        decodeBlock("", '\u001b', 42, strings, count);
        return strings;
    }

    private static int decodeBlock(String encoded, char firstLength, int key, String[] strings, int count) {
        int[] mask = {82, 33, 37, 24, 80, 39, 44};
        int length = encoded.length();
        char segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + segmentLength).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (key ^ mask[position % 7]));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += segmentLength) < length) {
                segmentLength = encoded.charAt(index);
            } else {
                return count;
            }
        }
    }

    private static String lookupString(int index) {
        return STRINGS[index];
    }

    public HttpRequestAction() {
        super(lookupString(65));
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return lookupString(75);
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

    public void setIncludeEventProperties(boolean includeEventProperties) {
        this.includeEventProperties = includeEventProperties;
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

    @Override
    protected void execute() throws Exception {
        executeRequest();
        setResultMessage();
    }

    protected void executeRequest() throws Exception {
        try {
            initDebugStream();
            HttpSession session = createSession();
            try {
                HttpResponse response = session.send(createRequest());
                assertExpectedResponse(response);
                result = response;
            } catch (AuthenticationException authenticationException) {
                // Retry once with digest credentials answering the server's challenge
                HttpRequest request = createRequest();
                setupDigestAuthorization(request, authenticationException.response.getHeader(lookupString(46)).getValueString());
                setupCookies(request, authenticationException.response);
                HttpResponse response = session.send(request);
                assertExpectedResponse(response);
                result = response;
            }
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = lookupString(26);
    }

    protected HttpRequest createRequest() throws Exception {
        if (StringUtils.isNotBlank(this.file)) {
            MimeRequest mimeRequest = new MimeRequest(url);
            mimeRequest.setMethod(method);
            setupParameters(mimeRequest);
            setupAuthorization(mimeRequest);
            setupHeaders(mimeRequest);
            File file = Paths.get(this.file).toFile();
            if (chunkedEncodingRequired) {
                mimeRequest.addChunkedFile(dispositionName != null ? dispositionName : "", file.getName(), file);
            } else {
                mimeRequest.addFile(dispositionName != null ? dispositionName : "", file.getName(), file);
            }
            return mimeRequest;
        }
        HttpRequest request = new HttpRequest(url, method);
        setupParameters(request);
        setupAuthorization(request);
        setupHeaders(request);
        if (StringUtils.isNotBlank(body)) {
            request.setBody(body, StandardCharset.UTF_8.name());
        }
        return request;
    }

    private void setupHeaders(HttpRequest request) throws Exception {
        for (Map.Entry<String, String> header : headers().entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        if (StringUtils.isNotBlank(contentType)) {
            request.addHeader(lookupString(53), contentType);
        }
    }

    private void setupParameters(HttpRequest request) {
        for (Map.Entry<String, String> parameter : parameters().entrySet()) {
            request.addParameter(parameter.getKey(), parameter.getValue());
        }
    }

    private void setupCookies(HttpRequest request, HttpResponse response) throws Exception {
        MimeHeader cookieHeader = response.getHeader(lookupString(39));
        if (cookieHeader == null) return;
        String cookieValue = cookieHeader.getValueString();
        if (cookieValue != null) {
            request.addHeader(lookupString(47), cookieValue);
        }
    }

    private void setupAuthorization(HttpRequest request) throws Exception {
        if (lookupString(74).equalsIgnoreCase(authenticationType)) {
            String auth = String.format(lookupString(42), username, password);
            String basicId = Base64Format.formatData(auth.getBytes(StandardCharsets.UTF_8));
            request.addHeader(lookupString(62), String.format(lookupString(40), basicId));
        }
    }

    private void setupDigestAuthorization(HttpRequest request, String authenticate) throws Exception {
        DigestScheme scheme = new DigestScheme();
        scheme.processChallenge(new BasicHeader(lookupString(72), authenticate));
        Header authorization = scheme.authenticate(new UsernamePasswordCredentials(username, password),
                new BasicHttpRequest(request.getMethod(), new URL(url).getPath()),
                new BasicHttpContext());
        request.addHeader(lookupString(64), authorization.getValue());
    }

    private Map<String, String> parameters() {
        Map<String, String> parameters = new HashMap<>();
        String[] parameterKeys = new String[]{parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, parameter8, parameter9, parameter10};
        String[] parameterValues = new String[]{value1, value2, value3, value4, value5, value6, value7, value8, value9, value10};
        for (int i = 0; i < parameterKeys.length; i++) {
            String key = parameterKeys[i];
            String value = parameterValues[i];
            if (StringUtils.isNotBlank(key) && StringUtils.isNotBlank(value)) {
                parameters.put(key, value);
            }
        }
        return parameters;
    }

    private Map<String, String> headers() {
        String[] headersKeys = new String[]{header1, header2, header3, header4, header5};
        String[] headersValues = new String[]{headerValue1, headerValue2, headerValue3, headerValue4, headerValue5};
        Map<String, String> headers = new LinkedHashMap<>();
        for (int i = 0; i < headersKeys.length; i++) {
            if (StringUtils.isNotBlank(headersKeys[i]) && StringUtils.isNotBlank(headersValues[i])) {
                headers.put(headersKeys[i], headersValues[i]);
            }
        }
        return headers;
    }

    protected void initDebugStream() throws Exception {
        debugStream = StringUtils.isNotBlank(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
    }

    protected HttpSession createSession() {
        HttpSession session = new HttpSession();
        if (debugStream != null) {
            session.setDebug(true);
            session.setDebugStream(debugStream);
        }
        return session;
    }

    protected void assertExpectedResponse(HttpResponse response) throws Exception {
        if (StringUtils.isNotBlank(expectedStatus) && !Integer.toString(response.getStatusCode()).matches(expectedStatus)) {
            String errorMessage = String.format(lookupString(32), response.getStatusCode(), expectedStatus);
            if (lookupString(44).equalsIgnoreCase(authenticationType) && response.getStatusCode() == 401) {
                throw new AuthenticationException(errorMessage, response);
            }
            throw new Exception(errorMessage);
        }
        if (!StringUtils.isNotBlank(expectedResponse)) return;
        if (!response.getBody().toLowerCase(Locale.ENGLISH).contains(expectedResponse.toLowerCase(Locale.ENGLISH))) {
            throw new Exception(String.format(lookupString(35), expectedResponse));
        }
    }

    protected void cleanup() {
        IoUtils.closeQuietly(debugStream);
    }

    private static class AuthenticationException extends Exception {
        public final HttpResponse response;

        private AuthenticationException(String message, HttpResponse response) {
            super(message);
            this.response = response;
        }
    }

}
