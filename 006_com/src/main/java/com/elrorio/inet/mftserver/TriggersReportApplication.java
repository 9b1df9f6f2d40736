package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

import java.util.Locale;
import java.util.Map;

@ApplicationMarker
public class TriggersReportApplication extends AbstractCommand {

    private final CommandLineOptions3 configuration;
    private final Console console;

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        try {
            if (CommandLineOptions3.isHelpRequested(args)) {
                showUsage(console);
            } else {
                CommandLineOptions3 options = CommandLineOptions3.parse(console, args);
                String configFile = configurationFile(console);
                new TriggersReportApplication(configFile, options, console).execute();
            }

            System.exit(0);
        } catch (InvalidArgumentsException e) {
            showUsage(console);
            System.exit(1);
        } catch (Throwable e) {
            showError(console, e);
            System.exit(1);
        }
    }

    private static void showUsage(Console console) {
        console.printf(strings[9]);
    }

    private static void showError(Console console, Throwable e) {
        console.print(e);
    }

    public TriggersReportApplication(String configurationFile, CommandLineOptions3 configuration, Console console) {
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
        console.printf(strings[1], configuration.domain);
    }

    private void printTriggers(Trigger[] triggers) throws Exception {
        if (triggers == null) return;
        for (Trigger trigger : triggers) {
            printTrigger(trigger);
        }
    }

    private void logOperationCompleted(Trigger[] triggers) {
        console.printf(strings[4], triggers != null ? triggers.length : 0);
    }

    private void printTrigger(Trigger trigger) throws Exception {
        String header = String.format(strings[10], trigger.getName());
        console.println(header);
        console.printf(strings[35], trigger.getName());
        console.printf(strings[6], trigger.getDescription());
        console.printf(strings[3], Class.forName(trigger.getEventClass()).getSimpleName().replaceAll(strings[18], strings[7]).replaceAll(strings[8], strings[24]), trigger.getEventClass());
        console.printf(strings[21], trigger.getExpressionString());
        console.printf(strings[22], trigger.isAllowErrorEvent() ? strings[19] : strings[17]);
        console.printf(strings[20], trigger.isEnabled());

        console.printf(strings[33], trigger.getOnStartActions().length);
        printActions(trigger.getOnStartActions());

        console.printf(strings[26], trigger.getOnFinishActions().length);
        printActions(trigger.getOnFinishActions());

        console.printf(strings[27], trigger.getOnSuccessActions().length);
        printActions(trigger.getOnSuccessActions());

        console.printf(strings[34], trigger.getOnFailureActions().length);
        printActions(trigger.getOnFailureActions());

        console.println();
    }

    private void printActions(ActionContext[] onStartActions) throws Exception {
        for (ActionContext actionContext : onStartActions) {
            Class actionClass = Class.forName(actionContext.getActionClass());
            String actionSimpleName = actionClass.getSimpleName().replaceAll(strings[30], strings[5]).replaceAll(strings[11], strings[32]);
            String actionLabel = String.format(strings[16], actionSimpleName);
            console.println(actionLabel);

            int actionParameterLabelSize = actionParameterLabelSizeFor(actionContext.getParameters());
            console.printf(strings[13] + labelFor(strings[2], actionParameterLabelSize) + strings[12], actionClass.getName());

            for (Map.Entry<String, String> parameter : actionContext.getParametersMap().entrySet()) {
                String parameterLabel = parameter.getKey();
                boolean isPassword = parameterLabel.toLowerCase(Locale.ENGLISH).contains(strings[25]);
                String parameterValue = isPassword ? strings[29] : parameter.getValue();
                console.printf(strings[14] + labelFor(parameterLabel, actionParameterLabelSize) + strings[23], parameterValue);
            }

            if (actionContext.getOnSuccessActions().length > 0) {
                console.printf(strings[31], actionContext.getOnSuccessActions().length);
                printActions(actionContext.getOnSuccessActions());
            }

            if (actionContext.getOnFailureActions().length > 0) {
                console.printf(strings[28], actionContext.getOnFailureActions().length);
                printActions(actionContext.getOnFailureActions());
            }

            console.println();
        }
    }

    private int actionParameterLabelSizeFor(String[] parameterLabels) {
        int max = 0;
        for (String parameterLabel : parameterLabels) {
            max = Math.max(max, parameterLabel.length());
        }
        max = Math.max(max, strings[15].length());
        return max + 2;
    }

    private String labelFor(String label, int size) {
        StringBuilder result = new StringBuilder(label).append(strings[0]);
        while (result.length() < size) result.append(' ');
        return result.toString();
    }

    private String makeBound(char symbol, int length) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < length; i++) {
            result.append(symbol);
        }
        return result.toString();
    }

    private static final String[] strings;

    // Decodes the string table from two encoded strings of length-prefixed parts, each string with its own XOR key.
    static {
        String[] decoded = new String[36];
        int decodedPartIndex = 0;
        String encodedString = "";
        int encodedStringLength = encodedString.length();
        int lengthPart = 2;
        int encodedPartIndex = -1;
        int sharedXorKey = 13;
        boolean secondEncodedString = false;
        while (true) {
            encodedPartIndex++;
            String encodedPart = encodedString.substring(encodedPartIndex, encodedPartIndex + lengthPart);
            char[] partChars = encodedPart.toCharArray();
            int partCharIndex = 0;
            do {
                char partChar = partChars[partCharIndex];
                int typeXorKey;
                switch (partCharIndex % 7) {
                    case 0 : typeXorKey = 119; break;
                    case 1 : typeXorKey = 70; break;
                    case 2 : typeXorKey = 86; break;
                    case 3 : typeXorKey = 4; break;
                    case 4 : typeXorKey = 61; break;
                    case 5 : typeXorKey = 66; break;
                    default : typeXorKey = 96; break;
                }
                partChars[partCharIndex] = (char) (partChar ^ (typeXorKey ^ sharedXorKey));
                partCharIndex++;
            } while (partCharIndex < partChars.length);
            decoded[decodedPartIndex++] = new String(partChars).intern();
            encodedPartIndex += lengthPart;
            if (encodedPartIndex < encodedStringLength) {
                lengthPart = encodedString.charAt(encodedPartIndex);
                continue;
            }
            if (secondEncodedString) {
                break;
            }
            secondEncodedString = true;
            encodedString = "";
            encodedStringLength = encodedString.length();
            lengthPart = 30;
            encodedPartIndex = -1;
            sharedXorKey = 25;
        }
        strings = decoded;
    }
}
