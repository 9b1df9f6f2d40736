package com.elrorio.ftcl;

import com.elrorio.filetransfer.Protocol;
import com.elrorio.ftcl.ast.ScriptContext;
import com.elrorio.ftcl.command.ExtendedTransferParameters;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Timeout;
import com.elrorio.util.check.Markable;
import com.elrorio.util.check.NamedTarget;
import com.elrorio.util.prompt.check.Parameter;
import com.elrorio.util.prompt.check.RuleChecker;
import com.elrorio.util.check.RuleException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ConnectionOptions {

    private static final NamedTarget<String> hostParam;
    private static final NamedTarget<String> usernameParam;
    private static final NamedTarget<Integer> portParam;
    private static final NamedTarget<Long> timeoutParam;
    private static final NamedTarget<String> proxyHostParam;
    private static final NamedTarget<String> proxyUserParam;
    private static final NamedTarget<Boolean> passiveParam;
    private static final NamedTarget<String> localDirectoryParam;
    private static final NamedTarget<Boolean> autoReconnectParam;
    private static final NamedTarget<String> charsetParam;

    public static final String NAME;

    private static final String EMPTY = "";
    private static final int CAPACITY = 20;

    public final String host;
    public final String username;
    public final Integer port;
    public final Timeout timeout;
    public final String proxyHost;
    public final String proxyUser;
    public final Boolean passiveMode;
    public final String localDirectory;
    public final Boolean autoReconnect;
    public final String charset;
    public final ScriptContext transferOptions;

    
    private static final String[] strings;
    static {
        NAME = decode(toChars(""));
        strings = new String[] {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

        hostParam = NamedTarget.ofString(decode(toChars("")), true);
        usernameParam = NamedTarget.ofString(decode(toChars("")), false);
        portParam = NamedTarget.ofInteger(decode(toChars("")), false);
        timeoutParam = NamedTarget.ofLong(decode(toChars("")), false);
        proxyHostParam = NamedTarget.ofString(decode(toChars("")), false);
        proxyUserParam = NamedTarget.ofString(decode(toChars("")), false);
        passiveParam = NamedTarget.ofBoolean(decode(toChars("")), false);
        localDirectoryParam = NamedTarget.ofString(decode(toChars("")), false);
        autoReconnectParam = NamedTarget.ofBoolean(decode(toChars("")), false);
        charsetParam = NamedTarget.ofString(decode(toChars("")), false);
    }

    public static ConnectionOptions parse(String[] args) throws RuleException {
        ScriptContext context;
        RuleChecker checker = RuleChecker.getInstance();
        List<Parameter> parameters = createEmptyArguments();
        checker.check(args, toSpecArray(parameters));
        context = buildTransferOptions(parameters);
        
        return new ConnectionOptions(hostParam.getValue(), usernameParam.getValue(null), portParam.getValue(null), timeoutParam.isPresent() ? Timeout.of(timeoutParam.getValue()) : null, proxyHostParam.getValue(null), proxyUserParam.getValue(null), passiveParam.getValue(null), localDirectoryParam.getValue(null), autoReconnectParam.getValue(null), charsetParam.getValue(null), context);
    }

    private static Markable[] toSpecArray(List<Parameter> parameters) {
        List<Markable> list = new LinkedList<Markable>(Arrays.asList(hostParam, usernameParam, portParam, timeoutParam, proxyHostParam, proxyUserParam, passiveParam, localDirectoryParam, autoReconnectParam, charsetParam));
        list.addAll(parameters);
        return list.toArray(new Markable[list.size()]);
    }

    /**
     * Creates the empty parameters that take the additional name/value options.
     */
    private static List<Parameter> createEmptyArguments() {
        List<Parameter> list;
        int n = 0;
        List<Parameter> array = new ArrayList<Parameter>(CAPACITY);
        do {
            list = array;
            if (ClientException.count != 0) {
                break;
            }
            array.add(new Parameter(EMPTY));
        } while (++n < CAPACITY);
        return list;
    }

    private static ScriptContext buildTransferOptions(List<Parameter> parameters) {
        ScriptContext context = new ScriptContext();
        for (Parameter parameter : parameters) {
            if (parameter.isSet()) {
                context.set(parameter.getName(), parameter.getValue());
            }
            if (ClientException.count != 0) {
                return context;
            }
        }
        return context;
    }

    public ConnectionOptions(String host, String username, Integer port, Timeout timeout, String proxyHost, String proxyUser, Boolean passiveMode, String localDirectory, Boolean autoReconnect, String charset, ScriptContext transferOptions) {
        Preconditions.checkNotNull(host);
        this.host = host;
        this.username = username;
        this.port = port;
        this.timeout = timeout;
        this.proxyHost = proxyHost;
        this.proxyUser = proxyUser;
        this.passiveMode =passiveMode;
        this.localDirectory = localDirectory;
        this.autoReconnect = autoReconnect;
        this.charset = charset;
        this.transferOptions = transferOptions;
    }

    public ExtendedTransferParameters toConnectionInfo() {
        return new ExtendedTransferParameters(passiveMode == null || !passiveMode ? Protocol.FTP : Protocol.SFTP, username, port, timeout, proxyHost, proxyUser, null, null, autoReconnect == null || autoReconnect, null, null, localDirectory != null ? new File(localDirectory) : null, EMPTY, null, null, null, null, null, null, null, null, null, null);
    }

    @Override
    public String toString() {
        return strings[8] + host + '\'' + strings[5] + username + '\'' + strings[4] + port + strings[0] + timeout + strings[10] + proxyHost + '\'' + strings[6] + proxyUser + '\'' + strings[1] + passiveMode + strings[7] + localDirectory + '\'' + strings[2] + autoReconnect + strings[3] + charset + '\'' + strings[9] + transferOptions + '}';
    }

    /**
     * Converts an obfuscated string literal to characters, flipping a lone character.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    /**
     * XOR-decodes obfuscated characters with a repeating five-value key.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
