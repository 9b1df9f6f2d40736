package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

import java.util.Locale;
import java.util.Map;

@ComponentAnnotation
public class TriggersReportApplication extends AbstractCommand {

    private final ApplicationConfiguration configuration;
    private final Console console;
    private static final String[] strings;

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        try {
            if (ApplicationConfiguration.helpRequested(args)) {
                showUsage(console);
            } else {
                ApplicationConfiguration configuration = ApplicationConfiguration.parse(console, args);
                new TriggersReportApplication(
                        configurationFile(console), configuration, console)
                        .execute();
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
        console.printf(strings[12]);
    }

    private static void showError(Console console, Throwable t) {
        console.print(t);
    }

    public TriggersReportApplication(String configurationFile, ApplicationConfiguration configuration, Console console) {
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
        console.printf(strings[4], configuration.domain);
    }

    private void printTriggers(Trigger[] triggers) throws Exception {
        if (triggers == null) {
            return;
        }
        for (Trigger trigger : triggers) {
            printTrigger(trigger);
        }
    }

    private void logOperationCompleted(Trigger[] triggers) {
        console.printf(strings[0], triggers != null ? triggers.length : 0);
    }

    private void printTrigger(Trigger trigger) throws Exception {
        String triggerHeader = String.format(strings[31], trigger.getName());
        console.println(triggerHeader);
        console.printf(strings[10], trigger.getName());
        console.printf(strings[11], trigger.getDescription());
        String eventTypeClassName = Class.forName(trigger.getEventClass())
                .getSimpleName()
                .replaceAll(strings[6], strings[9])
                .replaceAll(strings[19], strings[7]);
        console.printf(strings[26], eventTypeClassName, trigger.getEventClass());
        console.printf(strings[35], trigger.getExpressionString());
        console.printf(strings[23], trigger.isAllowErrorEvent() ? strings[5] : strings[32]);
        console.printf(strings[28], trigger.isEnabled());
        console.printf(strings[20], trigger.getOnStartActions().length);
        printActions(trigger.getOnStartActions());
        console.printf(strings[27], trigger.getOnFinishActions().length);
        printActions(trigger.getOnFinishActions());
        console.printf(strings[33], trigger.getOnSuccessActions().length);
        printActions(trigger.getOnSuccessActions());
        console.printf(strings[24], trigger.getOnFailureActions().length);
        printActions(trigger.getOnFailureActions());
        console.println();
    }

    private void printActions(ActionContext[] actionContexts) throws Exception {
        int count = actionContexts.length;
        int index = 0;

        for (; index < count; ++index) {
            ActionContext ctx = actionContexts[index];
            Class<?> actionClassName = Class.forName(ctx.getActionClass());
            String actionName = String.format(strings[29], actionClassName.getSimpleName()
                    .replaceAll(strings[15], strings[22])
                    .replaceAll(strings[14], strings[17]));
            console.println(actionName);
            int labelWidth = actionParameterLabelSizeFor(ctx.getParameters());
            console.printf(strings[8]
                            + labelFor(strings[25], labelWidth)
                            + strings[1]
                    , actionClassName.getName());
            for (Map.Entry<String, String> parameterEntry : ctx.getParametersMap().entrySet()) {
                String parameterName = parameterEntry.getKey();
                // Sensitive parameter values are masked
                boolean isPassword = parameterName.toLowerCase(Locale.ENGLISH).contains(strings[13]);
                String outputValue = isPassword ? strings[2] : parameterEntry.getValue();
                console.printf(strings[3] + labelFor(parameterName, labelWidth)
                        + strings[30], outputValue);
            }
            ActionContext[] onSuccessActions = ctx.getOnSuccessActions();
            int successCount = onSuccessActions.length;
            int successIndex = 0;

            while (successIndex < successCount) {
                console.printf(strings[18], ctx.getOnSuccessActions().length);
                printActions(ctx.getOnSuccessActions());
                ++successIndex;
            }

            ActionContext[] onFailureActions = ctx.getOnFailureActions();
            int failureCount = onFailureActions.length;
            int failureIndex = 0;

            while (failureIndex < failureCount) {
                console.printf(strings[34], ctx.getOnFailureActions().length);
                printActions(ctx.getOnFailureActions());
                ++failureIndex;
            }

            console.println();
        }
    }

    private int actionParameterLabelSizeFor(String[] parameters) {
        int max = 0;
        int count = parameters.length;

        for (int index = 0; index < count; ++index) {
            String param = parameters[index];
            max = Math.max(max, param.length());
        }

        max = Math.max(max, strings[21].length()) + 2;
        return max;
    }

    private String labelFor(String parameter, int max) {
        StringBuilder buffer = new StringBuilder(parameter);

        buffer.append(strings[16]);
        while (buffer.length() < max) {
            buffer.append(' ');
        }

        return buffer.toString();
    }

    private String makeBound(char repeated, int times) {
        StringBuilder buffer = new StringBuilder();
        int i = 0;

        while (i < times) {
            buffer.append(repeated);
            ++i;
        }

        return buffer.toString();
    }

    // Decodes the packed string table
    static {
        String[] decoded = new String[36];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '\u0018';
        int position = -1;
        int key = 57;
        boolean secondBlock = false;

        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            partLength = '\u001e';
            position = -1;
            key = 10;
            secondBlock = true;
        }
        strings = decoded;
    }
}
