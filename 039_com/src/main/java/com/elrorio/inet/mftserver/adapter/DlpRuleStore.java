package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mftserver.operation.DlpRuleService;
import com.elrorio.util.Assert;
import com.elrorio.util.FileUtils;
import com.elrorio.util.WrappedException;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DlpRuleStore implements DlpRuleService {

    private static final String[] messages = decodeMessages();

    private final File baseDir;
    private final String subDirName;
    private final DataCodec<DlpRule> ruleCodec;
    private final List<DlpRule> defaultRules;
    private final Logger logger;

    public DlpRuleStore(File baseDir, String rootDirName, DataCodec<DlpRule> ruleCodec, List<DlpRule> defaultRules) {
        Assert.notNull(baseDir);
        this.baseDir = baseDir;
        Assert.notNull(rootDirName);
        this.subDirName = rootDirName;
        Assert.notNull(ruleCodec);
        this.ruleCodec = ruleCodec;
        Assert.notNull(defaultRules);
        this.defaultRules = defaultRules;
        this.logger = Logger.getLogger(messages[1]);
    }

    @Override
    public List<DlpRule> getRules(String key) {
        File directory = getDirectory(key);
        if (!directory.exists()) {
            saveDefaults(key);
            return defaultRules;
        }

        File[] ruleFiles = directory.listFiles();
        if (ruleFiles == null) {
            return defaultRules;
        }

        List<DlpRule> rules = new LinkedList<>();
        for (File ruleFile : ruleFiles) {
            DataFile<DlpRule> file = new ComponentFile<>(new FileSource(ruleFile), ruleCodec);
            readInto(file, rules);
        }

        return rules;
    }

    @Override
    public DlpRule createRule(String key, String name) throws WrappedException {
        throw new WrappedException(messages[6]);
    }

    @Override
    public DlpRule updateRule(String key, DlpRule rule) throws WrappedException {
        saveRule(key, rule);
        return rule;
    }

    @Override
    public DlpRule saveRule(String key, DlpRule rule) throws WrappedException {
        try {
            openRuleFile(key, rule.getName()).write(rule);
            return rule;
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    @Override
    public void renameRule(String key, String from) throws WrappedException {
        File oldKeyDir = getDirectory(key);
        File oldRuleFile = new File(oldKeyDir, from);
        FileUtils.deleteRecursively(oldRuleFile, false);
    }

    @Override
    public void deleteRule(String key) throws WrappedException {
        //not supported
    }

    @Override
    public void clear() throws WrappedException {
        //not supported
    }

    @Override
    public String toString() {
        return new StringBuilder().append(messages[2])
                .append(baseDir)
                .append(messages[3])
                .append(subDirName)
                .append('\'')
                .append(messages[0])
                .append(ruleCodec)
                .append('}')
                .toString();
    }

    private File getDirectory(String key) {
        File firstFolder = new File(baseDir, key);
        return new File(firstFolder, subDirName);
    }

    private void readInto(DataFile<DlpRule> file, List<DlpRule> rules) {
        try {
            rules.add(file.read());
        } catch (Exception e) {
            logWarning(messages[4], e);
        }
    }

    private void saveDefaults(String key) {
        try {
            for (DlpRule defaultRule : defaultRules) {
                saveRule(key, defaultRule);
            }
        } catch (WrappedException e) {
            logWarning(messages[5], e);
        }
    }

    private DataFile<DlpRule> openRuleFile(String key, String name) throws Exception {
        File keyDir = getDirectory(key);
        ensureDirectory(keyDir);
        File saveFile = new File(keyDir, name);
        return new ComponentFile<>(new FileSource(saveFile), ruleCodec);
    }

    private void ensureDirectory(File file) throws Exception {
        if (!file.isDirectory()) {
            FileUtils.createDirectory(file);
        }
    }

    private void logWarning(String s, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, s, e);
        }
    }

    private static String[] decodeMessages() {
        String[] decoded = new String[7];
        int count = unpack("", '\f', 11, decoded, 0);
        unpack("", '\u001a', 120, decoded, count);
        return decoded;
    }

    // splits a packed literal into length-prefixed chunks and decodes each one
    private static int unpack(String packed, int firstLength, int seed, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            target[index++] = decode(packed.substring(position, position + length), seed);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 24;
                    break;
                case 4:
                    key = 52;
                    break;
                case 5:
                    key = 51;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
