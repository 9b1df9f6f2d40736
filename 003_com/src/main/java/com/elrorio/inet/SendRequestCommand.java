package com.elrorio.inet;

public class SendRequestCommand extends ResponseTask {

    //~ Static fields/initializers ---------------------------------------------------------------------------------

    public static final String commandName = decode(prepare(""));

    //~ Constructors -----------------------------------------------------------------------------------------------

    public SendRequestCommand() {
    }

    public SendRequestCommand(SendRequestCommand other) {
        super(other);
    }

    //~ Methods ----------------------------------------------------------------------------------------------------

    @Override
    public Object clone() {
        return new SendRequestCommand(this);
    }

    @Override
    protected void execute() throws Exception {
        final ProtocolMessage message = buildRequest();
        reader.send(message);
        ProtocolMessage response = readResponse();
        checkResponse(response);
    }

    private ProtocolMessage buildRequest() {
        return new AuthRequest(connection.getId(), host, commandName, new byte[0]);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = buffer;
            int index = i;
            char c = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 111;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(buffer).intern();
    }
}
