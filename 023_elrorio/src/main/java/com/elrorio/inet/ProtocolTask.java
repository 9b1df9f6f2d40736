package com.elrorio.inet;

import com.elrorio.inet.transport.TransportConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.task.AbstractTask;

import java.io.IOException;

public abstract class ProtocolTask extends AbstractTask implements TransferTask2 {

    protected TransportConnection connection;
    protected String address;
    protected MessageRegistry registry;
    protected boolean succeeded;
    protected String errorText;
    protected Throwable error;

    protected ProtocolTask() { }

    protected ProtocolTask(ProtocolTask protocolTask) {
        connection = protocolTask.connection;
        address = protocolTask.address;
        registry = protocolTask.registry;
    }

    public TransportConnection getConnection() {
        return connection;
    }

    public void setConnection(TransportConnection connection) {
        this.connection = connection;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        Assert.isValidString(address);
        this.address = address;
    }

    public MessageRegistry getRegistry() {
        return null;
    }

    public void setRegistry(MessageRegistry registry) {
        Assert.notNull(registry);
        this.registry = registry;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public boolean isReady() {
        return connection != null && address != null && registry != null;
    }

    public String getErrorText() {
        return errorText;
    }

    public Throwable getError() {
        return error;
    }

    @Override
    public abstract Object clone();

    protected void checkState() {
        Assert.isValidState(isReady(), strings[0]);
    }

    @Override
    protected void onStart() {
        super.onStart();
        succeeded = false;
        errorText = "";
        registry.register(51, AuthenticationListResponse.class);
        registry.register(52, SuccessMessage.class);
        registry.register(53, BannerMessage.class);
        error = null;
    }

    @Override
    protected void onDone() {
        super.onDone();
        succeeded = error == null;
    }

    @Override
    protected void onError(Throwable e) {
        error = e;
    }

    // banner messages are collected into errorText and skipped
    protected Message readResponse() throws IOException {
        Message response;
        do {
            response = registry.readMessage();
            if(response instanceof BannerMessage) {
                errorText += ((BannerMessage) response).getMessage();
            }
        } while(response == null || response instanceof BannerMessage);
        return response;
    }

    protected void checkResponse(Message response) throws MessageException {
        if(response instanceof SuccessMessage) { /* ok */
        } else if(response instanceof AuthenticationListResponse) {
            throw new AuthenticationResult((AuthenticationListResponse) response);
        } else {
            throw new MessageException(strings[1] + response);
        }
    }

    // XOR-decodes an obfuscated string constant
    private static String xorDecode(char[] item2) {
        char[] array = item2;
        int start = 0;
        int end = array.length;
        while(end > start) {
            array[start] = (char) (array[start] ^ (start % 5 == 0 ? 6 : (start % 5 == 1 ? 'j' : (start % 5 == 2 ? '>' : (start % 5 == 3 ? 'E' : 'f')))));
            start++;
        }
        return new String(array).intern();
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'f');
        }
        return chars;
    }

    private static final String[] strings = {
		xorDecode(prepareChars("")),
		xorDecode(prepareChars(""))
    };
}
