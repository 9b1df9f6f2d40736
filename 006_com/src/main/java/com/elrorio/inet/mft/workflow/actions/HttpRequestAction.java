package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.HttpClientSession;
import com.elrorio.inet.HttpRequest2;
import com.elrorio.inet.MimeRequest;
import com.elrorio.inet.DispositionMessage;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.TextUtil;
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
import java.util.Iterator;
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

public class HttpRequestAction extends AbstractAction {
    protected static final String DESCRIPTION;

    private static final String[] strings;

    static {
        // Decodes the string table: length-prefixed chunks, each char XOR-ed with a segment mask and a rotating salt.
        String[] decoded = new String[96];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = ':';
        int mask = 92;
        boolean lastSegment = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int salt;
                switch (index % 7) {
                    case 0:
                        salt = 58;
                        break;
                    case 1:
                        salt = 28;
                        break;
                    case 2:
                        salt = 35;
                        break;
                    case 3:
                        salt = 15;
                        break;
                    case 4:
                        salt = 18;
                        break;
                    case 5:
                        salt = 23;
                        break;
                    default:
                        salt = 91;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ salt));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastSegment) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0004';
            position = -1;
            mask = 47;
            lastSegment = true;
        }
        strings = decoded;

        DESCRIPTION = strings[67];
        DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(strings[42], new StringField(), true, false, strings[50]),
                new PropertyDescriptor(strings[36], new ChoiceField(new String[]{strings[11], strings[1], strings[33], strings[32], strings[51], strings[80], strings[29]}), true, false, strings[64]),
                new PropertyDescriptor(strings[84], new StringField(), false, false, strings[64]),
                new PropertyDescriptor(strings[27], new StringField(), false, false, strings[64]),
                new PropertyDescriptor(strings[75], new ChoiceField(false, new String[]{strings[77], strings[57], strings[28]}), true, true, strings[76]),
                new PropertyDescriptor(strings[78], new StringField(), false, true, strings[39]),
                new PropertyDescriptor(strings[16], new PasswordField(), false, true, strings[39]),
                new PropertyDescriptor(strings[24], new StringField(), false, true, strings[12]),
                new PropertyDescriptor(strings[26], new StringField(), false, true, strings[95]),
                new PropertyDescriptor(strings[89], new StringField(), false, true, strings[95]),
                new PropertyDescriptor(strings[19], new StringField(), false, true, strings[95]),
                new PropertyDescriptor(strings[17], new StringField(), false, true, strings[95]),
                new PropertyDescriptor(strings[87], new StringField(), false, true, strings[95]),
                new PropertyDescriptor(strings[53], new StringField(), false, true, strings[95]),
                new PropertyDescriptor(strings[54], new StringField(), false, true, strings[95]),
                new PropertyDescriptor(strings[43], new StringField(), false, true, strings[95]),
                new PropertyDescriptor(strings[21], new StringField(), false, true, strings[95]),
                new PropertyDescriptor(strings[9], new StringField(), false, true, strings[95]),
                new PropertyDescriptor(strings[70], new StringField(), false, true, strings[95]),
                new PropertyDescriptor(strings[40], new StringField(), false, true, strings[95]),
                new PropertyDescriptor(strings[30], new StringField(), false, true, strings[95]),
                new PropertyDescriptor(strings[59], new StringField(), false, true, strings[95]),
                new PropertyDescriptor(strings[13], new StringField(), false, true, strings[95]),
                new PropertyDescriptor(strings[6], new StringField(), false, true, strings[95]),
                new PropertyDescriptor(strings[71], new StringField(), false, true, strings[95]),
                new PropertyDescriptor(strings[81], new StringField(), false, true, strings[95]),
                new PropertyDescriptor(strings[61], new StringField(), false, true, strings[95]),
                new PropertyDescriptor(strings[85], new BooleanField(false), false, false, strings[95]),
                new PropertyDescriptor(strings[20], new StringField(), false, true, strings[63]),
                new PropertyDescriptor(strings[88], new StringField(), false, true, strings[86]),
                new PropertyDescriptor(strings[55], new StringField(), false, true, strings[86]),
                new PropertyDescriptor(strings[34], new StringField(), false, true, strings[86]),
                new PropertyDescriptor(strings[93], new StringField(), false, true, strings[86]),
                new PropertyDescriptor(strings[66], new StringField(), false, true, strings[86]),
                new PropertyDescriptor(strings[10], new StringField(), false, true, strings[86]),
                new PropertyDescriptor(strings[37], new StringField(), false, true, strings[86]),
                new PropertyDescriptor(strings[14], new StringField(), false, true, strings[86]),
                new PropertyDescriptor(strings[68], new StringField(), false, true, strings[86]),
                new PropertyDescriptor(strings[5], new StringField(), false, true, strings[86]),
                new PropertyDescriptor(strings[31], new StringField(), false, true, strings[86]),
                new PropertyDescriptor(strings[7], new StringField(), false, true, strings[86]),
                new PropertyDescriptor(strings[8], new StringField(), false, true, strings[86]),
                new PropertyDescriptor(strings[18], new StringField(), false, true, strings[86]),
                new PropertyDescriptor(strings[92], new StringField(), false, true, strings[86]),
                new PropertyDescriptor(strings[22], new StringField(), false, true, strings[86]),
                new PropertyDescriptor(strings[58], new StringField(), false, true, strings[86]),
                new PropertyDescriptor(strings[73], new StringField(), false, true, strings[86]),
                new PropertyDescriptor(strings[15], new StringField(), false, true, strings[86]),
                new PropertyDescriptor(strings[46], new StringField(), false, true, strings[86]),
                new PropertyDescriptor(strings[65], new FileField(), false, true, strings[94]),
                new PropertyDescriptor(strings[3], new MemoField(), false, true, strings[3]),
                new PropertyDescriptor(strings[69], new StringField(), false, true, strings[3]),
                new PropertyDescriptor(strings[47], new BooleanField(false), false, true, strings[3]),
                new PropertyDescriptor(strings[38], new FileField(), false, true, strings[82]),
                new PropertyDescriptor(strings[23], new FileField(), false, true, strings[62]),
                new PropertyDescriptor(strings[60], new FileField(), false, true, strings[62]),
                new PropertyDescriptor(strings[4], new FileField(), false, true, strings[62]),
                ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};
    }

    public HttpRequestAction() {
        super(strings[0]);
    }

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

    @Override
    public String getGroup() {
        return strings[74];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return strings[79];
    }

    /**
     * Set url.
     *
     * @param url the url string to set.
     */
    public void setUrl(String url) {
        Assert.isValidString(url);
        this.url = url;
    }

    /**
     * Set HTTP method.
     *
     * @param method the method to set.
     */
    public void setMethod(String method) {
        Assert.isValidString(method);
        this.method = method;
    }

    /**
     * Set request/response debug file.
     *
     * @param debugFile the file path to set.
     */
    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }

    /**
     * Set expected response status code.
     *
     * @param s the expectedStatus to set.
     */
    public void setExpectedStatus(String s) {
        this.expectedStatus = s;
    }

    /**
     * Set string that must be found in a response.
     *
     * @param s the expectedResponse to set.
     */
    public void setExpectedResponse(String s) {
        this.expectedResponse = s != null ? s.toLowerCase(Locale.ENGLISH) : null;
    }

    /**
     * Set a flag indicating if event properties should be included in a request.
     *
     * @param b include event properties flag.
     */
    public void setIncludeEventProperties(boolean b) {
        this.includeEventProperties = b;
    }

    /**
     * Set authentication type.
     *
     * @param s the authenticationType to set.
     */
    public void setAuthenticationType(String s) {
        this.authenticationType = s;
    }

    /**
     * Set auth username.
     *
     * @param s the username to set.
     */
    public void setUsername(String s) {
        this.username = s;
    }

    /**
     * Set auth password.
     *
     * @param s the password to set.
     */
    public void setPassword(String s) {
        this.password = s;
    }

    /**
     * Set first parameter name.
     *
     * @param parameter1 the parameter1 to set.
     */
    public void setParameter1(String parameter1) {
        this.parameter1 = parameter1;
    }

    /**
     * Set the first parameter value.
     *
     * @param value1 the value1 to set.
     */
    public void setValue1(String value1) {
        this.value1 = value1;
    }

    /**
     * Set the second parameter name.
     *
     * @param parameter2 the parameter2 to set.
     */
    public void setParameter2(String parameter2) {
        this.parameter2 = parameter2;
    }

    /**
     * Set the second parameter value.
     *
     * @param value2 the value2 to set.
     */
    public void setValue2(String value2) {
        this.value2 = value2;
    }

    /**
     * Set the third parameter name.
     *
     * @param parameter3 the parameter3 to set.
     */
    public void setParameter3(String parameter3) {
        this.parameter3 = parameter3;
    }

    /**
     * Set the third parameter value.
     *
     * @param value3 the value3 to set.
     */
    public void setValue3(String value3) {
        this.value3 = value3;
    }

    /**
     * Set the fourth parameter name.
     *
     * @param parameter4 the parameter4 to set.
     */
    public void setParameter4(String parameter4) {
        this.parameter4 = parameter4;
    }

    /**
     * Set the fourth parameter value.
     *
     * @param value4 the Value4 to set.
     */
    public void setValue4(String value4) {
        this.value4 = value4;
    }

    /**
     * Set the fifth parameter name.
     *
     * @param parameter5 the parameter5 to set.
     */
    public void setParameter5(String parameter5) {
        this.parameter5 = parameter5;
    }

    /**
     * Set the fifth parameter value.
     *
     * @param value5 the Value5 to set.
     */
    public void setValue5(String value5) {
        this.value5 = value5;
    }

    /**
     * Set the sixth parameter name.
     *
     * @param parameter6 the parameter6 to set.
     */
    public void setParameter6(String parameter6) {
        this.parameter6 = parameter6;
    }

    /**
     * Set the sixth parameter value.
     *
     * @param value6 the Value6 to set.
     */
    public void setValue6(String value6) {
        this.value6 = value6;
    }

    /**
     * Set the seventh parameter name.
     *
     * @param parameter7 the parameter7 to set.
     */
    public void setParameter7(String parameter7) {
        this.parameter7 = parameter7;
    }

    /**
     * Set seventh parameter value.
     *
     * @param value7 the Value7 to set.
     */
    public void setValue7(String value7) {
        this.value7 = value7;
    }

    /**
     * Set eighth parameter name.
     *
     * @param parameter8 the parameter8 to set.
     */
    public void setParameter8(String parameter8) {
        this.parameter8 = parameter8;
    }

    /**
     * Set eighth paramater value.
     *
     * @param value8 the Value8 to set.
     */
    public void setValue8(String value8) {
        this.value8 = value8;
    }

    /**
     * Set ninth parameter name.
     *
     * @param parameter9 the parameter9 to set.
     */
    public void setParameter9(String parameter9) {
        this.parameter9 = parameter9;
    }

    /**
     * Set ninth parameter value.
     *
     * @param value9 the Value9 to set.
     */
    public void setValue9(String value9) {
        this.value9 = value9;
    }

    /**
     * Set tenth parameter string.
     *
     * @param parameter10 the Parameter10 to set.
     */
    public void setParameter10(String parameter10) {
        this.parameter10 = parameter10;
    }

    /**
     * Set tenth parameter value.
     *
     * @param value10 the Value10 to set.
     */
    public void setValue10(String value10) {
        this.value10 = value10;
    }

    /**
     * @param header1 the header1 to set
     */
    public void setHeader1(String header1) {
        this.header1 = header1;
    }

    /**
     * @param headerValue1 the headerValue1 to set
     */
    public void setHeaderValue1(String headerValue1) {
        this.headerValue1 = headerValue1;
    }

    /**
     * @param header2 the header2 to set
     */
    public void setHeader2(String header2) {
        this.header2 = header2;
    }

    /**
     * @param headerValue2 the headerValue2 to set
     */
    public void setHeaderValue2(String headerValue2) {
        this.headerValue2 = headerValue2;
    }

    /**
     * @param header3 the header3 to set
     */
    public void setHeader3(String header3) {
        this.header3 = header3;
    }

    /**
     * @param headerValue3 the headerValue3 to set
     */
    public void setHeaderValue3(String headerValue3) {
        this.headerValue3 = headerValue3;
    }

    /**
     * @param header4 the header4 to set
     */
    public void setHeader4(String header4) {
        this.header4 = header4;
    }

    /**
     * @param headerValue4 the headerValue4 to set
     */
    public void setHeaderValue4(String headerValue4) {
        this.headerValue4 = headerValue4;
    }

    /**
     * @param header5 the header5 to set
     */
    public void setHeader5(String header5) {
        this.header5 = header5;
    }

    /**
     * @param headerValue5 the headerValue5 to set
     */
    public void setHeaderValue5(String headerValue5) {
        this.headerValue5 = headerValue5;
    }

    /**
     * @param header6 the header6 to set
     */
    public void setHeader6(String header6) {
        this.header6 = header6;
    }

    /**
     * @param headerValue6 the headerValue6 to set
     */
    public void setHeaderValue6(String headerValue6) {
        this.headerValue6 = headerValue6;
    }

    /**
     * @param header7 the header7 to set
     */
    public void setHeader7(String header7) {
        this.header7 = header7;
    }

    /**
     * @param headerValue7 the headerValue7 to set
     */
    public void setHeaderValue7(String headerValue7) {
        this.headerValue7 = headerValue7;
    }

    /**
     * @param header8 the header8 to set
     */
    public void setHeader8(String header8) {
        this.header8 = header8;
    }

    /**
     * @param headerValue8 the headerValue8 to set
     */
    public void setHeaderValue8(String headerValue8) {
        this.headerValue8 = headerValue8;
    }

    /**
     * @param header9 the header9 to set
     */
    public void setHeader9(String header9) {
        this.header9 = header9;
    }

    /**
     * @param headerValue9 the headerValue9 to set
     */
    public void setHeaderValue9(String headerValue9) {
        this.headerValue9 = headerValue9;
    }

    /**
     * @param header10 the header10 to set
     */
    public void setHeader10(String header10) {
        this.header10 = header10;
    }

    /**
     * @param headerValue10 the headerValue10 to set
     */
    public void setHeaderValue10(String headerValue10) {
        this.headerValue10 = headerValue10;
    }

    /**
     * @param contentType the contentType to set
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * @param body the body to set
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * @param file the file to set
     */
    public void setFile(String file) {
        this.file = file;
    }

    /**
     * @param chunkedEncodingRequired the chunkedEncodingRequired to set
     */
    public void setChunkedEncodingRequired(boolean chunkedEncodingRequired) {
        this.chunkedEncodingRequired = chunkedEncodingRequired;
    }

    /**
     * @param dispositionName the dispositionName to set
     */
    public void setDispositionName(String dispositionName) {
        this.dispositionName = dispositionName;
    }

    /**
     * Sets a file to which a raw HTTP request should be saved to.
     *
     * @param rawRequestFile file to save a raw HTTP request to.
     */
    public void setRawRequestFile(String rawRequestFile) {
        this.rawRequestFile = rawRequestFile;
    }

    /**
     * Sets a file to which a raw HTTP response should be saved to.
     *
     * @param rawResponseFile file to save a raw HTTP response to.
     */
    public void setRawResponseFile(String rawResponseFile) {
        this.rawResponseFile = rawResponseFile;
    }

    /**
     * Sets a file to which a response body should be saved to.
     *
     * @param responseFile file to save a response body to.
     */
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
            HttpClientSession session = createSession();
                try {
                    HttpRequest2 request = createRequest();
                    saveRawRequest(request);
                    DispositionMessage response = session.send(request);
                    saveRawResponse(response);
                    saveResponse(response);
                    assertExpectedResponse(response);
                    result = responseDataFor(response);
                } catch (AuthenticationException e) {
                    HttpRequest2 request = createRequest();
                    setupDigestAuthorization(request, e.response.getHeader(strings[35]).getValueString());
                    setupCookies(request, e.response);
                    DispositionMessage response = session.send(request);
                    saveRawResponse(response);
                    saveResponse(response);
                    assertExpectedResponse(response);
                    result = responseDataFor(response);
                }
        } finally {
            cleanup();
        }
    }

    private HttpResponseData responseDataFor(DispositionMessage response) throws Exception {
        Map headers = new HashMap<>();
        Enumeration headerEnumeration = response.getHeaders();
        while (headerEnumeration.hasMoreElements()) {
            MimeHeader header = (MimeHeader) headerEnumeration.nextElement();
            ((List) headers.computeIfAbsent(header.getName(), name -> new ArrayList<>())).add(header.getValue());
        }
        return new HttpResponseData(response.getStatusCode(), "", headers, response.getBody());
    }

    /**
     * Saves a raw HTTP request to the file specified in a bean.
     *
     * @param request request to save
     */
    private void saveRawRequest(HttpRequest2 request) {
        if (!TextUtil.isNotBlank(rawRequestFile)) {
            return;
        }
        try {
            byte[] invalidRequestBytes = request.getMessage();
            Files.write(Paths.get(rawRequestFile), invalidRequestBytes);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Saves a raw HTTP response to the file specified in a bean.
     *
     * @param response response to save
     */
    private void saveRawResponse(DispositionMessage response) {
        if (!TextUtil.isNotBlank(rawResponseFile)) {
            return;
        }

        try {
            byte[] invalidResponseBytes = response.getMessage();
            Files.write(Paths.get(rawResponseFile), invalidResponseBytes);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Saves a response body to the file specified in a bean.
     *
     * @param response response to save
     */
    private void saveResponse(DispositionMessage response) {
        if (!TextUtil.isNotBlank(responseFile)) {
            return;
        }

        try {
            byte[] responseBytes = response.getBodyData();
            Files.write(Paths.get(responseFile), responseBytes);
        } catch (Exception e) {
            // ignore
        }
    }

    protected void setResultMessage() {
        this.resultMessage = strings[90];
    }

    protected HttpRequest2 createRequest() throws Exception {
        if (TextUtil.isNotBlank(file)) {
            MimeRequest request = new MimeRequest(url);
            request.setMethod(method);
            setupParameters(request);
            setupAuthorization(request);
            setupHeaders(request);
            File attachment = Paths.get(file).toFile();
            if (chunkedEncodingRequired) {
                request.addChunkedAttachment(dispositionName != null ? dispositionName : "", attachment.getName(), attachment);
            } else {
                request.addAttachment(dispositionName != null ? dispositionName : "", attachment.getName(), attachment);
            }
            return request;
        }

        HttpRequest2 request = new HttpRequest2(url, method);
        setupParameters(request);
        setupAuthorization(request);
        setupHeaders(request);

        if (TextUtil.isNotBlank(body)) {
            request.setBody(body, StandardCharset.UTF_8.name());
        }
        return request;
    }

    private void setupHeaders(HttpRequest2 request) throws Exception {
        Map<String, String> headers = headers();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            request.addHeader(entry.getKey(), entry.getValue());
        }

        if (TextUtil.isNotBlank(contentType)) {
            request.addHeader(strings[41], contentType);
        }

    }

    private void setupParameters(HttpRequest2 request) {
        Map<String, String> parameters = parameters();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            request.addParameter(entry.getKey(), entry.getValue());
        }

    }

    private void setupCookies(HttpRequest2 request, DispositionMessage response) throws Exception {
        MimeHeader mimeHeader = response.getHeader(strings[48]);
        if (mimeHeader == null) {
            return;
        }
        String cookieHeader = mimeHeader.getValueString();
        if (cookieHeader != null) {
            request.addHeader(strings[83], cookieHeader);
        }
    }

    private void setupAuthorization(HttpRequest2 request) throws Exception {
        if (strings[2].equalsIgnoreCase(this.authenticationType)) {
            String encoded = Base64Format.formatData(String.format(strings[25], this.username, this.password).getBytes(StandardCharsets.UTF_8));
            request.addHeader(strings[91], String.format(strings[49], encoded));
        }

    }

    private void setupDigestAuthorization(HttpRequest2 request, String header) throws Exception {
        DigestScheme digestScheme = new DigestScheme();
        digestScheme.processChallenge(new BasicHeader(strings[45], header));
        UsernamePasswordCredentials creds = new UsernamePasswordCredentials(username, password);
        Header authHeader = digestScheme.authenticate(creds,
                new BasicHttpRequest(request.getMethod(), new URL(url).getPath()), new BasicHttpContext());
        request.addHeader(strings[44], authHeader.getValue());
    }

    /**
     * Gets request parameters.
     * <p>
     * If some of parameters are blank (i.e. empty, only contains whitespaces etc.) then they won't be returned from
     * this method.
     *
     * @return map of request parameters.
     */
    private Map<String, String> parameters() {
        Map<String, String> parameters = new HashMap<>();
        if (this.includeEventProperties) {
            Iterator iterator = this.eventProperties.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                if (TextUtil.isNotBlank(key) && value != null && TextUtil.isNotBlank(value.toString())) {
                    parameters.put(key, value.toString());
                }
            }
        }

        String[] names = new String[]{this.parameter1, this.parameter2, this.parameter3, this.parameter4, this.parameter5, this.parameter6, this.parameter7, this.parameter8, this.parameter9, this.parameter10};
        String[] values = new String[]{this.value1, this.value2, this.value3, this.value4, this.value5, this.value6, this.value7, this.value8, this.value9, this.value10};

        for (int i = 0; i < names.length; ++i) {
            if (TextUtil.isNotBlank(names[i]) && TextUtil.isNotBlank(values[i])) {
                parameters.put(names[i], values[i]);
            }
        }

        return parameters;
    }

    /**
     * Gets headers to send with a request.
     * <p>
     * If some of headers are blank (i.e. empty, only contains whitespaces etc.) then they won't be included to the
     * resulting map.
     *
     * @return map of headers.
     */
    private Map<String, String> headers() {
        String[] headerNames = new String[]{this.header1, this.header2, this.header3, this.header4, this.header5, this.header6, this.header7, this.header8, this.header9, this.header10};
        String[] headerValues = new String[]{this.headerValue1, this.headerValue2, this.headerValue3, this.headerValue4, this.headerValue5, this.headerValue6, this.headerValue7, this.headerValue8, this.headerValue9, this.headerValue10};
        Map<String, String> headers = new LinkedHashMap<>();

        for (int i = 0; i < headerNames.length; ++i) {
            if (TextUtil.isNotBlank(headerNames[i]) && TextUtil.isNotBlank(headerValues[i])) {
                headers.put(headerNames[i], headerValues[i]);
            }
        }

        return headers;
    }

    protected void initDebugStream() throws Exception {
        debugStream = TextUtil.isNotBlank(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
    }

    protected HttpClientSession createSession() {
        HttpClientSession session = new HttpClientSession();
        if (debugStream != null) {
            session.setDebug(true);
            session.setDebugStream(debugStream);
        }
        return session;
    }

    protected void assertExpectedResponse(DispositionMessage response) throws Exception {
        boolean statusMatches = !TextUtil.isNotBlank(expectedStatus) || Integer.toString(response.getStatusCode()).matches(expectedStatus);

        if (!statusMatches) {
            String exceptionMessage = String.format(strings[52], response.getStatusCode(), expectedStatus);
            Exception e;
            if (!strings[72].equalsIgnoreCase(authenticationType) || response.getStatusCode() != 401) {
                e = new Exception(exceptionMessage);
            } else {
                e = new AuthenticationException(exceptionMessage, response);
            }
            throw e;
        }

        if (!TextUtil.isNotBlank(expectedResponse)) {
            return;
        }
        if (!response.getBody().toLowerCase(Locale.ENGLISH).contains(expectedResponse.toLowerCase(Locale.ENGLISH))) {
            throw new Exception(String.format(strings[56], expectedResponse));
        }
    }

    protected void cleanup() {
        StreamUtils.closeQuietly(debugStream);
    }

    private static class AuthenticationException extends Exception {
        public final DispositionMessage response;

        private AuthenticationException(String message, DispositionMessage response) {
            super(message);
            this.response = response;
        }
    }
}
