package com.elrorio.ftcl;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Arguments;
import com.elrorio.util.console.FlagRule;
import com.elrorio.util.console.LabeledRule;
import com.elrorio.util.console.Rule;
import com.elrorio.util.console.RuleSet;

public class FtpClient {

    protected static final Rule portOption;
    protected static final Rule usernameOption;
    protected static final Rule passwordOption;
    protected static final Rule debugOption;
    protected static final int defaultPort = 21;
    private static final String[] strings;

    static {
        // Decodes the class's string table.
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 8;
        int pos = -1;
        int key = 13;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 92;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = 2;
            pos = -1;
            key = 110;
            secondPart = true;
        }
        strings = decoded;

        portOption = new LabeledRule(strings[3], strings[1], false, Integer.MAX_VALUE);
        usernameOption = new LabeledRule(strings[9], strings[0], false, Integer.MAX_VALUE);
        passwordOption = new LabeledRule(strings[2], strings[4], false, Integer.MAX_VALUE);
        debugOption = new FlagRule(strings[10], false, Integer.MAX_VALUE);
    }

    protected RuleSet options;
    protected ConnectionParameters connectionParameters;
    protected String username;
    protected String password;
    protected boolean debug;

    public FtpClient(String[] args) throws ClientException {
        boolean condition = ClientException.isBypassed();
        options = new RuleSet(getOptions());

        String host;
        try {
            int length = args.length;
            if (!condition) {
                if (length != 0) {
                    host = args[0];
                    if (Arguments.isValid(host)) {
                        host = args[args.length -1];
                    } else {
                        throw new ClientException(strings[5] + options + strings[7]);
                    }
                } else {
                    throw new ClientException(strings[5] + options + strings[7]);
                }
            } else {
                if (length == 0) {
                    throw new ClientException(strings[5] + options + strings[7]);
                }
                host = args[args.length -1];
            }
        } catch (IllegalArgumentException e) {
            throw wrapError(e);
        }

        String[] optionArgs = new String[args.length - 1];
        System.arraycopy(args, 0, optionArgs, 0, optionArgs.length);

        try {
            options.evaluate(optionArgs);
        } catch (IllegalArgumentException e) {
            throw new ClientException(strings[6] + options + strings[8]);
        }
        connectionParameters = new ConnectionParameters(host, readPort(options));
        username = options.getResult(usernameOption);
        password = options.getResult(passwordOption);
        debug = options.hasResult(debugOption);
    }

    public Rule[] getOptions() {
        return new Rule[]{
            portOption,
            usernameOption,
            passwordOption,
            debugOption
        };
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public FileTransfer createTransfer() throws Exception {
        FileTransfer transfer = new FtpTransfer(connectionParameters.getHost(), username, password, connectionParameters.getPort());
        transfer.setDebug(debug);
        return transfer;
    }

    private int readPort(RuleSet options) {
        String portText;
        int port;
        boolean condition = ClientException.isLenient();
        try {
            portText = options.getResult(portOption);
            if (condition && portText == null) {
                port = defaultPort;
            } else {
                port = Integer.parseInt(portText);
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException();
        }
        return port;
    }

    private static IllegalArgumentException wrapError(IllegalArgumentException e) {
        return e;
    }
}
