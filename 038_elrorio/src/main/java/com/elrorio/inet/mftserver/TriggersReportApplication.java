package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@ApiMarker
public class TriggersReportApplication extends AbstractCommand {

    private final CommandLineArguments configuration;
    private final Console console;
    private static final String[] messages;

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        int flag = ExecutionFlags.primary();
        Console systemConsole = Console.systemConsole();
        try {
            run:
            {
                if (CommandLineArguments.isHelpRequested(args)) {
                    showUsage(systemConsole);
                    if (flag == 0) {
                        break run;
                    }
                }
                CommandLineArguments parse = CommandLineArguments.parse(systemConsole, args);
                String configurationFile = configurationFile(systemConsole);
                new TriggersReportApplication(configurationFile, parse, systemConsole).execute();
            }
            System.exit(0);
        } catch (InvalidArgumentsException ive) {
            showUsage(systemConsole);
            System.exit(1);
        } catch (Throwable e) {
            showError(systemConsole, e);
            System.exit(1);
        }
    }

    private static void showUsage(Console systemConsole) {
        systemConsole.printf(messages[33]);
    }

    private static void showError(Console systemConsole, Throwable e) {
        systemConsole.print(e);
    }

    public TriggersReportApplication(String configuration, CommandLineArguments cliConfig, Console console) {
        super(configuration);
        Parameters.assertNotNull(cliConfig);
        this.configuration = cliConfig;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    @Override
    protected void process() throws Exception {
        logOperationStarted();
        Trigger[] triggers = client.getTriggers(configuration.hostOption);
        printTriggers(triggers);
        logOperationCompleted(triggers);
    }

    private void logOperationStarted() {
        console.printf(messages[19], configuration.hostOption);
    }

    private void printTriggers(Trigger[] triggers) throws Exception {
        int flag = ExecutionFlags.primary();
        try {
            if (triggers == null) {
                return;
            }
            for (Trigger trigger : triggers) {
                printTrigger(trigger);
                if (flag != 0) {
                    return;
                }
            }
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    private void logOperationCompleted(Trigger[] triggers) {
        console.printf(messages[20], triggers != null ? triggers.length : 0);
    }

    private void printTrigger(Trigger trigger) throws Exception {
        String header = String.format(messages[26], trigger.getName());
        try {
            console.println(header);
            console.printf(messages[10], trigger.getName());
            console.printf(messages[18], trigger.getDescription());
            String eventClassName = Class.forName(trigger.getEventClass()).getSimpleName()
                    .replaceAll(messages[22], messages[2])
                    .replaceAll(messages[11], messages[27]);
            console.printf(messages[29], eventClassName, trigger.getEventClass());
            console.printf(messages[16], trigger.getExpressionString());
            console.printf(messages[21], trigger.isAllowErrorEvent()
                    ? messages[12]
                    : messages[1]);
            console.printf(messages[24], trigger.isEnabled());
            console.printf(messages[7],

                    trigger.getOnStartActions().length);
            printActions(trigger.getOnStartActions());
            console.printf(messages[4],

                    trigger.getOnFinishActions().length);
            printActions(trigger.getOnFinishActions());
            console.println();
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    private void printActions(ActionContext[] contexts) throws Exception {
        int flag = ExecutionFlags.primary();
        try {
            for (ActionContext context : contexts) {
                Class<?> actionClass = Class.forName(context.getActionClass());
                String name = actionClass.getSimpleName();
                String title = String.format(messages[9], name
                        .replaceAll(messages[6], messages[28])
                        .replaceAll(messages[0], messages[5]));
                console.println(title);
                int padding = actionParameterLabelSizeFor(context.getParameters());
                console.printf(messages[32] + labelFor(messages[14], padding) + messages[17], actionClass.getName());
                Set<Map.Entry<String, String>> entries = context.getParametersMap().entrySet();
                Iterator<Map.Entry<String, String>> iterator = entries.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> parameter = iterator.next();
                    String key = parameter.getKey();
                    String trimmedKey = key.toLowerCase(Locale.ENGLISH);
                    boolean hideValue = trimmedKey.contains(messages[8]);
                    if (flag != 0)
                        break;
                    String value;

                    try {
                        if (hideValue) {
                            value = messages[25];
                        } else {
                            value = parameter.getValue();
                        }
                    } catch (Exception e) {
                        throw rethrow(e);
                    }
                    console.printf(messages[3] + labelFor(key, padding) + messages[30], value);
                    if (flag != 0) {
                        break;
                    }
                }
                if (context.getOnSuccessActions().length > 0) {
                    try {
                        console.printf(messages[23],
                                context.getOnSuccessActions().length);
                        printActions(context.getOnSuccessActions());
                    } catch (Exception e) {
                        throw rethrow(e);
                    }
                }
                if (context.getOnFailureActions().length > 0) {
                    try {
                        console.printf(messages[15],
                                context.getOnFailureActions().length);
                        printActions(context.getOnFailureActions());
                    } catch (Exception e) {
                        throw rethrow(e);
                    }
                }
                console.println();
                if (flag != 0)
                    break;
            }
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    private int actionParameterLabelSizeFor(String[] parameters) {
        int padding = 0;
        int flag = ExecutionFlags.secondary();
        for (String parameter : parameters) {
            padding = Math.max(padding, parameter.length());
            if (flag == 0) {
                return padding;
            }
        }
        padding = Math.max(padding, messages[31].length()) + 2;
        return padding;
    }

    private String labelFor(String label, int padding) {
        int flag = ExecutionFlags.primary();
        StringBuilder builder = new StringBuilder(label).append(messages[13]);
        while (builder.length() < padding) {
            builder.append(' ');

            if (flag != 0)
                break;
        }
        return builder.toString();
    }

    private String makeBound(char c, int length) {
        StringBuilder builder = new StringBuilder();
        int flag = ExecutionFlags.secondary();
        for (int i = 0; i < length; i++) {
            builder.append(c);

            if (flag == 0) {
                break;
            }
        }
        return builder.toString();
    }

    private static Exception rethrow(Exception e) {
        return e;
    }

    static {
        String[] strings = new String[34];
        int index = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u001f';
        int offset = -1;
        chunks:
        while (true) {
            int key = 51;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int end = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int checkDone;
                if (charCount <= 1) {
                    checkDone = 0;
                } else {
                    checkDone = 1;
                }
                while (true) {
                    if (checkDone != 0) {
                        if (end <= position) {
                            String value = new String(buffer).intern();
                            switch (currentStage) {
                                case 0:
                                    strings[index++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    messages = strings;
                                    break chunks;
                                default:
                                    strings[index++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue chunks;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u0004';
                                    offset = -1;
                                    break;
                            }
                            key = 69;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int xorKey = chunkKey;
                    char[] target = buffer;
                    int charIndex = position;
                    while (true) {
                        char original = target[charIndex];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 72;
                                break;
                            case 1:
                                mask = 81;
                                break;
                            case 2:
                                mask = 40;
                                break;
                            case 3:
                                mask = 121;
                                break;
                            case 4:
                                mask = 127;
                                break;
                            case 5:
                                mask = 36;
                                break;
                            default:
                                mask = 6;
                                break;
                        }
                        target[charIndex] = (char) (original ^ (xorKey ^ mask));
                        position++;
                        if (chunkKey != 0) {
                            checkDone = 1;
                            break;
                        }
                        xorKey = chunkKey;
                        target = buffer;
                        charIndex = chunkKey;
                    }
                }
            }
        }
    }
}
