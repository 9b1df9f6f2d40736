package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

import java.util.Map;

@ApplicationMarker
public class TriggersReportApplication extends AbstractCommand {

    private final ReportArguments configuration;
    private final Console console;
    private static final String[] messages;

    static {
        // The message table is stored as two encoded segments of length-prefixed chunks
        String[] table = new String[31];
        int count = decodeSegment("", 6, 108, table, 0);
        decodeSegment("", 13, 68, table, count);
        messages = table;
    }

    private static int decodeSegment(String data, int firstLength, int key, String[] table, int count) {
        int chunkLength = firstLength;
        int position = 0;
        while (true) {
            table[count++] = decode(data.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= data.length()) {
                return count;
            }
            chunkLength = data.charAt(position);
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
                    mask = 123;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 10;
                    break;
                case 4:
                    mask = 117;
                    break;
                case 5:
                    mask = 80;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static void main(String[] args) throws Exception {
        // hide logging messages
        LogTools.suppressLogging();
        
        Parameters[] parameters = ParametersHolder.getParameters();
        Console console = Console.systemConsole();
        try {
            boolean helpRequested = ReportArguments.isHelpRequested(args);
            if (helpRequested) {
                showUsage(console);
            }
            if (!helpRequested || parameters != null) {
                ReportArguments startup = ReportArguments.parseArguments(console, args);
                String configFile = configurationFile(console);
                new TriggersReportApplication(configFile, startup, console).execute();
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
        console.printf(messages[7]);
    }

    private static void showError(Console console, Throwable t) {
        console.print(t);
    }

    public TriggersReportApplication(String configFile, ReportArguments configuration, Console console) {
        super(configFile);
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    @Override
    protected void process() throws Exception {
        // Output the start message with the configured value.
        logOperationStarted();
        // Retrieve the triggers for the configured value
        Trigger[] triggers = client.getTriggers(configuration.configFile);
        // Prints retrieved trigger configuration data to the console
        printTriggers(triggers);
        // Output the completion message with the number of triggers.
        logOperationCompleted(triggers);
    }

    private void logOperationStarted() {
        console.printf(messages[21], configuration.configFile);
    }
    private void printTriggers(Trigger[] triggers) {
        Parameters[] parameters = ParametersHolder.getParameters();
        if (triggers == null) {
            return;
        }

        for (Trigger trigger : triggers) { // Iterates through each Trigger object in the trigger set
            printTrigger(trigger); // Call trigger to print the information of each trigger
            if (parameters != null) {// If the parameters are not null, the loop exits after printing the current trigger.
                break;
            }
        }
    }

    private void logOperationCompleted(Trigger[] triggers) {
        console.printf(messages[12], triggers != null ? triggers.length : 0);
    }

    private void printTrigger(Trigger trigger) {
        String bound = String.format(messages[5], trigger.getName());
        console.println(bound);
        console.printf(messages[26], trigger.getName());
        console.printf(messages[19], trigger.getDescription());
        console.printf(
            messages[8],
            trigger.getEventClass().getSimpleName().replaceAll(messages[1], messages[24]).replaceAll(messages[2], messages[13]),
            trigger.getEventClass().getName()
        );
        console.printf(messages[14], trigger.getExpressionString());
        console.printf(messages[20], trigger.getAllowErrorEvent() ? messages[29] : messages[17]);
        console.printf(messages[4], trigger.isEnabled());
        printActions(trigger.getContexts());
        console.println();
    }

    private void printActions(ActionContext[] contexts) {
        console.printf(messages[9], contexts.length);
        Parameters[] parameters = ParametersHolder.getParameters();
            for (ActionContext context : contexts) {
        String header = String.format(messages[6], context.getActionClass().getSimpleName().replaceAll(messages[27], messages[16]).replaceAll(messages[11], messages[3]));
        console.println(header);
        // Calculate the width of the action parameters for alignment
        int maxParamLabelLength = actionParameterLabelSizeFor(context.getParameters());
        // Print the action class name
        console.printf(
            messages[10] + labelFor(messages[18], maxParamLabelLength) + messages[15],
            context.getActionClass().getName()
        );
        // Print each action parameter and value
        for (Map.Entry<String, String> param : context.getParametersMap().entrySet()) {
            // Mask the values of parameters whose name contains the marker
            String key = param.getKey();
            String keyLower = key.toLowerCase();
            boolean masked = keyLower.contains(messages[28]);
            if (parameters != null) {
                break;
            }
            String value = (masked ? messages[0] : param.getValue());
            console.printf(messages[23] + labelFor(key, maxParamLabelLength) + messages[25], value);
        }
        // Print a blank line for formatting
        console.println();
        if (parameters != null) {
            return;
        }
    }
    }

    private int actionParameterLabelSizeFor(String[] paramNames) {
        // Initialize to count up the longest length of any parameter name
        int maxParamLength = 0;
        Parameters[] parameters = ParametersHolder.getParameters();
        for (String paramName : paramNames) { // Loop through each parameter name in the array
            maxParamLength = Math.max(maxParamLength, paramName.length());
            if (parameters!=null) {
                return maxParamLength;
            }
        }
        // Add two to the longest length
        return 2 + Math.max(maxParamLength, messages[30].length());
    }

    private String labelFor(String parameter, int maxLength) {
        Parameters[] parameters = ParametersHolder.getParameters();
        StringBuilder paddedLabel = new StringBuilder(parameter).append(messages[22]);
        // Pad the parameter label with spaces until it reaches the maximum label length
        while (paddedLabel.length() < maxLength) {
            paddedLabel.append(' ');
            if(parameters!=null){
                break;
            }
        }
        // Return the padded label as a string for formatting output
        return paddedLabel.toString();
    }

    private String makeBound(char boundChar, int length) {
        StringBuilder bound = new StringBuilder();
        Parameters[] parameters = ParametersHolder.getParameters();
        for (int i = 0; i < length; i++) {// Loop through and add the specified character to the StringBuilder
            bound.append(boundChar);
            if (parameters!=null) {
               return bound.toString();
            }
        }
        // Convert the StringBuilder to a String and return it
        return bound.toString();
    }

}
