package com.elrorio.inet.lb.subsystems.audit.file;

import com.elrorio.inet.loadbalancer.LogServiceDescriptor;
import com.elrorio.inet.loadbalancer.LogStore;
import com.elrorio.inet.lb.subsystems.LogRecordCodec;
import com.elrorio.inet.lb.subsystems.audit.AbstractLogService;
import com.elrorio.util.Assert;

import java.io.File;
import java.util.logging.Level;

public class FileLogService extends AbstractLogService {
    private final LogRecordCodec codec;

    public FileLogService(LogRecordCodec codec) {
        Assert.notNull(codec);

        this.codec = codec;

        logger.log(Level.INFO, strings[3] + this); 
    }

	@Override
	public String toString() {
		return strings[0] + codec + strings[1] +  super.toString();
	}

    @Override
    protected void actualStart() throws Exception {
        logger.log(Level.INFO, strings[2]); 
        attachHandlers();
    }

    @Override
    protected void actualStop() { 
    	detachHandlers();
    	logger.log(Level.INFO, strings[4]); 
    }

    @Override
    protected boolean accepts(LogServiceDescriptor descriptor) {
        return descriptor.getClass() == FileLogServiceDescriptor.class;
    }

    @Override
    protected LogStore createService(LogServiceDescriptor descriptor) throws Exception {
        FileLogServiceDescriptor concrete = (FileLogServiceDescriptor) descriptor;

        return new FileLogStore(
            new File(concrete.getPath()),
            concrete.getRotationStrategy(),
            codec
        );
    }
        // XOR-decodes an entry of the string table
        private static String decodeString(char[] c) {
            int len = c.length;
            for (int idx = 0; idx < len; idx++) {
               c[idx] ^=  getEncodeKey(idx);
            }
            return new String(c).intern();
        }
        private static char[] decodeChars(String s) {
            char[] c = s.toCharArray();
            if(c.length<2) {
                c[0] ^= 123;
                return c;
            }
         return c;
        }
        private static int getEncodeKey(int idx) {
           switch(idx % 5) {
           case 0:
             return 19;
           case 1:
             return 46;
           case 2:
             return 10;
           case 3:
             return 6;
           }
           return 123;
        }
        private static final String[] strings = new String[]{
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
        };
}
