package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.LogFormat;
import com.elrorio.inet.mft.audit.logging.DailyRotation;
import com.elrorio.inet.mft.audit.logging.LogConfig;
import com.elrorio.inet.mft.audit.logging.LogSettings;
import com.elrorio.inet.mft.audit.logging.MonthlyRotation;
import com.elrorio.inet.mft.audit.logging.RotationStrategy;
import com.elrorio.inet.mft.audit.logging.SizeRotation;
import com.elrorio.inet.mft.audit.logging.WeeklyRotation;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;

import java.io.File;

final class FileLogServiceAdapter implements LogConfig, LogSettings {

	private final LogConfiguration configuration;
	private final LogFormat service;
	private final FileLogServiceDescriptor descriptor;
	
	public static FileLogServiceAdapter create(LogConfiguration configuration, 
			LogFormat service, FileLogServiceDescriptor descriptor) {
		return new FileLogServiceAdapter(configuration, service, descriptor);
	}
	
	public static FileLogServiceAdapter createDefault() {
		return new FileLogServiceAdapter(null, null, new FileLogServiceDescriptor());
	}

	private FileLogServiceAdapter(LogConfiguration configuration, 
			LogFormat service, FileLogServiceDescriptor descriptor) {
		this.configuration = configuration;
		this.descriptor = descriptor;
		this.service = service;
	}

	public FileLogServiceDescriptor getDescriptor() {
		return this.descriptor;
	}
	
	public LogFormat getRecordSource() {
		return this.service;
	}

	public void setRecordSource(LogFormat recordSource) {
	}

	public RotationStrategy getRotation() {
		String strategy = descriptor.getStrategyName();
		String directory = new File(descriptor.getDirectory()).getAbsolutePath();
		if (strategy.equals(FileLogServiceAdapter.strings[2])) {
			return new MonthlyRotation(directory);			
		} else if (strategy.equals(FileLogServiceAdapter.strings[3])) {
			return new WeeklyRotation(directory);			
		} else if (strategy.equals(FileLogServiceAdapter.strings[1])) {
			return new DailyRotation(directory);			
		} else if (strategy.equals(FileLogServiceAdapter.strings[0])) {
			return new SizeRotation(directory, descriptor.getFileSize());			
		}
		throw new RuntimeException(FileLogServiceAdapter.strings[4]);
	}

	public void setRotation(RotationStrategy rotation) {
		int i = AbstractServiceFactory.dispatchMode;
		descriptor.setDirectory(rotation.getDirectory());
		if (rotation instanceof MonthlyRotation) {
			descriptor.setStrategyName(FileLogServiceAdapter.strings[2]);
			if (i == 0) {
				return ;
			}
		}
		if (rotation instanceof WeeklyRotation) {
			descriptor.setStrategyName(FileLogServiceAdapter.strings[3]);
			if (i == 0) {
				return ;
			}
		}
		if (rotation instanceof DailyRotation) {
			descriptor.setStrategyName(FileLogServiceAdapter.strings[1]);
			if (i == 0) {
				return ;
			}
		}
		if (rotation instanceof SizeRotation) {
			descriptor.setStrategyName(FileLogServiceAdapter.strings[0]);
			descriptor.setFileSize(((SizeRotation) rotation).getMaxSize());
			if (i == 0) {
				return ;
			}
		}
		throw new RuntimeException(FileLogServiceAdapter.strings[4]);
	}

	public boolean isEnabled() {
		return configuration.getVerbose();
	}

	public void setEnabled(boolean enabled) {
	}
	
    private static char[] scramble(String source) {
        char target[] = source.toCharArray();
        if(target.length < 2) {
            target[0] ^= 76;
        }
        return target;
    }

	private static String unscramble(char[] source) {  
		
        int c=0;
        char target[];
        int i = (target = source).length;
        for (int k = 0; i > k; k++) {
            char ch = target[k];
            switch(k % 5)
            {
            case 0: // '\0'
                c = 45;
                break;

            case 1: // '\001'
                c = 'a';
                break;

            case 2: // '\002'
                c = 'G';
                break;

            case 3: // '\003'
                c = 's';
                break;

            default:
                c = 'L';
                break;
            }
            target[k] = (char) (ch ^ c);
        }

        return new String(target).intern();
  
   }
    
	private static final String[] strings = {
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")), 
		unscramble(scramble(""))
	};
	
}
