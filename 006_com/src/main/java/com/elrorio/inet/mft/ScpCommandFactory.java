package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.VirtualFileOperations;
import com.elrorio.inet.scp.protocol.marshaling.CommandFormat;
import com.elrorio.inet.scp.protocol.messages.Command;
import com.elrorio.util.Parameters;

import java.util.concurrent.ExecutorService;

public class ScpCommandFactory implements CommandFactory {

    private final VirtualFileOperations operations;
    private final int maxSessions;
    private final ExecutorService executor;

    public ScpCommandFactory(VirtualFileOperations operations, int maxSessions,
                             ExecutorService executor) {
        Parameters.assertNotNull(operations);
        this.operations = operations;

        Parameters.assertGreater(maxSessions, 0L, MESSAGES[2]);
        this.maxSessions = maxSessions;

        Parameters.assertNotNull(executor);
        this.executor = executor;
    }

    @Override
    public Command2 createCommand(String command) throws ExecException {
        if (!command.startsWith(MESSAGES[1])) {
            throw new ExecException(MESSAGES[3]);
        }
        try {
            Command scpCommand = CommandFormat.parse(command);
            ScpCommandHandler scpCommandHandler = new ScpCommandHandler(operations, maxSessions);
            return new ScpCommandSession(scpCommandHandler, scpCommand, executor);
        } catch (Exception cause) {
            throw new ExecException(cause);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder().append(MESSAGES[0])
                .append(operations).append(MESSAGES[4])
                .append(maxSessions).append('}')
                .toString();
    }

    private static final String[] MESSAGES;
    static {
        String[] messages = new String[5];
        int count = decodeAll("", '\u001a', 13, messages, 0);
        decodeAll("", '\u0014', 68, messages, count);
        MESSAGES = messages;
    }

    // Splits a block of length-prefixed chunks and decodes each chunk into the table.
    private static int decodeAll(String block, int firstLength, int key, String[] table, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            table[index++] = decode(block.substring(position, position + length), key);
            position += length;
            if (position >= block.length()) {
                return index;
            }
            length = block.charAt(position);
            position++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 55;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 89;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
