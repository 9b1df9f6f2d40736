package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.scp.protocol.marshaling.CommandFormat;
import com.elrorio.inet.scp.protocol.messages.Command;
import com.elrorio.util.Parameters;

import java.util.concurrent.ExecutorService;

public class CommandParser implements CommandFactory {

    public CommandParser(OperationService operations, int charge, ExecutorService executor) {
        Parameters.assertNotNull(operations);
        this.registry = operations;
        Parameters.assertGreater(charge, 0L, messages[3]);
        this.limit = charge;
        Parameters.assertNotNull(executor);
        this.executor = executor;
    }

    @Override
    public ExecHandler createCommand(String string) throws CommandException {
        try {
            if (!string.startsWith(messages[4])) {
                throw new CommandException(messages[2]);
            }
        } catch (CommandException ex) {
            throw unwrap(ex);
        }
        try {
            Command command = CommandFormat.parse(string);
            ExecutionContext context = new ExecutionContext(registry, limit);
            return new CommandOperation(context, command, executor);
        } catch (Exception ex) {
            throw new CommandException(ex);
        }
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(messages[0]);
        b.append(registry);
        b.append(messages[1]);
        b.append(limit);
        b.append('}');
        return b.toString();
    }

    private final ExecutorService executor;


    private final int limit;

    private final OperationService registry;

    private static CommandException unwrap(CommandException s) {
        return s;
    }

    private static final String[] messages;

    // Decodes two packed groups of length-prefixed strings.
    static {
        String[] k = new String[5];
        int i = 0;
        String s = "";
        int p2 = s.length();
        int p = -1;
        char d = '\032';
        int j = 114;
        boolean second = false;
        while (true) {
            p++;
            char[] a = s.substring(p, p + d).toCharArray();
            int m = 0;
            do {
                int f;
                switch (m % 7) {
                    case 0:
                        f = 56;
                        break;
                    case 1:
                        f = 106;
                        break;
                    case 2:
                        f = 111;
                        break;
                    case 3:
                        f = 100;
                        break;
                    case 4:
                        f = 44;
                        break;
                    case 5:
                        f = 123;
                        break;
                    default:
                        f = 41;
                }
                a[m] = (char) (a[m] ^ (j ^ f));
                m++;
            } while (m < a.length);

            k[i++] = new String(a).intern();
            if ((p = p + d) < p2) {
                d = s.charAt(p);
                continue;
            }
            if (second) {
                break;
            }
            s = "";
            p2 = s.length();
            d = '\026';
            p = -1;
            j = 18;
            second = true;
        }
        messages = k;
    }
}
