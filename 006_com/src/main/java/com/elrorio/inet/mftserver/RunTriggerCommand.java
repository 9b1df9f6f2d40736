package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.WebHookEvent;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Keep;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

@Keep
public class RunTriggerCommand extends AbstractCommand {

    private static final Option DOMAIN_OPT;
    private static final Option TRIGGER_OPT;
    private static final SingleOption HELP_OPT;
    private static final CommandLine CMD;
    private final String domainName;
    private final String triggerName;

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        try {
            CMD.setArguments(args);
            if(CMD.isSet(HELP_OPT)) {
                printUsage();
            } else {
                createCommand().execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException e) {
            printUsage();
        } catch(Exception e){
            System.out.println(messages[1]);
            e.printStackTrace(System.out);
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(messages[3]);
        System.out.println();
        System.out.println(messages[10]);
        System.out.println();
        System.out.println(messages[11]);
        System.out.println(messages[9]);
        System.out.println(messages[2]);
    }

    private static RunTriggerCommand createCommand() throws Exception {
        String domainName = getStringValue(CMD, DOMAIN_OPT, messages[6]);
        String triggerName = getStringValue(CMD, TRIGGER_OPT, messages[15]);
        return new RunTriggerCommand(
            getConfigurationFile(),
            domainName,
            triggerName);
    }

    public RunTriggerCommand(String configurationFile, String domainName, String triggerName) {
        super(configurationFile);
        this.domainName = domainName;
        this.triggerName = triggerName;
    }

    protected void process() throws Exception {
        Trigger[] domainTriggers = client.getTriggers(domainName);
        if(domainTriggers == null || domainTriggers.length == 0)
            throw new Exception(String.format(messages[13], domainName));
        Trigger targetTrigger = findNamed(triggerName, domainTriggers);
        if(targetTrigger == null)
            throw new Exception(String.format(messages[14], triggerName, domainName));
        if(!isCurrentTimeBased(targetTrigger))
            throw new Exception(messages[7]);
        client.runTrigger(domainName, triggerName);
        System.out.printf(messages[5], triggerName);
    }

    private boolean isCurrentTimeBased(Trigger trigger) {
        String eventClass = trigger.getEventClass();
        return CurrentTimeEvent.class.getName().equals(eventClass) ||
            WebHookEvent.class.getName().equals(eventClass);
    }

    private Trigger findNamed(String name, Trigger[] triggers) {
        int count = triggers.length;
        for(int i = 0; i < count; i++) {
            Trigger trigger = triggers[i];
            if(trigger.getName().equals(name))
                return trigger;
        }
        return null;
    }

    // Decodes the packed message table and builds the command line options from it.
    static {
        String[] values = new String[17];
        int count = unpack(values, 0, "", 11, 52);
        unpack(values, count, "", 20, 83);
        messages = values;
        DOMAIN_OPT = new PairOption(values[12], values[0], false, 0x7fffffff);
        TRIGGER_OPT = new PairOption(values[16], values[4], false, 0x7fffffff);
        HELP_OPT = new SingleOption(values[8], false, 0x7fffffff);
        CMD = new CommandLine(new Option[] {
            DOMAIN_OPT, TRIGGER_OPT, HELP_OPT
        });
    }

    // Splits a packed string into length-prefixed parts, decodes each part into target and returns the next free index.
    private static int unpack(String[] target, int count, String packed, int firstLength, int key) {
        int packedLength = packed.length();
        int partLength = firstLength;
        int position = -1;
        while(true) {
            position++;
            target[count++] = decode(packed.substring(position, position + partLength), key);
            position += partLength;
            if(position >= packedLength)
                return count;
            partLength = packed.charAt(position);
        }
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch(index % 7) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 57;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 124;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while(index < chars.length);
        return new String(chars).intern();
    }

    private static final String messages[];
}
