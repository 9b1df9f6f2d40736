package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mftserver.operation.DlpRuleService;
import com.elrorio.util.Assert;
import com.elrorio.util.LocalFiles;
import com.elrorio.util.WrappedException;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileDlpRuleStore implements DlpRuleService {

    private final File directory;
    private final String ruleFileName;
    private final DataCodec<DlpRule> codec;
    private final List<DlpRule> rules;
    private final Logger logger;
    private static final String[] STRINGS;

    public FileDlpRuleStore(File directory, String ruleFileName, DataCodec<DlpRule> codec, List<DlpRule> rules) {
        Assert.notNull(directory);
        this.directory = directory;
        Assert.notNull(ruleFileName);
        this.ruleFileName = ruleFileName;
        Assert.notNull(codec);
        this.codec = codec;
        Assert.notNull(rules);
        this.rules = rules;
        this.logger = Logger.getLogger(STRINGS[5]);
    }

    @Override
    public List<DlpRule> listRules(String host) {
        File ruleFile = this.resolveDirectory(host);
        if (!ruleFile.exists()) {
            this.writeAll(host);
            return this.rules;
        } else {
            File[] files = ruleFile.listFiles();
            if (files == null) {
                return this.rules;
            } else {
                List<DlpRule> rules = new LinkedList();
                File[] fileArray = files;
                int count = files.length;

                for (int index = 0; index < count; ++index) {
                    File file = fileArray[index];
                    DataFile<DlpRule> rule = new ComponentFile(new FileSource(file), this.codec);
                    this.readRuleInto(rule, rules);
                }

                return rules;
            }
        }
    }

    private File resolveDirectory(String host) {
        File dir = new File(this.directory, host);
        return new File(dir, this.ruleFileName);
    }

    private void readRuleInto(DataFile<DlpRule> file, List<DlpRule> rules) {
        try {
            rules.add(file.read());
        } catch (Exception e) {
            this.logWarning(STRINGS[1], e);
        }

    }

    private void logWarning(String message, Throwable throwable) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, message, throwable);
        }

    }

    @Override
    public void deleteRules(String host) throws WrappedException {
    }

    @Override
    public void clear() throws WrappedException {
    }

    @Override
    public DlpRule getRule(String host, String identity) throws WrappedException {
        throw new WrappedException(STRINGS[0]);
    }

    @Override
    public DlpRule addRule(String host, DlpRule rule) throws WrappedException {
        this.updateRule(host, rule);
        return rule;
    }

    @Override
    public DlpRule updateRule(String host, DlpRule rule) throws WrappedException {
        try {
            this.openRuleFile(host, rule.getName()).write(rule);
            return rule;
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    @Override
    public void setRuleStatus(String host, String ruleName) throws WrappedException {
        File dir = this.resolveDirectory(host);
        File ruleFile = new File(dir, ruleName);
        LocalFiles.delete(ruleFile, false);
    }

    private void writeAll(String host) {
        try {
            Iterator iterator = this.rules.iterator();

            while (iterator.hasNext()) {
                DlpRule rule = (DlpRule) iterator.next();
                this.updateRule(host, rule);
            }
        } catch (WrappedException e) {
            this.logWarning(STRINGS[6], e);
        }

    }

    private DataFile<DlpRule> openRuleFile(String host, String ruleName) throws Exception {
        File dir = this.resolveDirectory(host);
        this.prepareFile(dir);
        File ruleFile = new File(dir, ruleName);
        return new ComponentFile(new FileSource(ruleFile), this.codec);
    }

    private void prepareFile(File directory) throws Exception {
        try {
            if (!directory.isDirectory()) {
                LocalFiles.createDirectories(directory);
            }

        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public String toString() {
        return new StringBuilder().append(STRINGS[4]).append(this.directory).append(STRINGS[2]).append(this.ruleFileName).append('\'').append(STRINGS[3]).append(this.codec).append('}').toString();
    }

    // Decodes a sequence of length-prefixed, XOR-masked chunks into the string table.
    private static int decodeStrings(String encoded, int chunkLength, int key, String[] target, int index) {
        int[] mask = {85, 63, 26, 4, 106, 105, 50};
        int position = 0;
        while (true) {
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            target[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encoded.length()) {
                return index;
            }
            chunkLength = encoded.charAt(position);
            position++;
        }
    }

    static {
        String[] strings = new String[7];
        int count = decodeStrings("", 26, 12, strings, 0);
        decodeStrings("", 35, 21, strings, count);
        STRINGS = strings;
    }

}
