package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

import java.util.Locale;
import java.util.Map;

@ClassMarker
public class TriggersReportApplication extends AbstractCommand {

    private final ApplicationArguments configuration;
    private final Console console;

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        boolean flag = ControlFlags.primary();
        Console console = Console.systemConsole();
        try {
            run:
            {
                if (ApplicationArguments.isHelpRequested(args)) {
                    showUsage(console);
                    if (!flag) {
                        break run;
                    }
                }
                ApplicationArguments configuration = ApplicationArguments.parse(console, args);
                String configurationFile = configurationFile(console);
                new TriggersReportApplication(configurationFile, configuration, console).execute();
            }
            System.exit(0);
        } catch (InvalidArgumentsException e) {
            showUsage(console);
            System.exit(1);
        } catch (Throwable t) {
            showError(console, t);
            System.exit(1);
        }
    }

    private static void showUsage(Console console) {
        console.printf(messages[26]);
    }

    private static void showError(Console console, Throwable t) {
        console.print(t);
    }

    public TriggersReportApplication(String configurationFile, ApplicationArguments configuration, Console console) {
        super(configurationFile);
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    @Override
    protected void process() throws Exception {
        logOperationStarted();
        Trigger[] triggers = client.getTriggers(configuration.domain);
        printTriggers(triggers);
        logOperationCompleted(triggers);
    }

    private void logOperationStarted() {
        console.printf(messages[20], configuration.domain);
    }

    private void printTriggers(Trigger[] triggers) throws Exception {
        boolean flag = ControlFlags.primary();
        try {
            if (triggers == null) {
                return;
            }
            for (Trigger trigger : triggers) {
                printTrigger(trigger);
                if (flag) {
                    break;
                }
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private void logOperationCompleted(Trigger[] triggers) {
        console.printf(messages[4], triggers != null ? triggers.length : 0);
    }

    private void printTrigger(Trigger t) throws Exception {
        String header = String.format(messages[22], t.getName());
        try {
            console.println(header);
            console.printf(messages[9], t.getName());
            console.printf(messages[28], t.getDescription());
            console.printf(
                messages[19],
                Class.forName(t.getEventClass()).getSimpleName()
                    .replaceAll(messages[0], messages[31])
                    .replaceAll(messages[5], messages[30]),
                t.getEventClass()
            );
            console.printf(messages[25], t.getExpressionString());
            console.printf(
                messages[11],
                t.isAllowErrorEvent() ? messages[23] : messages[3]
            );
            console.printf(messages[10], t.isEnabled());
            console.printf(messages[33], t.getOnStartActions().length);
            printActions(t.getOnStartActions());
            console.printf(messages[21], t.getOnFinishActions().length);
            printActions(t.getOnFinishActions());
            console.println();
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private void printActions(ActionContext[] actions) throws Exception {
        boolean flag = ControlFlags.secondary();
        for (ActionContext action : actions) {
            Class actionType = Class.forName(action.getActionClass());
            String actionName =
                String.format(messages[24], actionType.getSimpleName().replaceAll(messages[6], messages[27]).replaceAll(messages[29], messages[14]));
            console.println(actionName);
            int valueCol = actionParameterLabelSizeFor(action.getParameters());
            console.printf(
                messages[17] + labelFor(messages[15], valueCol) + messages[18],
                actionType.getName()
            );
            for (Map.Entry<String, String> param : action.getParametersMap().entrySet()) {
                String key = param.getKey();
                boolean secure = key.toLowerCase(Locale.ENGLISH).contains(messages[32]);
                if (!flag) {
                    break;
                }
                // values of secret parameters are masked
                String value = secure ? messages[16] : param.getValue();
                console.printf(messages[13] + labelFor(key, valueCol) + messages[7], value);
            }
            for (ActionContext s : action.getOnSuccessActions()) {
                try {
                    console.printf(messages[1], action.getOnSuccessActions().length);
                    printActions(action.getOnSuccessActions());
                    if (!flag) {
                        break;
                    }
                } catch (Exception e) {
                    throw passThrough(e);
                }
            }
            for (ActionContext f : action.getOnFailureActions()) {
                try {
                    console.printf(messages[12], action.getOnFailureActions().length);
                    printActions(action.getOnFailureActions());
                    if (!flag) {
                        break;
                    }
                } catch (Exception e) {
                    throw passThrough(e);
                }
            }
            console.println();
            if (!flag) {
                return;
            }
        }
    }

    private int actionParameterLabelSizeFor(String[] parameters) {
        boolean flag = ControlFlags.secondary();
        int maxLength = 0;
        for (String parameter : parameters) {
            int max = Math.max(maxLength, parameter.length());
            if (!flag) {
                return max;
            }
            maxLength = max;
        }
        return Math.max(maxLength, messages[2].length()) + 2;
    }

    private String labelFor(String label, int size) {
        boolean flag = ControlFlags.primary();
        StringBuilder labelBuilder = new StringBuilder(label).append(messages[8]);
        while (true) {
            if (labelBuilder.length() < size) {
                labelBuilder.append(' ');
                if (flag) {
                    break;
                }
                if (!flag) {
                    continue;
                }
            }
            break;
        }
        return labelBuilder.toString();
    }

    private String makeBound(char symbol, int size) {
        StringBuilder builder = new StringBuilder();
        boolean flag = ControlFlags.primary();
        for (int i = 0; i < size; i++) {
            builder.append(symbol);
            if (flag) {
                break;
            }
        }
        return builder.toString();
    }

    private static Exception passThrough(Exception arg) {
        return arg;
    }

    private static final String[] messages;

    static {
        // The message table is packed into two literals; every chunk after the first
        // is preceded by a character holding its length.
        String[] decoded = new String[34];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\f';
        int position = -1;
        int seed = 70;
        boolean last = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 38;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[index] ^= seed ^ mask;
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (last) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\b';
            position = -1;
            seed = 119;
            last = true;
        }
        messages = decoded;
    }
}
