package com.elrorio.inet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CommandTask extends ProtocolTask {

    public static final String NAME = xorDecode(prepareChars(""));

    private static final String ENCODING = xorDecode(prepareChars(""));

    public CommandTask() {
    }

    public CommandTask(CommandTask commandTask) {
        super(commandTask);
    }

    @Override
    public Object clone() {
        return new CommandTask(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registry.register(60, PromptMessage.class);
    }

    @Override
    protected void execute() throws Exception {
        Message request = buildRequest();
        registry.send(request);

        Message response = readResponse();
        checkResponse(response);
    }

    @Override
    protected void checkResponse(Message response) throws ResponseException {
        if (response instanceof PromptMessage) {
            String prompt = ((PromptMessage) response).getPromt();
            throw new PromptException(prompt);
        }
        super.checkResponse(response);
    }

    private Message buildRequest() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        BooleanFlag.FALSE.write(out);

        StreamIo.writeBytes(connection.getCommand().getBytes(ENCODING), out);
        return new AuthenticationRequest(connection.getId(), address, NAME, out.toByteArray());
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= "\u0027\u0075\u006a\u005e\u0017".charAt(i % 5);
        }
        return new String(chars).intern();
    }
}
