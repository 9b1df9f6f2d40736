package com.elrorio.inet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Authentication command that fails with a {@link PromptException} when the server answers with a prompt.
 */
public class LoginCommand extends BaseCommand {

    public LoginCommand() {
    }

    public LoginCommand(LoginCommand toClone) {
        super(toClone);
    }

    @Override
    public Object clone() {
        return new LoginCommand(this);
    }

    // Event section

    @Override
    protected void onStart() {
        super.onStart();
        transport.registerMessage(60, PromptMessage.class);
    }

    @Override
    protected void execute() throws Exception {
        Message2 request = buildLoginRequest();
        transport.send(request);
        handleResponse(readResponse());
    }

    @Override
    protected void handleResponse(Message2 message) throws ProtocolException {
        if (message instanceof PromptMessage) {
            String prompt = ((PromptMessage) message).getPromt();
            throw new PromptException(prompt);
        }
        super.handleResponse(message);
    }

    private static final String charsetName = decode(toChars(""));

    private Message2 buildLoginRequest() throws IOException {
        ByteArrayOutputStream commandData = new ByteArrayOutputStream();
        BooleanValue.FALSE.write(commandData);
        BytesIo.write(credentials.getPassword().getBytes(charsetName), commandData);
        return new UserAuthRequest(credentials.getUserName(), serviceName, commandName, commandData.toByteArray());
    }

    public static final String commandName = decode(toChars(""));

    // String constants are stored XOR-encoded and decoded on class load.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x25;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
