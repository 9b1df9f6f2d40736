package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class AbstractCommandProcessor extends ResponseTask {
    private static final String prefix = decode(toChars(""));
    public static final String METHOD = decode(toChars(""));
    protected static final String SERVICE = decode(toChars(""));

    protected AbstractCommandProcessor() {
    }

    protected AbstractCommandProcessor(AbstractCommandProcessor processor) {
        super(processor);
    }

    @Override
    protected void onStart() {
        super.onStart();
        reader.register(60, ServerRequest.class);
    }

    @Override
    protected void execute() throws Exception {
        ProtocolMessage message = createRequest();
        reader.send(message);
        // Answer server requests until another message arrives or the task is canceled.
        do {
            message = readResponse();
            if (!(message instanceof ServerRequest)) {
                checkResponse(message);
                break;
            }

            message = handleRequest((ServerRequest) message);
            reader.send(message);
        } while (canceled.isFalse());
    }

    protected abstract ProtocolMessage handleRequest(ServerRequest request) throws IOException;

    protected ProtocolMessage createRequest() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BytesIo.write(new byte[0], out);
        BytesIo.write(new byte[0], out);
        return new AuthRequest(WorkflowAction.nextId(), host, METHOD, out.toByteArray());
    }

    protected void checkResponse3(ProtocolMessage message) throws UnexpectedMessageException {
        if (message instanceof ServerRequest)
            return;
        throw new UnexpectedMessageException(prefix + message);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x15;
        return chars;
    }

    private static String decode(char[] keyChars) {
        for (int i = 0, n = keyChars.length; i < n; i++) {
            keyChars[i] ^= (char) switch (i % 5) {
                case 0 -> 0x68;
                case 1 -> 0x29;
                case 2 -> 0x7e;
                case 3 -> 0x28;
                default -> 0x15;
            };
        }
        return new String(keyChars).intern();
    }
}
