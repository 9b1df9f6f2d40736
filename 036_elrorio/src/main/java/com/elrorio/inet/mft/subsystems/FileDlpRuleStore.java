package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.FileUtils;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;

import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileDlpRuleStore implements DlpRuleService {
    private final File directory;
    private final String subdirName;
    private final DataCodec<DlpRule> codec;
    private final List<DlpRule> rules;
    private final Logger logger;
    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    // Strings are stored XOR-masked with a five-value repeating key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public FileDlpRuleStore(File root, String subdirName, DataCodec<DlpRule> codec, List<DlpRule> rules) {
        Assert.notNull(root);
        this.directory = root;
        Assert.notNull(subdirName);
        this.subdirName = subdirName;
        Assert.notNull(codec);
        this.codec = codec;
        Assert.notNull(rules);
        this.rules = rules;
        this.logger = Logger.getLogger(strings[0]);
    }

    @Override
    public List<DlpRule> getRules(String domainName) {
        File dlpRuleDir = resolveDirectory(domainName);
        if (!dlpRuleDir.exists()) {
            saveAllRules(domainName);
            return rules;
        }
        File[] ruleFiles = dlpRuleDir.listFiles();
        if (ruleFiles == null) {
            return rules;
        }
        List<DlpRule> rules = ListUtils.newList();
        for (File ruleFile : ruleFiles) {
            readRuleInto(new ComponentFile<>(new FileSource(ruleFile), codec), rules);
        }
        return rules;
    }

    @Override
    public void addRule(String domainName, DlpRule rule) throws SubsystemException {
        try {
            String ruleName = rule.getName();
            DataFile<DlpRule> file = ruleFile(domainName, ruleName);
            file.write(rule);
        } catch (Exception e) {
            throw new SubsystemException(e);
        }
    }

    @Override
    public void deleteRule(String domainName, String ruleName) throws SubsystemException {
        File ruleDir = resolveDirectory(domainName);
        FileUtils.deleteRecursively(new File(ruleDir, ruleName), false);
    }

    @Override
    public String toString() {
        return strings[4] + directory + strings[3] + subdirName + '\'' + strings[2] + codec + '}';
    }

    private File resolveDirectory(String domainName) {
        File domainDir = new File(directory, domainName);
        return new File(domainDir, subdirName);
    }

    private void readRuleInto(DataFile<DlpRule> file, List<DlpRule> rules) {
        try {
            rules.add(file.read());
        } catch (Exception e) {
            logWarning(strings[5], e);
        }
    }

    private void saveAllRules(String domainName) {
        try {
            for (DlpRule rule : rules) {
                addRule(domainName, rule);
            }
        } catch (SubsystemException e) {
            logWarning(strings[1], e);
        }
    }

    private DataFile<DlpRule> ruleFile(String domainName, String ruleName) throws Exception {
        File ruleDir = resolveDirectory(domainName);
        ensureDirectory(ruleDir);
        File file = new File(ruleDir, ruleName);
        return new ComponentFile<>(new FileSource(file), codec);
    }

    private void ensureDirectory(File dir) throws Exception {
        if (!dir.isDirectory()) {
            FileUtils.createDirectories(dir);
        }
    }

    private void logWarning(String message, Throwable caught) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, caught);
        }
    }
}
