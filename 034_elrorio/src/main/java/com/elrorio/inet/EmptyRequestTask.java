package com.elrorio.inet;


import com.elrorio.inet.ssh.transport.Message;
public class EmptyRequestTask
        extends AbstractTask2 {
    public static final String taskName = decodeString(decodeChars(""));

    public EmptyRequestTask() {
    }

    public EmptyRequestTask(EmptyRequestTask other) {
        super(other);
    }

    @Override
    public Object clone() {
        return new EmptyRequestTask(this);
    }

    @Override
    protected void execute() throws Exception {
        Message message = buildRequest();
        connection.send(message);

        checkReply(readReply());
    }

    private Message buildRequest() {
        return new SessionRequest(channel.getId(), wantReply, taskName, new byte[0]);
    }

    private static char[] decodeChars(String x) {
        char[] data = x.toCharArray();
        if (data.length < '\002') {
            data[0] ^= '6';
        }
        return data;
    }

    private static String decodeString(char[] data) {
        while (true) {
            char[] chars = data;
            for (int index = 0; index < (data = chars).length; index++) {
                data[index] = (char) (chars[index] ^ "\001HqG6"
                        .charAt(index % "\001HqG6".length()));
            }
            return new String(chars).intern();
        }
    }
}
