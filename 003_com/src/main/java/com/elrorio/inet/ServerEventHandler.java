package com.elrorio.inet;

public class ServerEventHandler extends AbstractSessionHandler {

    //~ Static fields/initializers ---------------------------------------------------------------------------------

    private static final Handler3[] DEFAULT_HANDLERS = {
        new BasicRequestHandler(), new ExtendedRequestHandler(), new AuxiliaryRequestHandler(),
    };

    private static final String[] ENCODING = {decode(prepare("")), decode(prepare(""))};

    //~ Methods ----------------------------------------------------------------------------------------------------

    @Override
    public void handle(SessionEvent event) {
        final Connection2 connection = event.getConnection();
        connection.bind(DataCommand.class, this);
        registerAll(connection, DEFAULT_HANDLERS);
    }

    @Override
    protected void sendSuccess(Connection2 connection, long sessionId) {
        new KeyValueCommand(connection, sessionId, 1, "", "").send();
    }

    @Override
    protected void sendFailure(Connection2 connection, long sessionId) {
        new KeyValueCommand(connection, sessionId, 4, ENCODING[0], ENCODING[1]).send();
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4b;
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
                    key = 65;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 75;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(buffer).intern();
    }
}
