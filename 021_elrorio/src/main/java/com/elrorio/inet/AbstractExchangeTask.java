package com.elrorio.inet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Protocol arbitrary data exchange task.
 *
 */
public abstract class AbstractExchangeTask extends BaseCommand {

    public static final String defaultName;
    protected static final String defaultLabel;
    private static final String nameText;

    protected AbstractExchangeTask() {
    }

    protected AbstractExchangeTask(AbstractExchangeTask command) {
        super(command);
    }

    @Override
    protected void onStart() {
        super.onStart();
        stream.expect(60, ServerHello.class);
    }

    @Override
    protected void execute() throws Exception {
        Message2 message = createInitialMessage();
        stream.send(message);

        do {
            Message2 reply = receive();
            if (!(reply instanceof ServerHello)) {
                handleUnexpected(reply);
                return;
            }
            Message2 request = processRequest((ServerHello) reply);
            stream.send(request);
        } while (canceled.isFalse());
    }

    protected abstract Message2 processRequest(ServerHello serverHello) throws IOException;

    protected Message2 createInitialMessage() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BytesIo.write("", baos);
        BytesIo.write("", baos);
        return new UserAuthRequest(connection.getUsername(), this.authMethod, defaultName, baos.toByteArray());
    }

    protected void checkReply(Message2 message) throws ProtocolException {
        if (!(message instanceof ServerHello)) {
            throw new ProtocolException(nameText + message);
        }
    }

    private static char[] toXorChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x13;
        return ac;
    }

    private static String xorDecodeToString(char ac[]) {
        int i = 0;
        for (int j = ac.length; i < j; i++) {
            char c = ac[i];
            int l;
            switch (i % 5) {
                case 0:
                    l = 78;
                    break;

                case 1:
                    l = 88;
                    break;

                case 2:
                    l = 72;
                    break;

                case 3:
                    l = 39;
                    break;

                default:
                    l = 19;
                    break;
            }
            ac[i] = (char) (c ^ l);
        }

        return (new String(ac)).intern();
    }

    static {
        nameText = xorDecodeToString(toXorChars(""));
        defaultName = xorDecodeToString(toXorChars(""));
        defaultLabel = xorDecodeToString(toXorChars(""));
    }
}
