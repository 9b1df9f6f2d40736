package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.HttpSession2;
import com.elrorio.inet.HttpRequest;
import com.elrorio.inet.MultipartHttpRequest;
import com.elrorio.inet.HttpResponse;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.StreamUtils;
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
import java.util.Iterator;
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

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    // Decodes the string table in two blocks of length-prefixed segments, then builds the property descriptors.
    static {
        String[] decoded = new String[77];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u001b';
        int position = -1;
        int key = 64;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\u0012';
            position = -1;
            key = 84;
            lastBlock = true;
        }
        strings = decoded;
        DESCRIPTION = decoded[3];
        PropertyDescriptor[] descriptors = new PropertyDescriptor[47];
        descriptors[0] = new PropertyDescriptor(decoded[21], new StringField(), true, false);
        descriptors[1] = new PropertyDescriptor(decoded[55],
                new ChoiceField(new String[]{decoded[68], decoded[72], decoded[67], decoded[4], decoded[2],
                        decoded[42], decoded[31]}), true, false);
        descriptors[2] = new PropertyDescriptor(decoded[58], new StringField(), false, false);
        descriptors[3] = new PropertyDescriptor(decoded[30], new StringField(), false, false);
        descriptors[4] = new PropertyDescriptor(decoded[40], new BooleanField(false), false, false);
        descriptors[5] = new PropertyDescriptor(decoded[75],
                new ChoiceField(false, new String[]{decoded[73], decoded[37], decoded[13]}), true, true, decoded[27]);
        descriptors[6] = new PropertyDescriptor(decoded[69], new StringField(), false, true, decoded[19]);
        descriptors[7] = new PropertyDescriptor(decoded[56], new PasswordField(), false, true, decoded[19]);
        descriptors[8] = new PropertyDescriptor(decoded[7], new StringField(), false, true, decoded[57]);
        descriptors[9] = new PropertyDescriptor(decoded[34], new StringField(), false, true, decoded[23]);
        descriptors[10] = new PropertyDescriptor(decoded[53], new StringField(), false, true, decoded[23]);
        descriptors[11] = new PropertyDescriptor(decoded[38], new StringField(), false, true, decoded[23]);
        descriptors[12] = new PropertyDescriptor(decoded[20], new StringField(), false, true, decoded[23]);
        descriptors[13] = new PropertyDescriptor(decoded[9], new StringField(), false, true, decoded[23]);
        descriptors[14] = new PropertyDescriptor(decoded[32], new StringField(), false, true, decoded[23]);
        descriptors[15] = new PropertyDescriptor(decoded[74], new StringField(), false, true, decoded[23]);
        descriptors[16] = new PropertyDescriptor(decoded[14], new StringField(), false, true, decoded[23]);
        descriptors[17] = new PropertyDescriptor(decoded[8], new StringField(), false, true, decoded[23]);
        descriptors[18] = new PropertyDescriptor(decoded[35], new StringField(), false, true, decoded[23]);
        descriptors[19] = new PropertyDescriptor(decoded[47], new StringField(), false, true, decoded[23]);
        descriptors[20] = new PropertyDescriptor(decoded[33], new StringField(), false, true, decoded[23]);
        descriptors[21] = new PropertyDescriptor(decoded[52], new StringField(), false, true, decoded[23]);
        descriptors[22] = new PropertyDescriptor(decoded[39], new StringField(), false, true, decoded[23]);
        descriptors[23] = new PropertyDescriptor(decoded[51], new StringField(), false, true, decoded[23]);
        descriptors[24] = new PropertyDescriptor(decoded[24], new StringField(), false, true, decoded[23]);
        descriptors[25] = new PropertyDescriptor(decoded[44], new StringField(), false, true, decoded[23]);
        descriptors[26] = new PropertyDescriptor(decoded[62], new StringField(), false, true, decoded[23]);
        descriptors[27] = new PropertyDescriptor(decoded[11], new StringField(), false, true, decoded[23]);
        descriptors[28] = new PropertyDescriptor(decoded[71], new StringField(), false, true, decoded[15]);
        descriptors[29] = new PropertyDescriptor(decoded[63], new StringField(), false, true, decoded[48]);
        descriptors[30] = new PropertyDescriptor(decoded[5], new StringField(), false, true, decoded[48]);
        descriptors[31] = new PropertyDescriptor(decoded[28], new StringField(), false, true, decoded[48]);
        descriptors[32] = new PropertyDescriptor(decoded[60], new StringField(), false, true, decoded[48]);
        descriptors[33] = new PropertyDescriptor(decoded[70], new StringField(), false, true, decoded[48]);
        descriptors[34] = new PropertyDescriptor(decoded[22], new StringField(), false, true, decoded[48]);
        descriptors[35] = new PropertyDescriptor(decoded[10], new StringField(), false, true, decoded[48]);
        descriptors[36] = new PropertyDescriptor(decoded[76], new StringField(), false, true, decoded[48]);
        descriptors[37] = new PropertyDescriptor(decoded[25], new StringField(), false, true, decoded[48]);
        descriptors[38] = new PropertyDescriptor(decoded[49], new StringField(), false, true, decoded[48]);
        descriptors[39] = new PropertyDescriptor(decoded[16], new FileField(), false, true);
        descriptors[40] = new PropertyDescriptor(decoded[18], new MemoField(), false, true);
        descriptors[41] = new PropertyDescriptor(decoded[50], new BooleanField(false), false, true);
        descriptors[42] = new PropertyDescriptor(decoded[61], new StringField(), false, true);
        descriptors[43] = new PropertyDescriptor(decoded[41], new FileField(), false, true);
        descriptors[44] = ACTION_PRIORITY_DESCRIPTOR;
        descriptors[45] = TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
        descriptors[46] = LOG_ACTION_DESCRIPTOR;
        DESCRIPTORS = descriptors;
    }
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
    private static final String strings[];

    public HttpRequestAction() {
        super(strings[54]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return strings[0];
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

    protected void execute()
            throws Exception {
        executeRequest();
        setResultMessage();
    }

    protected void executeRequest()
            throws Exception {
        try {
            initDebugStream();
            HttpSession2 session = createSession();
            try {
                HttpResponse response = session.send(createRequest());
                assertExpectedResponse(response);
            } catch (AuthenticationException e) {
                HttpRequest request = createRequest();
                String challenge = e.response.getHeader(strings[29]).getValueString();
                setupDigestAuthorization(request, challenge);
                setupCookies(request, e.response);
                HttpResponse response = session.send(request);
                assertExpectedResponse(response);
            }
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = strings[64];
    }

    protected HttpRequest createRequest()
            throws Exception {
        if (StringUtils.isNotEmpty(file)) {
            MultipartHttpRequest request = new MultipartHttpRequest(url);
            request.setMethod(method);
            setupParameters(request);
            setupAuthorization(request);
            setupHeaders(request);
            File f = Paths.get(file).toFile();
            if (chunkedEncodingRequired) {
                request.addChunkedFile(dispositionName != null ? dispositionName : "", f.getName(), f);
            } else {
                request.addFile(dispositionName != null ? dispositionName : "", f.getName(), f);
            }
            return request;
        } else {
            HttpRequest request = new HttpRequest(url, method);
            setupParameters(request);
            setupAuthorization(request);
            setupHeaders(request);
            if (StringUtils.isNotEmpty(body)) {
                request.setBody(body, StandardCharset.UTF_8.name());
            }
            return request;
        }
    }

    private void setupHeaders(HttpRequest request)
            throws Exception {
        {
            String s;
            String s1;
            for (Iterator iterator = headers().entrySet().iterator(); iterator.hasNext(); request.addHeader(s, s1)) {
                java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
                s = (String) entry.getKey();
                s1 = (String) entry.getValue();
            }

        }
        if (StringUtils.isNotEmpty(contentType)) {
            request.addHeader(strings[43], contentType);
        }
    }

    private void setupParameters(HttpRequest request) {
        String s;
        String s1;
        for (Iterator iterator = parameters().entrySet().iterator(); iterator.hasNext(); request.addParameter(s, s1)) {
            java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
            s = (String) entry.getKey();
            s1 = (String) entry.getValue();
        }

    }

    private void setupCookies(HttpRequest request, HttpResponse response)
            throws Exception {
        MimeHeader cookies = response.getHeader(strings[45]);
        if (cookies == null) {
            return;
        }
        String value = cookies.getValueString();
        if (value != null) {
            request.addHeader(strings[1], value);
        }
    }

    private void setupAuthorization(HttpRequest request)
            throws Exception {
        if (strings[46].equalsIgnoreCase(authenticationType)) {
            String credentials = Base64Format.formatData(String.format(strings[26], new Object[]{
                    username, password
            }).getBytes(StandardCharsets.UTF_8));
            request.addHeader(strings[36], String.format(strings[66], new Object[]{
                    credentials
            }));
        }
    }

    private void setupDigestAuthorization(HttpRequest request, String authenticateHeaderValue)
            throws Exception {
        DigestScheme scheme = new DigestScheme();
        scheme.processChallenge(new BasicHeader(strings[65], authenticateHeaderValue));
        Header authorizationHeader = scheme.authenticate(new UsernamePasswordCredentials(username, password), new BasicHttpRequest(request.getMethod(), new URL(url).getPath()), new BasicHttpContext());
        request.addHeader(strings[17], authorizationHeader.getValue());
    }

    private Map<String, String> parameters() {
        Map parameters = new HashMap();
        String arr$[] = new String[10];
        arr$[0] = parameter1;
        arr$[1] = parameter2;
        arr$[2] = parameter3;
        arr$[3] = parameter4;
        arr$[4] = parameter5;
        arr$[5] = parameter6;
        arr$[6] = parameter7;
        arr$[7] = parameter8;
        arr$[8] = parameter9;
        arr$[9] = parameter10;
        String params[] = arr$;
        String arr[] = new String[10];
        arr[0] = value1;
        arr[1] = value2;
        arr[2] = value3;
        arr[3] = value4;
        arr[4] = value5;
        arr[5] = value6;
        arr[6] = value7;
        arr[7] = value8;
        arr[8] = value9;
        arr[9] = value10;
        String values[] = arr;
        for (int i = 0; i < params.length; i++) {
            String param = params[i];
            String value = values[i];
            if (StringUtils.isNotEmpty(param) && StringUtils.isNotEmpty(value)) {
                parameters.put(param, value);
            }
        }

        return parameters;
    }

    private Map<String, String> headers() {
        String arr$[] = new String[5];
        arr$[0] = header1;
        arr$[1] = header2;
        arr$[2] = header3;
        arr$[3] = header4;
        arr$[4] = header5;
        String headers[] = arr$;
        String arr[] = new String[5];
        arr[0] = headerValue1;
        arr[1] = headerValue2;
        arr[2] = headerValue3;
        arr[3] = headerValue4;
        arr[4] = headerValue5;
        String headerValues[] = arr;
        java.util.Map<String, String> result = new LinkedHashMap();
        for (int i = 0; i < headers.length; i++) {
            if (StringUtils.isNotEmpty(headers[i]) && StringUtils.isNotEmpty(headerValues[i])) {
                result.put(headers[i], headerValues[i]);
            }
        }

        return result;
    }

    protected void initDebugStream()
            throws Exception {
        debugStream = !StringUtils.isNotEmpty(debugFile) ? null : new PrintStream(new FileOutputStream(debugFile, true));
    }

    protected HttpSession2 createSession() {
        HttpSession2 session = new HttpSession2();
        if (debugStream != null) {
            session.setDebug(true);
            session.setDebugStream(debugStream);
        }
        return session;
    }

    protected void assertExpectedResponse(HttpResponse response)
            throws Exception {
        boolean statusMatches = true;
        if (StringUtils.isNotEmpty(expectedStatus)) {
            statusMatches = Integer.toString(response.getStatusCode()).matches(expectedStatus);
        }
        if (!statusMatches) {
            String errorMessage = String.format(strings[12], new Object[]{
                    Integer.valueOf(response.getStatusCode()), expectedStatus
            });
            if (strings[59].equalsIgnoreCase(authenticationType) && response.getStatusCode() == 401) {
                throw new AuthenticationException(errorMessage, response);
            }
            throw new Exception(errorMessage);
        }
        if (StringUtils.isNotEmpty(expectedResponse) && !response.getBody().toLowerCase(Locale.ENGLISH).contains(expectedResponse.toLowerCase(Locale.ENGLISH))) {
            throw new Exception(String.format(strings[6], new Object[]{
                    expectedResponse
            }));
        } else {
            return;
        }
    }

    protected void cleanup() {
        StreamUtils.closeQuietly(debugStream);
    }

    private static class AuthenticationException extends Exception {

        public final HttpResponse response;

        private AuthenticationException(String message, HttpResponse response) {
            super(message);
            this.response = response;
        }

    }

}
