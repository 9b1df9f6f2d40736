package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.DlpRule;
import com.elrorio.util.Assert;
import com.elrorio.util.FileDeleter;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;

import java.io.File;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileDlpRuleStore implements DlpRuleStore {

    private final File baseDirectory;
    private final String ruleFileName;
    private final DataCodec<DlpRule> codec;
    private final List<DlpRule> rules;
    private final Logger logger;

    public FileDlpRuleStore(File baseDirectory, String ruleFileName, DataCodec<DlpRule> codec, List<DlpRule> rules) {
        Assert.notNull(baseDirectory);
        this.baseDirectory = baseDirectory;
        Parameters[] flags = getParameters();
        Assert.notNull(ruleFileName);
        this.ruleFileName = ruleFileName;
        Assert.notNull(codec);
        this.codec = codec;
        Assert.notNull(rules);
        this.rules = rules;
        this.logger = Logger.getLogger(messages[1]);
        if (flags != null) {
            Parameters.update(new int[3]);
        }
    }

    @Override
    public List<DlpRule> listRules(String user) {
        Parameters[] flags = getParameters();
        File ruleDirectory = resolveDirectory(user);
        if (!ruleDirectory.exists()) {
            writeAllRules(user);
            return rules;
        }
        File[] ruleFiles = ruleDirectory.listFiles();
        if (ruleFiles == null) {
            return rules;
        }

        List<DlpRule> rules = new LinkedList<DlpRule>();
        for (File ruleFile : ruleFiles) {
            readRule(new ComponentFile<DlpRule>(new FileSource(ruleFile), codec), rules);
            if (flags != null) {
                break;
            }
        }
        return rules;
    }

    @Override
    public DlpRule createRule(String user, String name) throws FlowGuard {
        throw new FlowGuard(messages[5]);
    }

    @Override
    public void renameRule(String user, String rename) throws FlowGuard {
        try {
            File ruleDirectory = resolveDirectory(user);
            FileDeleter.delete(childOf(ruleDirectory, rename), false);
        } catch (IllegalArgumentException e) {
            throw new FlowGuard(e);
        }
    }

    @Override
    public DlpRule addRule(String user, DlpRule rule) throws FlowGuard {
        updateRule(user, rule);
        return rule;
    }

    @Override
    public DlpRule updateRule(String user, DlpRule rule) throws FlowGuard {
        try {
            DataFile<DlpRule> ruleFile = openRuleFile(user, rule.getName());
            ruleFile.write(rule);
            return rule;
        } catch (Exception e) {
            throw new FlowGuard(e);
        }
    }

    @Override
    public void deleteRule(String user) throws FlowGuard {

    }

    @Override
    public void clear() throws FlowGuard {

    }

    @Override
    public String toString() {
        getParameters();
        String s = messages[4] + baseDirectory +
                messages[3] + ruleFileName + '\'' +
                messages[0] + codec +
                '}';
        if (Parameters.current() != null) {
            setParameters(new Parameters[1]);
        }
        return s;
    }

    private File resolveDirectory(String user) {
        File baseDir = childOf(this.baseDirectory, user);
        return new File(baseDir, ruleFileName);
    }

    private static File childOf(File parent, String name) {
        File child = new File(parent, name);
        Path base = parent.toPath().toAbsolutePath().normalize();
        if (!child.toPath().toAbsolutePath().normalize().startsWith(base)) {
            throw new IllegalArgumentException(name);
        }
        return child;
    }

    private void readRule(DataFile<DlpRule> ruleFile, List<DlpRule> rules) {
        try {
            rules.add(ruleFile.read());
        } catch (Exception e) {
            logError(messages[2], e);
        }
    }

    private void writeAllRules(String where) {
        try {
            Parameters[] flags = getParameters();
            try {
                for (DlpRule rule : rules) {
                    try {
                        updateRule(where, rule);
                        if (flags != null) {
                            break;
                        }
                    } catch (FlowGuard e) {
                        throw passThrough(e);
                    }
                }
            } catch (FlowGuard e) {
                logError(messages[6], e);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private DataFile<DlpRule> openRuleFile(String user, String ruleName) throws Exception {
        File ruleDirectory = resolveDirectory(user);
        ensureDirectory(ruleDirectory);

        File ruleFile = childOf(ruleDirectory, ruleName);
        return new ComponentFile<DlpRule>(new FileSource(ruleFile), codec);
    }

    private void ensureDirectory(File ruleDirectory) throws Exception {
        try {
            if (!ruleDirectory.isDirectory()) {
                FileDeleter.makeDirectories(ruleDirectory);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private void logError(String s, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, s, throwable);
        }
    }

    private static Parameters[] parameters;
    private static final String[] messages;

    public static void setParameters(Parameters[] psArray) {
        parameters = psArray;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    static {
        String[] decoded = new String[7];
        setParameters(null);
        int count = decodeBlock("", 12, 55, decoded, 0);
        decodeBlock("", 26, 19, decoded, count);
        messages = decoded;
    }

    // Splits the data into length-prefixed segments; the first segment's length is passed in
    private static int decodeBlock(String data, int firstLength, int seed, String[] out, int count) {
        int length = firstLength;
        int position = 0;
        while (true) {
            out[count++] = decodeSegment(data.substring(position, position + length), seed);
            position += length;
            if (position >= data.length()) {
                return count;
            }
            length = data.charAt(position);
            position++;
        }
    }

    private static String decodeSegment(String segment, int seed) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (seed ^ keyFor(index % 7)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int keyFor(int slot) {
        switch (slot) {
            case 0:
                return 60;
            case 1:
                return 76;
            case 2:
                return 21;
            case 3:
                return 107;
            case 4:
                return 90;
            case 5:
                return 122;
            default:
                return 81;
        }
    }
}
