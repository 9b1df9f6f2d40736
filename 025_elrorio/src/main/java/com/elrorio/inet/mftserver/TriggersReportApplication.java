package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

@ApplicationMarker
public class TriggersReportApplication extends AbstractCommand {

    private final TriggersReportOptions configuration;
    private final Console console;
    private static final String[] messages;

    static {
        // Decodes the packed message table: two packed parts, each made of length-prefixed chunks.
        String[] decoded = new String[34];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        int key = 96;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0004';
            offset = -1;
            key = 83;
            secondPart = true;
        }
        messages = decoded;
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        final String token = AdminSession.token();
        final Console console = Console.systemConsole();
        try {
            run:
            {
                try {
                    if (TriggersReportOptions.isHelpRequested(args)) {
                        showUsage(console);
                        if (token == null) {
                            break run;
                        }
                    }
                } catch (InvalidArgumentsException t) {
                    throw rethrow(t);
                }
                final TriggersReportOptions triggersReportOptions = TriggersReportOptions.parse(console, args);
                new TriggersReportApplication(configurationFile(console), triggersReportOptions, console).execute();
            }
            System.exit(0);
        } catch (InvalidArgumentsException ex) {
            showUsage(console);
            System.exit(1);
        } catch (Throwable t2) {
            showError(console, t2);
            System.exit(1);
        }
    }

    private static void showUsage(final Console console) {
        console.printf(TriggersReportApplication.messages[2], new Object[0]);
    }

    private static void showError(final Console console, final Throwable t) {
        console.print(t);
    }

    public TriggersReportApplication(final String s, final TriggersReportOptions triggersReportOptions, final Console console) {
        super(s);
        Parameters.assertNotNull(triggersReportOptions);
        this.configuration = triggersReportOptions;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    @Override
    protected void process() throws Exception {
        this.logOperationStarted();
        final Trigger[] triggers = this.client.getTriggers(this.configuration.name);
        this.printTriggers(triggers);
        this.logOperationCompleted(triggers);
    }

    private void logOperationStarted() {
        this.console.printf(TriggersReportApplication.messages[24], this.configuration.name);
    }

    private void printTriggers(final Trigger[] array) {
        final String token = AdminSession.token();
        if (array == null) {
            return;
        }
        for (final Trigger trigger : array) {
            this.printTrigger(trigger);
            if (token != null) {
                break;
            }
        }
    }

    private void logOperationCompleted(final Trigger[] array) {
        this.console.printf(TriggersReportApplication.messages[27], (array != null) ? array.length : 0);
    }

    private void printTrigger(final Trigger trigger) {
        final String format = String.format(TriggersReportApplication.messages[12], trigger.getName());
        this.console.println(format);
        this.console.printf(TriggersReportApplication.messages[17], trigger.getName());
        this.console.printf(TriggersReportApplication.messages[11], trigger.getDescription());
        this.console.printf(TriggersReportApplication.messages[31], trigger.getEventClass().getSimpleName().replaceAll(TriggersReportApplication.messages[19], TriggersReportApplication.messages[10]).replaceAll(TriggersReportApplication.messages[4], TriggersReportApplication.messages[21]), trigger.getEventClass().getName());
        this.console.printf(TriggersReportApplication.messages[13], trigger.getExpressionString());
        this.console.printf(TriggersReportApplication.messages[6], trigger.isAllowErrorEvent() ? TriggersReportApplication.messages[20] : TriggersReportApplication.messages[9]);
        this.console.printf(TriggersReportApplication.messages[29], trigger.isEnabled());
        this.console.printf(TriggersReportApplication.messages[7], trigger.getOnStartActions().length);
        this.printActions(trigger.getOnStartActions());
        this.console.printf(TriggersReportApplication.messages[14], trigger.getOnFinishActions().length);
        this.printActions(trigger.getOnFinishActions());
        this.console.println();
    }

    private void printActions(final ActionContext[] array) {
        final String token = AdminSession.token();
        for (final ActionContext actionContext : array) {
            this.console.println(String.format(TriggersReportApplication.messages[26], actionContext.getActionClass().getSimpleName().replaceAll(TriggersReportApplication.messages[22], TriggersReportApplication.messages[30]).replaceAll(TriggersReportApplication.messages[15], TriggersReportApplication.messages[8])));
            final int actionParameterLabelSizeFor = this.actionParameterLabelSizeFor(actionContext.getParameters());
            this.console.printf(TriggersReportApplication.messages[3] + this.labelFor(TriggersReportApplication.messages[23], actionParameterLabelSizeFor) + TriggersReportApplication.messages[32], actionContext.getActionClass().getName());
            final Iterator iterator = actionContext.getParametersMap().entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry entry = (Map.Entry) iterator.next();
                final String name = (String) entry.getKey();
                final boolean b = name.toLowerCase(Locale.ENGLISH).contains(TriggersReportApplication.messages[1]);
                if (token != null) {
                    break;
                }
                final String value = b ? TriggersReportApplication.messages[0] : (String) entry.getValue();
                this.console.printf(new StringBuilder().append(TriggersReportApplication.messages[18]).append(this.labelFor(name, actionParameterLabelSizeFor)).append(TriggersReportApplication.messages[16]).toString(), value);
                if (token != null) {
                    break;
                }
            }
            ActionContext[] nestedActions = actionContext.getOnSuccessActions();
            boolean interrupted = false;
            for (final ActionContext successAction : nestedActions) {
                this.console.printf(TriggersReportApplication.messages[33], actionContext.getOnSuccessActions().length);
                this.printActions(actionContext.getOnSuccessActions());
                if (token != null) {
                    interrupted = true;
                    break;
                }
            }
            if (!interrupted) {
                nestedActions = actionContext.getOnFailureActions();
            }
            for (final ActionContext failureAction : nestedActions) {
                this.console.printf(TriggersReportApplication.messages[5], actionContext.getOnFailureActions().length);
                this.printActions(actionContext.getOnFailureActions());
                if (token != null) {
                    break;
                }
            }
            this.console.println();
            if (token != null) {
                break;
            }
        }
    }

    private int actionParameterLabelSizeFor(final String[] array) {
        int max = 0;
        final String token = AdminSession.token();
        String s = token;
        final String[] array2 = array;
        final int length = array2.length;
        int n = 0;
        while (true) {
            if (n >= length) {
                max = Math.max(max, TriggersReportApplication.messages[28].length()) + 2;
                break;
            }
            max = Math.max(max, array2[n].length());
            if (s != null) {
                break;
            }
            ++n;
            if (s != null) {
                s = token;
                continue;
            }
        }
        return max;
    }

    private String labelFor(final String s, final int n) {
        final String token = AdminSession.token();
        final StringBuilder sb = new StringBuilder(s).append(TriggersReportApplication.messages[25]);
        while (true) {
            if (sb.length() >= n) {
                return sb.toString();
            }
            sb.append(' ');
            if (token != null) {
                return sb.toString();
            }
        }
    }

    @SuppressWarnings("unused")
    private String makeBound(final char c, final int n) {
        final StringBuilder sb = new StringBuilder();
        final String token = AdminSession.token();
        int i = 0;
        while (i < n) {
            sb.append(c);
            if (token != null) {
                break;
            }
            ++i;
        }
        return sb.toString();
    }

    private static InvalidArgumentsException rethrow(final InvalidArgumentsException ex) {
        return ex;
    }
}
