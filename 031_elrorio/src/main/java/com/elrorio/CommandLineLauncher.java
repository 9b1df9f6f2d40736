package com.elrorio;

import com.elrorio.ftpapplet.KeyFileLocator;
import com.elrorio.ftpapplet.SessionNode;
import com.elrorio.ftpapplet.SiteStore;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class CommandLineLauncher {
    private SessionNode profile;
    PrintStream log;
    private String[] startCommand;
    private String[] stopCommand;
    public static boolean debugMode = false;
    private static final String[] strings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };
    
    public CommandLineLauncher(final String[] params) throws Exception {
        final ValueOption Pprofile = new ValueOption(CommandLineLauncher.strings[18], true, Integer.MAX_VALUE);
        final ValueOption Pprofile_file = new ValueOption(CommandLineLauncher.strings[19], false, Integer.MAX_VALUE);
        final ValueOption PlogFile = new ValueOption(CommandLineLauncher.strings[20], false, Integer.MAX_VALUE);
        final ValueOption PlaunchCommand = new ValueOption(CommandLineLauncher.strings[17], false, Integer.MAX_VALUE);
        final ValueOption PlaunchArgs = new ValueOption(CommandLineLauncher.strings[13], false, Integer.MAX_VALUE);
        final ValueOption PstopCommand = new ValueOption(CommandLineLauncher.strings[16], false, Integer.MAX_VALUE);
        final ValueOption PstopArgs = new ValueOption(CommandLineLauncher.strings[14], false, Integer.MAX_VALUE);
        final FlagOption Pdebug = new FlagOption(CommandLineLauncher.strings[15], false, Integer.MAX_VALUE);
        final FlagOption Phelp = new FlagOption(CommandLineLauncher.strings[12], false, Integer.MAX_VALUE);
        final FieldValueMap values = new FieldValueMap(Pprofile, Pprofile_file, PlogFile, PlaunchCommand, PlaunchArgs, PstopCommand, PstopArgs, Pdebug, Phelp);
        try {
            values.assignLabels(params);
            if (values.hasLabel(Phelp)) {
                throw new IllegalArgumentException();
            }
            this.profile = loadProfile(values, Pprofile, Pprofile_file);
            final File logFile = createOutputFile(values, PlogFile);
            if (logFile != null) {
                this.log = new PrintStream(new BufferedOutputStream(new FileOutputStream(logFile)));
                Runtime.getRuntime().addShutdownHook(new LauncherShutdownHook(this));
                if (!CommandLineLauncher.debugMode) {
                    this.startCommand = buildCommand(values, PlaunchCommand, PlaunchArgs);
                    this.stopCommand = buildCommand(values, PstopCommand, PstopArgs);
                    return;
                }
                Message.flag = !Message.flag;
            }
            if (values.hasLabel(Pdebug)) {
                this.log = System.out;
                if (CommandLineLauncher.debugMode) {
                    this.log = null;
                }
            }
            else {
                this.log = null;
            }
            this.startCommand = buildCommand(values, PlaunchCommand, PlaunchArgs);
            this.stopCommand = buildCommand(values, PstopCommand, PstopArgs);
        }
        catch (InvalidParameterException e) {
            System.out.println(e.getMessage());
            throw e;
        }
        catch (IllegalArgumentException e2) {
            this.printUsage(values);
            System.out.println();
            throw e2;
        }
    }
    
    public SessionNode getProfile() {
        return this.profile;
    }
    
    public PrintStream getLog() {
        return this.log;
    }
    
    public String[] getStartCommand() {
        return this.startCommand;
    }
    
    public String[] getStopCommand() {
        return this.stopCommand;
    }
    
    private SessionNode loadProfile(final FieldValueMap values, final Option Pprofile, final Option Pprofile_file) throws Exception {
        final String profileLabel = values.labelFor(Pprofile);
        final File profilePath = values.hasLabel(Pprofile_file) ? new File(values.labelFor(Pprofile_file)) : KeyFileLocator.locate();
        if (!profilePath.exists()) {
            throw new InvalidParameterException(CommandLineLauncher.strings[26] + profilePath.getPath() + CommandLineLauncher.strings[23]);
        }
        final SiteStore siteStore = new SiteStore(null, profilePath);
        final SessionNode profile = siteStore.find(profileLabel);
        if (profile == null) {
            throw new InvalidParameterException(CommandLineLauncher.strings[27] + profileLabel + CommandLineLauncher.strings[25] + profilePath.getPath() + "");
        }
        if (!profile.isComplete()) {
            throw new InvalidParameterException(CommandLineLauncher.strings[27] + profileLabel + CommandLineLauncher.strings[24]);
        }
        return profile;
    }
    
    private String[] buildCommand(final FieldValueMap values, final Option Pprogram, final Option Pargs) throws Exception {
        String[] command = null;
        if (values.hasLabel(Pprogram)) {
            final File cmd = new File(values.labelFor(Pprogram));
            if (!cmd.exists() || !cmd.canExecute()) {
                throw new InvalidParameterException(CommandLineLauncher.strings[21] + cmd.getPath() + CommandLineLauncher.strings[22]);
            }
            final List<String> params = new ArrayList<String>();
            params.add(cmd.getPath());
            if (values.hasLabel(Pargs)) {
                params.addAll(splitQuotedArguments(values.labelFor(Pargs)));
            }
            command = (String[])params.toArray(new String[0]);
        }
        return command;
    }
    
    private File createOutputFile(final FieldValueMap values, final Option Poutput) throws Exception {
        File output = null;
        if (values.hasLabel(Poutput)) {
            output = new File(values.labelFor(Poutput));
            try {
                output.createNewFile();
                if (!output.canRead() || !output.canWrite()) {
                    throw new InvalidParameterException(CommandLineLauncher.strings[28] + output.getPath() + CommandLineLauncher.strings[29]);
                }
            }
            catch (InvalidParameterException ipe) {
                throw ipe;
            }
            catch (Exception e) {
                throw new InvalidParameterException(CommandLineLauncher.strings[28] + output.getPath() + CommandLineLauncher.strings[30]);
            }
        }
        return output;
    }
    
    // Rejoins space-separated segments that belong to one quoted argument.
    private List<String> splitQuotedArguments(final String params) throws Exception {
        final boolean debug = CommandLineLauncher.debugMode;
        final String[] splitted = params.split(" ");
        boolean inQuote = false;
        final StringBuilder tmpParam = new StringBuilder();
        final List<String> tmpList = new ArrayList<String>();
        String[] array;
        for (int length = (array = splitted).length, i = 0; i < length; ++i) {
            final String segment = array[i];
            if (segment.startsWith("")) {
                if (inQuote) {
                    throw new Exception(CommandLineLauncher.strings[31]);
                }
                inQuote = true;
                if (tmpParam.length() > 0) {
                    tmpParam.delete(0, tmpParam.length());
                }
                tmpParam.append(segment);
                if (!debug) {
                    continue;
                }
            }
            if (inQuote) {
                tmpParam.append(" ");
                tmpParam.append(segment);
                if (!segment.endsWith("")) {
                    if (debug) {
                        break;
                    }
                    continue;
                }
                tmpList.add(tmpParam.toString());
                inQuote = false;
                if (!debug) {
                    continue;
                }
            }
            if (segment.endsWith("")) {
                throw new Exception(CommandLineLauncher.strings[31]);
            }
            tmpList.add(segment);
            if (debug) {
                break;
            }
        }
        if (inQuote) {
            throw new Exception(CommandLineLauncher.strings[31]);
        }
        final List<String> arguments = new ArrayList<String>();
        for (final String item : tmpList) {
            final String arg = item.replace("", "").trim();
            if (!arg.isEmpty()) {
                arguments.add(arg);
            }
            if (debug) {
                return arguments;
            }
        }
        return arguments;
    }
    
    private void printUsage(final FieldValueMap values) {
        System.out.printf(CommandLineLauncher.strings[9], values);
        System.out.println(CommandLineLauncher.strings[6] + System.getProperty(CommandLineLauncher.strings[3]));
        System.out.println(CommandLineLauncher.strings[7]);
        System.out.println(CommandLineLauncher.strings[5]);
        System.out.println(CommandLineLauncher.strings[10]);
        System.out.println(CommandLineLauncher.strings[11]);
        System.out.println(CommandLineLauncher.strings[2]);
        System.out.println(CommandLineLauncher.strings[8]);
        System.out.println(CommandLineLauncher.strings[0]);
        System.out.println(CommandLineLauncher.strings[1]);
        System.out.println(CommandLineLauncher.strings[4]);
    }

    // Undoes a repeating five-key XOR mask.
    private static String xorDecode(char[] ca) {
        for(int j=ca.length, i=0;j>i;++i) {
            char x=120;
            switch(i%5) {
                case 1:
                    x=25;
                    break;
                case 2:
                    x=69;
                    break;
                case 3:
                    x=17;
                    break;
                case 0:
                    x=4;
                    break;
            }
            ca[i]^=x;
        }

        return new String(ca).intern();
    }

    private static char[] toXorChars(String input) {
        char[] ca = input.toCharArray();
        if(ca.length<2) ca[0]^=0x78;
        return ca;
    }
}
