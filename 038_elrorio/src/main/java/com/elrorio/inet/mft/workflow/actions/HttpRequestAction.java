package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.HttpRequest;
import com.elrorio.inet.HttpResponse;
import com.elrorio.inet.HttpSession;
import com.elrorio.inet.HttpUploadRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.util.Assert;
import com.elrorio.Base64Format;
import com.elrorio.util.IoUtils;
import com.elrorio.util.StringUtils;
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

    // Encoded string table, decoded once when the class is loaded
    private static final String[] STRINGS = decodeStrings();

    protected static final String DESCRIPTION = STRINGS[42];
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(STRINGS[40], new StringField(), true, false),
            new PropertyDescriptor(STRINGS[39], new ChoiceField(new String[]{STRINGS[69], STRINGS[49], STRINGS[75], STRINGS[62], STRINGS[0], STRINGS[6], STRINGS[19]}), true, false),
            new PropertyDescriptor(STRINGS[38], new StringField(), false, false),
            new PropertyDescriptor(STRINGS[16], new StringField(), false, false),
            new PropertyDescriptor(STRINGS[60], new BooleanField(false), false, false),
            new PropertyDescriptor(STRINGS[50], new ChoiceField(false, new String[]{STRINGS[63], STRINGS[48], STRINGS[1]}), true, true, STRINGS[46]),
            new PropertyDescriptor(STRINGS[36], new StringField(), false, true, STRINGS[26]),
            new PropertyDescriptor(STRINGS[35], new PasswordField(), false, true, STRINGS[26]),
            new PropertyDescriptor(STRINGS[18], new StringField(), false, true, STRINGS[13]),

            new PropertyDescriptor(STRINGS[61], new StringField(), false, true, STRINGS[55]),
            new PropertyDescriptor(STRINGS[33], new StringField(), false, true, STRINGS[55]),
            new PropertyDescriptor(STRINGS[8], new StringField(), false, true, STRINGS[55]),
            new PropertyDescriptor(STRINGS[34], new StringField(), false, true, STRINGS[55]),
            new PropertyDescriptor(STRINGS[4], new StringField(), false, true, STRINGS[55]),
            new PropertyDescriptor(STRINGS[66], new StringField(), false, true, STRINGS[55]),
            new PropertyDescriptor(STRINGS[54], new StringField(), false, true, STRINGS[55]),
            new PropertyDescriptor(STRINGS[56], new StringField(), false, true, STRINGS[55]),
            new PropertyDescriptor(STRINGS[21], new StringField(), false, true, STRINGS[55]),
            new PropertyDescriptor(STRINGS[41], new StringField(), false, true, STRINGS[55]),
            new PropertyDescriptor(STRINGS[3], new StringField(), false, true, STRINGS[55]),
            new PropertyDescriptor(STRINGS[57], new StringField(), false, true, STRINGS[55]),
            new PropertyDescriptor(STRINGS[73], new StringField(), false, true, STRINGS[55]),
            new PropertyDescriptor(STRINGS[68], new StringField(), false, true, STRINGS[55]),
            new PropertyDescriptor(STRINGS[51], new StringField(), false, true, STRINGS[55]),
            new PropertyDescriptor(STRINGS[76], new StringField(), false, true, STRINGS[55]),
            new PropertyDescriptor(STRINGS[47], new StringField(), false, true, STRINGS[55]),
            new PropertyDescriptor(STRINGS[52], new StringField(), false, true, STRINGS[55]),
            new PropertyDescriptor(STRINGS[5], new StringField(), false, true, STRINGS[55]),

            new PropertyDescriptor(STRINGS[64], new StringField(), false, true, STRINGS[15]),
            new PropertyDescriptor(STRINGS[9], new StringField(), false, true, STRINGS[30]),
            new PropertyDescriptor(STRINGS[20], new StringField(), false, true, STRINGS[30]),
            new PropertyDescriptor(STRINGS[65], new StringField(), false, true, STRINGS[30]),
            new PropertyDescriptor(STRINGS[53], new StringField(), false, true, STRINGS[30]),
            new PropertyDescriptor(STRINGS[58], new StringField(), false, true, STRINGS[30]),
            new PropertyDescriptor(STRINGS[31], new StringField(), false, true, STRINGS[30]),
            new PropertyDescriptor(STRINGS[70], new StringField(), false, true, STRINGS[30]),
            new PropertyDescriptor(STRINGS[32], new StringField(), false, true, STRINGS[30]),
            new PropertyDescriptor(STRINGS[23], new StringField(), false, true, STRINGS[30]),
            new PropertyDescriptor(STRINGS[11], new StringField(), false, true, STRINGS[30]),
            new PropertyDescriptor(STRINGS[59], new FileField(), false, true),
            new PropertyDescriptor(STRINGS[37], new MemoField(), false, true),
            new PropertyDescriptor(STRINGS[74], new BooleanField(false), false, true),
            new PropertyDescriptor(STRINGS[14], new StringField(), false, true),
            new PropertyDescriptor(STRINGS[10], new FileField(), false, true),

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

    private static String[] decodeStrings() {
        String[] strings = new String[77];
        int count = decodeBlock(strings, 0, "", '\u0006', 76);
        decodeBlock(strings, count, "", '\u0004', 14);
        return strings;
    }

    // Each entry is preceded by its length character; the first entry's length is passed in
    private static int decodeBlock(String[] strings, int count, String data, int partLength, int seed) {
        int length = data.length();
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (seed ^ keyAt(index)));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            offset += partLength;
            if (offset >= length) {
                return count;
            }
            partLength = data.charAt(offset);
        }
    }

    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 21;
            case 1:
                return 17;
            case 2:
                return 43;
            case 3:
                return 2;
            case 4:
                return 112;
            case 5:
                return 67;
            default:
                return 89;
        }
    }

    public HttpRequestAction() {
        super(STRINGS[72]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return STRINGS[7];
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
                this.result = response;
            } catch (AuthenticationException e) {
                // Retry once, answering the server's challenge with digest credentials
                HttpRequest request = createRequest();
                setupDigestAuthorization(request, e.response.getHeader(STRINGS[2]).getValueString());
                setupCookies(request, e.response);
                HttpResponse response = session.send(request);
                assertExpectedResponse(response);
                this.result = response;
            }
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = STRINGS[29];
    }

    protected HttpRequest createRequest() throws Exception {

        if (StringUtils.hasText(file)) {
            HttpUploadRequest request = new HttpUploadRequest(url);
            request.setMethod(method);
            setupParameters(request);
            setupAuthorization(request);
            setupHeaders(request);

            File toExport = Paths.get(file).toFile();

            if (chunkedEncodingRequired) {
                request.addFileData(dispositionName != null ? dispositionName : "", toExport.getName(), toExport);
            } else {
                request.addFile(dispositionName != null ? dispositionName : "", toExport.getName(), toExport);
            }

            return request;
        } else {
            HttpRequest request = new HttpRequest(url, method);
            setupParameters(request);
            setupAuthorization(request);
            setupHeaders(request);

            if (StringUtils.hasText(body)) {
                request.setBody(body, StandardCharset.UTF_8.name());
            }
            return request;
        }
    }

    private void setupHeaders(HttpRequest request) throws Exception {
        for (Map.Entry<String, String> entry : headers().entrySet()) {
            request.addHeader(entry.getKey(), entry.getValue());
        }
        if (StringUtils.hasText(contentType)) {
            request.addHeader(STRINGS[44], contentType);
        }
    }

    private void setupParameters(HttpRequest request) {
        for (Map.Entry<String, String> entry : parameters().entrySet()) {
            request.addParameter(entry.getKey(), entry.getValue());
        }
    }

    private static class AuthenticationException extends Exception {

        public final HttpResponse response;

        private AuthenticationException(String message, HttpResponse response) {
            super(message);
            this.response = response;
        }
    }

    private void setupCookies(HttpRequest request, HttpResponse response) throws Exception {
        MimeHeader header = response.getHeader(STRINGS[67]);
        if (header == null) {
            return;
        }
        String value = header.getValueString();
        if (value != null) {
            request.addHeader(STRINGS[43], value);
        }
    }

    private void setupAuthorization(HttpRequest request) throws Exception {
        if (STRINGS[45].equalsIgnoreCase(authenticationType)) {
            String credentials = Base64Format.formatData(String.format(STRINGS[27], username, password).getBytes(StandardCharsets.UTF_8));
            request.addHeader(STRINGS[28], String.format(STRINGS[71], credentials));
        }
    }

    private void setupDigestAuthorization(HttpRequest request, String challenge) throws Exception {
        DigestScheme scheme = new DigestScheme();
        scheme.processChallenge(new BasicHeader(STRINGS[12], challenge));
        Header header = scheme.authenticate(new UsernamePasswordCredentials(username, password), new BasicHttpRequest(request.getMethod(), new URL(url).getPath()), new BasicHttpContext());
        request.addHeader(STRINGS[22], header.getValue());
    }

    private Map<String, String> parameters() {
        Map<String, String> result = new HashMap<>();
        String[] parameters = new String[]{parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, parameter8, parameter9, parameter10};
        String[] values = new String[]{value1, value2, value3, value4, value5, value6, value7, value8, value9, value10};
        for (int i = 0; i < parameters.length; i++) {
            String parameter = parameters[i];
            String value = values[i];
            if (StringUtils.hasText(parameter) && StringUtils.hasText(value)) {
                result.put(parameter, value);
            }
        }
        return result;
    }

    private Map<String, String> headers() {
        Map<String, String> result = new LinkedHashMap<>();
        String[] headerNames = new String[]{header1, header2, header3, header4, header5};
        String[] headerValues = new String[]{headerValue1, headerValue2, headerValue3, headerValue4, headerValue5};
        for (int i = 0; i < headerNames.length; i++) {
            String key = headerNames[i];
            String value = headerValues[i];
            if (StringUtils.hasText(key) && StringUtils.hasText(value)) {
                result.put(key, value);
            }
        }
        return result;
    }

    protected void initDebugStream() throws Exception {
        debugStream = StringUtils.hasText(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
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
        boolean responded = !StringUtils.hasText(expectedStatus) || Integer.toString(response.getStatusCode()).matches(expectedStatus);
        if (!responded) {
            String message = String.format(STRINGS[25], Integer.valueOf(response.getStatusCode()), expectedStatus);
            if (STRINGS[24].equalsIgnoreCase(authenticationType) && response.getStatusCode() == 401) {
                throw new AuthenticationException(message, response);
            } else {
                throw new Exception(message);
            }
        }
        if (StringUtils.hasText(expectedResponse) && !response.getBody().toLowerCase(Locale.ENGLISH).contains(expectedResponse.toLowerCase(Locale.ENGLISH))) {
            throw new Exception(String.format(STRINGS[17], expectedResponse));
        }
    }

    protected void cleanup() {
        IoUtils.closeQuietly(debugStream);
    }
}
