/*
 * Adapts a FileLogServiceDescriptor to the audit logging LogSettings and LogOptions interfaces by
 * translating between the descriptor's stored strategy name, directory and file size and concrete
 * RotationPolicy objects. createStrategy builds a policy from the descriptor, and applyStrategy
 * writes a policy back into it. Both use the same four name entries, so a name written by one is
 * read back by the other as the same policy type. Verbosity is read from the LogConfiguration, and
 * the database reference is held as given at construction.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.audit.logging.DailyRolloverPolicy;
import com.elrorio.inet.mft.audit.logging.IntervalRolloverPolicy;
import com.elrorio.inet.mft.audit.logging.LogDatabase;
import com.elrorio.inet.mft.audit.logging.LogOptions;
import com.elrorio.inet.mft.audit.logging.LogSettings;
import com.elrorio.inet.mft.audit.logging.MonthlyRolloverPolicy;
import com.elrorio.inet.mft.audit.logging.RotationPolicy;
import com.elrorio.inet.mft.audit.logging.SizeRolloverPolicy;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;

import java.io.File;

final class FileLogSettings implements LogSettings, LogOptions {

    private final LogConfiguration configuration;
    private final LogDatabase database;
    private final FileLogServiceDescriptor descriptor;

    public static FileLogSettings create(LogConfiguration configuration, LogDatabase database, FileLogServiceDescriptor
        descriptor) {
        return new FileLogSettings(configuration, database, descriptor);
    }

    /**
     * Configuration and database are both null here, so getDatabase returns null and isVerbose can
     * only be used on an instance built through create with a real configuration.
     */
    public static FileLogSettings createDefault() {
        return new FileLogSettings(null, null, new FileLogServiceDescriptor());
    }

    private FileLogSettings(LogConfiguration configuration, LogDatabase database,
                            FileLogServiceDescriptor descriptor) {
        this.configuration = configuration;
        this.descriptor = descriptor;
        this.database = database;
    }

    public FileLogServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public LogDatabase getDatabase() {
        return database;
    }

    public void setDatabase(LogDatabase database) {
    }


    /**
     * Compares the descriptor's strategy name with four known names in turn and builds the
     * matching policy on the descriptor's directory; only the size-based policy also receives the
     * descriptor's file size. A name that matches none of them falls through to the
     * RuntimeException, and a null name throws NullPointerException from equals.
     */
    public RotationPolicy createStrategy() {
        String strategyClassName = descriptor.getStrategyName();
        // Resolving the path here turns a relative configured directory into an absolute one
        // against the process working directory, so every policy receives an absolute path.
        String path = new File(descriptor.getDirectory()).getAbsolutePath();
        if (strategyClassName.equals(STRINGS[0]))
            return new MonthlyRolloverPolicy(path);
        else if (strategyClassName.equals(STRINGS[2]))
            return new IntervalRolloverPolicy(path);
        else if (strategyClassName.equals(STRINGS[3]))
            return new DailyRolloverPolicy(path);
        else if (strategyClassName.equals(STRINGS[4]))
            return new SizeRolloverPolicy(path, descriptor.getFileSize());

        throw new RuntimeException(STRINGS[1]);
    }

    /**
     * Inverse of createStrategy: it records the policy's directory, then the strategy name for its
     * type, and for a SizeRolloverPolicy its maximum size too.
     */
    public void applyStrategy(RotationPolicy strategy) {
        int flowMode = AbstractServiceManager.controlFlag;
        // The directory is written before the type checks, so a policy of an unrecognised type
        // still leaves its directory in the descriptor when the exception is thrown.
        descriptor.setDirectory(strategy.getDirectory());
        if (strategy instanceof MonthlyRolloverPolicy) {
            descriptor.setStrategyName(STRINGS[0]);
            // With controlFlag 0, the first matching type returns here; a policy that is none of
            // the four types reaches the throw at the end.
            if (flowMode == 0) return;
        }
        if (strategy instanceof IntervalRolloverPolicy) {
            descriptor.setStrategyName(STRINGS[2]);
            if (flowMode == 0) return;
        }
        if (strategy instanceof DailyRolloverPolicy) {
            descriptor.setStrategyName(STRINGS[3]);
            if (flowMode == 0) return;

        }
        if (strategy instanceof SizeRolloverPolicy) {
            descriptor.setStrategyName(STRINGS[4]);
            descriptor.setFileSize(((SizeRolloverPolicy) strategy).getMaxSize());
            if (flowMode == 0) return;
        }

        throw new RuntimeException(STRINGS[1]);
    }

    /**
     * Dereferences configuration, so an instance from createDefault throws NullPointerException
     * here.
     */
    public boolean isVerbose() {
        return configuration.getVerbose();
    }

    public void setVerbose(boolean verbose) {
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 12;
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five keys, chosen by the char's index modulo 5, and
     * returns the interned result.
     */
    private static String decodeString(char[] chars) {
        char[] buffer = chars;
        for (int i = 0, buffer_size = buffer.length; i < buffer_size; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 12;
                    break;
            }
            buffer[i] ^= key;
        }
        return new String(buffer).intern();
    }

    private static final String[] STRINGS = new String[]{
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

}
