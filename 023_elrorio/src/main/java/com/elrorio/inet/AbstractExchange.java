package com.elrorio.inet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class AbstractExchange extends ProtocolTask {

    public static final String HEADER = decode(prepare(""));

    protected static final String FOOTER = decode(prepare(""));

    protected AbstractExchange() {
    }

    protected AbstractExchange(final AbstractExchange base) {
        super(base);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registry.register(60, PromptsMessage.class);
    }

    @Override
    protected void execute() throws Exception {
        final Message message = buildRequest();
        registry.send(message);
        Message response;
        do {
            response = readResponse();
            if (!(response instanceof PromptsMessage)) {
                checkResponse(response);
                return;
            }
            final Message current = buildReply((PromptsMessage) response);
            registry.send(current);
        } while (canceled.isFalse());
    }

    protected abstract Message buildReply(PromptsMessage request) throws IOException;

    protected Message buildRequest() throws IOException {
        final ByteArrayOutputStream result = new ByteArrayOutputStream();
        final byte[] prompt = new byte[0];
        final byte[] answers = new byte[0];
        StreamIo.writeBytes(prompt, result);
        StreamIo.writeBytes(answers, result);
        return new AuthenticationRequest(connection.getUser(), address, HEADER, result.toByteArray());
    }

    protected void checkReply(final Message message) throws UnexpectedMessageException {
        if (message instanceof PromptsMessage) {
            return;
        }
        throw new UnexpectedMessageException(s + message);
    }

    private static final String s = decode(prepare(""));

    // Strings are kept masked and unmasked when the class is loaded.
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
