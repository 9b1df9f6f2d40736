package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mftserver.operation.dlp.DlpRuleStore;
import com.elrorio.util.Assert;
import com.elrorio.util.FileUtils;
import com.elrorio.util.WrappedException;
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

public class DlpRuleFileStore implements DlpRuleStore {

    private final File baseDir;
    private final String ruleFolder;
    private final DataCodec<DlpRule> codec;
    private final List<DlpRule> defaultRules;
    private final Logger logger;
    private static final String[] strings;

    public DlpRuleFileStore(File baseDir, String ruleFolder, DataCodec<DlpRule> codec, List<DlpRule> defaultRules) {
        Assert.notNull(baseDir);
        this.baseDir = baseDir;

        Assert.notNull(ruleFolder);
        this.ruleFolder = ruleFolder;

        Assert.notNull(codec);
        this.codec = codec;

        Assert.notNull(defaultRules);
        this.defaultRules = defaultRules;

        this.logger = Logger.getLogger(strings[3]);
    }

    @Override
    public List<DlpRule> listRules(String folder) {
        File rulesLocation = folderFor(folder);
        if (!rulesLocation.exists()) {
            saveDefaults(folder);
            return defaultRules;
        }

        File[] files = rulesLocation.listFiles();
        if (files == null)
            return defaultRules;

        List<DlpRule> rules = new LinkedList<>();
        for (File rule : files) {
            DataFile<DlpRule> file = new ComponentFile<>(new FileSource(rule), codec);
            readInto(file, rules);
        }

        return rules;
    }

    @Override
    public DlpRule getRule(String name, String folder) throws WrappedException {
        throw new WrappedException(strings[2]);
    }

    @Override
    public DlpRule addRule(String folder, DlpRule rule) throws WrappedException {
        return saveRule(folder, rule);
    }

    @Override
    public DlpRule saveRule(String folder, DlpRule rule) throws WrappedException {
        try {
            DataFile<DlpRule> file = ruleFile(folder, rule.getName());
            file.write(rule);
            return rule;
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    @Override
    public void deleteRule(String folder, String ruleName) throws WrappedException {
        File ruleLocation = folderFor(folder);
        File file = childOf(ruleLocation, ruleName);
        FileUtils.delete(file, false);
    }

    @Override
    public void removeFolder(String path) throws WrappedException {
    }

    @Override
    public void clear() throws WrappedException {
        // This method does nothing.
    }

    @Override
    public String toString() {
        return strings[4] + baseDir + strings[1] + ruleFolder + '\'' + strings[6] + codec + '}';
    }

    private File folderFor(String folder) {
        File parent = childOf(baseDir, folder);
        return new File(parent, ruleFolder);
    }

    private static File childOf(File base, String name) {
        File file = new File(base, name);
        Path basePath = base.toPath().toAbsolutePath().normalize();
        if (!file.toPath().toAbsolutePath().normalize().startsWith(basePath))
            throw new IllegalArgumentException(name);
        return file;
    }

    private void readInto(DataFile<DlpRule> file, List<DlpRule> rules) {
        try {
            rules.add(file.read());
        } catch (Exception e) {
            logWarning(strings[0], e);
        }
    }

    private void saveDefaults(final String folder) {
        try {
            for (DlpRule rule : defaultRules) {
                saveRule(folder, rule);
            }
        } catch (WrappedException e) {
            logWarning(strings[5], e);
        }
    }

    private DataFile<DlpRule> ruleFile(String folder, String name) throws Exception {
        File rulesLocation = folderFor(folder);
        ensureDirectory(rulesLocation);
        File file = childOf(rulesLocation, name);
        return new ComponentFile<>(new FileSource(file), codec);
    }

    private void ensureDirectory(File dir) throws Exception {
        if (!dir.isDirectory()) {
            FileUtils.createDirectory(dir);
        }
    }

    private void logWarning(String message, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, message, throwable);
    }

    static {
        String[] decoded = new String[7];
        int counter = 0;

        String constant = "";
        int length = "".length();
        char item = '\u001c';
        int position = -1;
        int key = 1;
        boolean lastPart = false;

        while (true) {
            position++;
            char[] data = constant.substring(position, position + item).toCharArray();
            int idx = 0;
            do {
                int mask;
                switch (idx % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 52;
                        break;
                }
                data[idx] = (char) (data[idx] ^ (key ^ mask));
                idx++;
            } while (idx < data.length);

            decoded[counter++] = new String(data).intern();
            if ((position += item) < length) {
                item = constant.charAt(position);
                continue;
            }
            if (lastPart)
                break;

            // the second block of encoded strings uses its own key
            constant = "";
            length = "".length();
            item = '\u001a';
            position = -1;
            key = 120;
            lastPart = true;
        }

        strings = decoded;
    }
}
