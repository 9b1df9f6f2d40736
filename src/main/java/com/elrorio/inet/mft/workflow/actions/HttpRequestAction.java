package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.HttpFetcher;
import com.elrorio.inet.HttpRequestMessage;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;

import java.io.FileOutputStream;
import java.io.PrintStream;

public class HttpRequestAction extends AbstractAction {
    protected static final String DESCRIPTION;
    protected static final String GET;
    protected static final String POST;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] str;

    static {
        String[] strings = new String[3];
        POST = decodeXor(toXorChars(""));
        GET = decodeXor(toXorChars(""));
        DESCRIPTION = decodeXor(toXorChars(""));
        strings[0] = decodeXor(toXorChars(""));
        strings[1] = decodeXor(toXorChars(""));
        strings[2] = decodeXor(toXorChars(""));
        str = strings;

        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(
                        decodeXor(toXorChars("")),
                        new StringField(),
                        true,
                        false
                ),
                new PropertyDescriptor(
                        decodeXor(toXorChars("")),
                        new ChoiceField(new String[] {
                                GET, POST
                        }),
                        true,
                        false
                ),
                new PropertyDescriptor(
                        decodeXor(toXorChars("")),
                        new FileField(),
                        false,
                        false
                ),
                new PropertyDescriptor(
                        decodeXor(toXorChars("")),
                        new StringField(),
                        false,
                        false
                ),
                new PropertyDescriptor(
                        decodeXor(toXorChars("")),
                        new StringField(),
                        false,
                        false
                ),
                new PropertyDescriptor(
                        decodeXor(toXorChars("")),
                        new StringField(),
                        false,
                        false
                ),
                new PropertyDescriptor(
                        decodeXor(toXorChars("")),
                        new StringField(),
                        false,
                        false
                ),
                new PropertyDescriptor(
                        decodeXor(toXorChars("")),
                        new StringField(),
                        false,
                        false
                ),
                new PropertyDescriptor(
                        decodeXor(toXorChars("")),
                        new StringField(),
                        false,
                        false
                ),
                new PropertyDescriptor(
                        decodeXor(toXorChars("")),
                        new StringField(),
                        false,
                        false
                ),
                new PropertyDescriptor(
                        decodeXor(toXorChars("")),
                        new StringField(),
                        false,
                        false
                ),
                new PropertyDescriptor(
                        decodeXor(toXorChars("")),
                        new StringField(),
                        false,
                        false
                ),
                new PropertyDescriptor(
                        decodeXor(toXorChars("")),
                        new StringField(),
                        false,
                        false
                ),
                new PropertyDescriptor(
                        decodeXor(toXorChars("")),
                        new StringField(),
                        true,
                        false
                ),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    protected String url;
    protected String method;
    protected String debugFile;
    protected String expectedResponse;
    protected String parameter1;
    protected String parameter2;
    protected String parameter3;
    protected String parameter4;
    protected String parameter5;
    protected String value1;
    protected String value2;
    protected String value3;
    protected String value4;
    protected String value5;
    protected PrintStream debugStream;

    public HttpRequestAction() {
        super(str[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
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

    public void setExpectedResponse(String expectedResponse) {
        Assert.isValidString(expectedResponse);
        this.expectedResponse = expectedResponse.toLowerCase();
    }

    public void setParameter1(String parameter1) {
        this.parameter1 = parameter1;
    }

    public void setParameter2(String parameter2) {
        this.parameter2 = parameter2;
    }

    public void setParameter3(String parameter3) {
        this.parameter3 = parameter3;
    }

    public void setParameter4(String parameter4) {
        this.parameter4 = parameter4;
    }

    public void setParameter5(String parameter5) {
        this.parameter5 = parameter5;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    public void setValue4(String value4) {
        this.value4 = value4;
    }

    public void setValue5(String value5) {
        this.value5 = value5;
    }

    @Override
    protected void execute() throws Exception {
        executeRequest();
        setResultMessage();
    }

    protected void executeRequest() throws Exception {
        try {
            initDebugStream();
            assertExpectedResponse(createSession().execute(createRequest()).getBody());
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        this.resultMessage = str[2];
    }

    protected HttpRequestMessage createRequest() throws Exception {
        HttpRequestMessage message = new HttpRequestMessage(url, method);

        if (StringTools.isValidString(parameter1) && StringTools.isValidString(value1)) {
            message.addParameter(parameter1, value1);
        }

        if (StringTools.isValidString(parameter2) && StringTools.isValidString(value2)) {
            message.addParameter(parameter2, value2);
        }

        if (StringTools.isValidString(parameter3) && StringTools.isValidString(value3)) {
            message.addParameter(parameter3, value3);
        }

        if (StringTools.isValidString(parameter4) && StringTools.isValidString(value4)) {
            message.addParameter(parameter4, value4);
        }

        if (StringTools.isValidString(parameter5) && StringTools.isValidString(value5)) {
            message.addParameter(parameter5, value5);
        }

        return message;
    }

    protected void initDebugStream() throws Exception {
        debugStream = StringTools.isValidString(debugFile) ?
                new PrintStream(new FileOutputStream(debugFile, true)) :
                null;
    }

    protected HttpFetcher createSession() {
        HttpFetcher request = new HttpFetcher();

        if (debugStream != null) {
            request.setDebug(true); request.setLogStream(debugStream);
        }

        return request;
    }

    protected void assertExpectedResponse(String body) throws Exception {
        if (body.toLowerCase().indexOf(expectedResponse.toLowerCase()) == -1) {
            throw new Exception(String.format(str[1], expectedResponse));
        }
    }

    protected void cleanup() {
        IOTools.close(debugStream);
    }

    private static char[] toXorChars(String str) {
        char[] chrs = str.toCharArray();
        if (chrs.length < 2) {
            chrs[0] ^= 'p';
        }

        return chrs;
    }

    private static String decodeXor(char[] chrs) {
        char[] e = chrs; for (int i = 0, len = e.length; i < len; ++i) {
            final char c = e[i]; int xor;
            switch (i % 5) {
                case 0:
                    xor = '`';
                    break;
                case 1:
                    xor = '\'';
                    break;
                case 2:
                    xor = '9';
                    break;
                case 3:
                    xor = '0';
                    break;
                default:
                    xor = 'p';
            }

            e[i] = (char) (c ^ xor);
        }

        return (new String(e)).intern();
    }

}
