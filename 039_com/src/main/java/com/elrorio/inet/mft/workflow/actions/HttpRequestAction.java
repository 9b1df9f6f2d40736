package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.HttpRequest;
import com.elrorio.inet.HttpResponse;
import com.elrorio.inet.HttpSession;
import com.elrorio.inet.MultipartHttpRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.util.Assert;
import com.elrorio.Base64Format;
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
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.auth.DigestScheme;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.protocol.BasicHttpContext;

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
    protected String contentType;
    protected String file;
    protected String body;
    protected boolean chunkedEncodingRequired;
    protected String dispositionName;
    protected PrintStream debugStream;

    public HttpRequestAction() {
        super(stringTable[1]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return stringTable[13];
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
            HttpSession httpSession = createSession();
            try {
                HttpResponse response = httpSession.execute(createRequest());
                assertExpectedResponse(response);
                result = response;
            } catch (AuthenticationException authenticationException) {
                HttpRequest request = createRequest();
                setupDigestAuthorization(request, authenticationException.response.getHeader(stringTable[2]).getValueString());
                setupCookies(request, authenticationException.response);

                HttpResponse retryResponse = httpSession.execute(request);
                assertExpectedResponse(retryResponse);
                result = retryResponse;
            }
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = stringTable[53];
    }

    protected HttpRequest createRequest() throws Exception {
        String[] alias = PartnerField.getNames();
        if (!StringUtils.isNotBlank(file)) {
            HttpRequest request = new HttpRequest(url, method);
            try {
                setupParameters(request);
                setupAuthorization(request);
                setupHeaders(request);
                if (StringUtils.isNotBlank(body)) {
                    request.setBody(body, StandardCharset.UTF_8.name());
                }
                return request;
            } catch (Exception e) {
                throw wrapException(e);
            }
        } else {
            MultipartHttpRequest multipartHttpRequest = new MultipartHttpRequest(url);
            multipartHttpRequest.setMethod(method);
            setupParameters(multipartHttpRequest);
            setupAuthorization(multipartHttpRequest);
            setupHeaders(multipartHttpRequest);
            File fileObject = Paths.get(file).toFile();
            try {
                if (chunkedEncodingRequired) {
                    multipartHttpRequest.addFile(dispositionName != null ? dispositionName : "", fileObject.getName(), fileObject);
                    if (alias != null) {
                        return multipartHttpRequest;
                    }
                }
                multipartHttpRequest.addRawFile(dispositionName != null ? dispositionName : "", fileObject.getName(), fileObject);
                return multipartHttpRequest;
            } catch (Exception ex) {
                throw wrapException(ex);
            }
        }
    }

    private void setupHeaders(HttpRequest request) throws Exception {
        Map<String, String> headers = headers();
        String[] alias = PartnerField.getNames();
        Set<Map.Entry<String, String>> entrySet = headers.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            try {
                request.addHeader(entry.getKey(), entry.getValue());
                if (alias == null) {
                    return;
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
        try {
            if (StringUtils.isNotBlank(contentType)) {
                request.addHeader(stringTable[18], contentType);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    private void setupParameters(HttpRequest request) {
        Map<String, String> parameters = parameters();
        String[] alias = PartnerField.getNames();
        Set<Map.Entry<String, String>> entrySet = parameters.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            request.addParameter(entry.getKey(), entry.getValue());
            if (alias == null) {
                break;
            }
        }
    }

    private void setupCookies(HttpRequest request, HttpResponse httpResponse) throws Exception {
        MimeHeader cookies = httpResponse.getHeader(stringTable[35]);
        try {
            if (cookies == null) {
                return;
            }

            String cookieValue = cookies.getValueString();
            if (cookieValue != null) {
                request.addHeader(stringTable[42], cookieValue);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    private void setupAuthorization(HttpRequest request) throws Exception {
        if (stringTable[33].equalsIgnoreCase(authenticationType)) {
            String authData = Base64Format.formatData(String.format(stringTable[36], username, password).getBytes(StandardCharsets.UTF_8));
            request.addHeader(stringTable[28], String.format(stringTable[58], authData));
        }
    }

    private void setupDigestAuthorization(HttpRequest request, String authenticationHeader) throws Exception {
        DigestScheme digestScheme = new DigestScheme();
        digestScheme.processChallenge(new BasicHeader(stringTable[9], authenticationHeader));
        Header authenticateHeader = digestScheme.authenticate(new UsernamePasswordCredentials(username, password),
                new BasicHttpRequest(request.getMethod(), new URL(url).getPath()), new BasicHttpContext());
        request.addHeader(stringTable[68], authenticateHeader.getValue());
    }

    private Map<String, String> parameters() {
        Map<String, String> map = new HashMap<String, String>();
        String[] alias = PartnerField.getNames();
        String[] arrayKey = {parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, parameter8, parameter9, parameter10};
        String[] arrayValue = {value1, value2, value3, value4, value5, value6, value7, value8, value9, value10};
        for (int i = 0; i < arrayKey.length; i++) {
            String key = arrayKey[i];
            String value = arrayValue[i];
            if (StringUtils.isNotBlank(key) && StringUtils.isNotBlank(value)) {
                map.put(key, value);
            }

            if (alias == null) {
                break;
            }
        }

        return map;
    }

    private Map<String, String> headers() {
        String[] arrayKey = {header1, header2, header3, header4, header5};
        String[] arrayValue = {headerValue1, headerValue2, headerValue3, headerValue4, headerValue5};
        String[] alias = PartnerField.getNames();
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i < arrayKey.length; i++) {
            if (StringUtils.isNotBlank(arrayKey[i]) && StringUtils.isNotBlank(arrayValue[i])) {
                map.put(arrayKey[i], arrayValue[i]);
            }

            if (alias == null) {
                break;
            }
        }

        return map;
    }

    protected void initDebugStream() throws Exception {
        PrintStream printStream = null;
        try {
            if (StringUtils.isNotBlank(debugFile)) {
                printStream = new PrintStream(new FileOutputStream(debugFile, true));
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        debugStream = printStream;
    }

    protected HttpSession createSession() {
        HttpSession httpSession = new HttpSession();
        if (this.debugStream != null) {
            httpSession.setDebug(true);
            httpSession.setDebugStream(this.debugStream);
        }

        return httpSession;
    }

    protected void assertExpectedResponse(HttpResponse httpResponse) throws Exception {
        boolean validated = true;
        try {
            if (StringUtils.isNotBlank(expectedStatus) && !Integer.toString(httpResponse.getStatusCode()).matches(expectedStatus)) {
                validated = false;
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        if (!validated) {
            String message = String.format(stringTable[46],
                    httpResponse.getStatusCode(), expectedStatus);

            if (stringTable[37].equalsIgnoreCase(authenticationType) && httpResponse.getStatusCode() == 401) {
                throw new AuthenticationException(message, httpResponse);
            } else {
                throw new Exception(message);
            }
        } else {
            if (StringUtils.isNotBlank(expectedResponse)) {
                if (!httpResponse.getBody().toLowerCase(Locale.ENGLISH).contains(expectedResponse.toLowerCase(Locale.ENGLISH))) {
                    throw new Exception(String.format(stringTable[62], expectedResponse));
                }
            }
        }
    }

    protected void cleanup() {
        StreamUtils.closeQuietly(debugStream);
    }

    private static Exception wrapException(Exception ex) {
        return ex;
    }

    private static class AuthenticationException extends Exception {
        public final HttpResponse response;

        private AuthenticationException(String message, HttpResponse response) {
            super(message);
            this.response = response;
        }
    }


    private static final String[] stringTable;

    // Decodes the string table from length-prefixed, XOR-masked chunks
    static {
        String[] strings = new String[77];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 10;
        int position = -1;
        int key = 64;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = 3;
            position = -1;
            key = 29;
            secondPart = true;
        }

        stringTable = strings;
        DESCRIPTION = stringTable[5];
        DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(stringTable[14], new StringField(), true, false), new PropertyDescriptor(stringTable[50], new ChoiceField(new String[]{stringTable[47], stringTable[73], stringTable[48], stringTable[75], stringTable[65], stringTable[61], stringTable[27]}), true, false), new PropertyDescriptor(stringTable[6], new StringField(), false, false), new PropertyDescriptor(stringTable[71], new StringField(), false, false), new PropertyDescriptor(stringTable[22], new BooleanField(false), false, false), new PropertyDescriptor(stringTable[40], new ChoiceField(false, new String[]{stringTable[7], stringTable[59], stringTable[34]}), true, true, stringTable[24]), new PropertyDescriptor(stringTable[25], new StringField(), false, true, stringTable[56]), new PropertyDescriptor(stringTable[15], new PasswordField(), false, true, stringTable[56]), new PropertyDescriptor(stringTable[0], new StringField(), false, true, stringTable[52]), new PropertyDescriptor(stringTable[74], new StringField(), false, true, stringTable[26]), new PropertyDescriptor(stringTable[20], new StringField(), false, true, stringTable[26]), new PropertyDescriptor(stringTable[55], new StringField(), false, true, stringTable[26]), new PropertyDescriptor(stringTable[49], new StringField(), false, true, stringTable[26]), new PropertyDescriptor(stringTable[32], new StringField(), false, true, stringTable[26]), new PropertyDescriptor(stringTable[10], new StringField(), false, true, stringTable[26]), new PropertyDescriptor(stringTable[38], new StringField(), false, true, stringTable[26]), new PropertyDescriptor(stringTable[54], new StringField(), false, true, stringTable[26]), new PropertyDescriptor(stringTable[23], new StringField(), false, true, stringTable[26]), new PropertyDescriptor(stringTable[11], new StringField(), false, true, stringTable[26]), new PropertyDescriptor(stringTable[16], new StringField(), false, true, stringTable[26]), new PropertyDescriptor(stringTable[3], new StringField(), false, true, stringTable[26]), new PropertyDescriptor(stringTable[51], new StringField(), false, true, stringTable[26]), new PropertyDescriptor(stringTable[63], new StringField(), false, true, stringTable[26]), new PropertyDescriptor(stringTable[69], new StringField(), false, true, stringTable[26]), new PropertyDescriptor(stringTable[72], new StringField(), false, true, stringTable[26]), new PropertyDescriptor(stringTable[60], new StringField(), false, true, stringTable[26]), new PropertyDescriptor(stringTable[44], new StringField(), false, true, stringTable[26]), new PropertyDescriptor(stringTable[66], new StringField(), false, true, stringTable[26]), new PropertyDescriptor(stringTable[4], new StringField(), false, true, stringTable[76]), new PropertyDescriptor(stringTable[57], new StringField(), false, true, stringTable[64]), new PropertyDescriptor(stringTable[8], new StringField(), false, true, stringTable[64]), new PropertyDescriptor(stringTable[39], new StringField(), false, true, stringTable[64]), new PropertyDescriptor(stringTable[17], new StringField(), false, true, stringTable[64]), new PropertyDescriptor(stringTable[70], new StringField(), false, true, stringTable[64]), new PropertyDescriptor(stringTable[29], new StringField(), false, true, stringTable[64]), new PropertyDescriptor(stringTable[12], new StringField(), false, true, stringTable[64]), new PropertyDescriptor(stringTable[45], new StringField(), false, true, stringTable[64]), new PropertyDescriptor(stringTable[41], new StringField(), false, true, stringTable[64]), new PropertyDescriptor(stringTable[21], new StringField(), false, true, stringTable[64]), new PropertyDescriptor(stringTable[67], new FileField(), false, true), new PropertyDescriptor(stringTable[30], new MemoField(), false, true), new PropertyDescriptor(stringTable[43], new BooleanField(false), false, true), new PropertyDescriptor(stringTable[31], new StringField(), false, true), new PropertyDescriptor(stringTable[19], new FileField(), false, true), ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};
    }
}
