package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.audit.logging.DailyRollingPolicy;
import com.elrorio.inet.mft.audit.logging.LogStore;
import com.elrorio.inet.mft.audit.logging.LogStoreSettings;
import com.elrorio.inet.mft.audit.logging.LogStrategySettings;
import com.elrorio.inet.mft.audit.logging.MonthlyRollingPolicy;
import com.elrorio.inet.mft.audit.logging.RollingPolicy;
import com.elrorio.inet.mft.audit.logging.SizeRollingPolicy;
import com.elrorio.inet.mft.audit.logging.WeeklyRollingPolicy;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;

import java.io.File;

final class LogStrategyAdapter implements LogStoreSettings, LogStrategySettings {
    private final FileLogServiceDescriptor descriptor;
    private final LogStore logStore;
    private final LogConfiguration logConfiguration;

    // Encoded text, decoded once when the class is loaded
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public static LogStrategyAdapter create(LogConfiguration logConfiguration, LogStore log, FileLogServiceDescriptor descriptor) {        
        return new LogStrategyAdapter(logConfiguration, log, descriptor);
    }

    public static LogStrategyAdapter createEmpty() {
        return new LogStrategyAdapter(null, null, new FileLogServiceDescriptor());
    }

    private LogStrategyAdapter(LogConfiguration logConfiguration, LogStore logStore, FileLogServiceDescriptor descriptor) {
        this.logConfiguration = logConfiguration;
        this.descriptor = descriptor;
        this.logStore = logStore; 
    }

    
    public FileLogServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public LogStore getLogStore() {
        return logStore;
    }
    
    public void setLogStore(LogStore logStore) {
        // no-op
    }

    public RollingPolicy createLogStrategy() {
        String strategyName = descriptor.getStrategyName();
        String logPath = new File(descriptor.getDirectory()).getAbsolutePath();
        if (strategyName.equals(STRINGS[1])) {
            return new MonthlyRollingPolicy(logPath);
        }
        if (strategyName.equals(STRINGS[2])) {
            return new WeeklyRollingPolicy(logPath);
        }
        if (strategyName.equals(STRINGS[3])) {
            return new DailyRollingPolicy(logPath);
        }
        if (strategyName.equals(STRINGS[0])) {
            return new SizeRollingPolicy(logPath, descriptor.getFileSize());
        } else {
            throw new RuntimeException(STRINGS[4]);
        }
    }

    public void applyStrategy(RollingPolicy logStrategy) {
        String logPath = logStrategy.getDirectory();
        descriptor.setDirectory(logPath);
        if(logStrategy instanceof MonthlyRollingPolicy) {
            descriptor.setStrategyName(STRINGS[1]);
        } else if(logStrategy instanceof WeeklyRollingPolicy) {
            descriptor.setStrategyName(STRINGS[2]);
        } else if(logStrategy instanceof DailyRollingPolicy) {
            descriptor.setStrategyName(STRINGS[3]);
        } else if(logStrategy instanceof SizeRollingPolicy) {
            descriptor.setStrategyName(STRINGS[0]);
            descriptor.setFileSize(((SizeRollingPolicy)logStrategy).getMaxSize());
        } else {
            throw new RuntimeException(STRINGS[4]);
        }
    }

    public boolean isVerbose() {
        return logConfiguration.getVerbose();
    }

    public void setAutoFlush(boolean value) {
        // no-op
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
