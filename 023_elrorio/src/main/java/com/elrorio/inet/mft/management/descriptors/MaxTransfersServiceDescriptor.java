package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxTransfersServiceDescriptor implements ServiceDescriptor {
    
    private long value;
    
    private long resetPeriod;
    
    private long transferredBytes;
    
    private long nextResetTime;
    
    public static final long DEFAULT_VALUE = 100 * 1024 * 1024;
    
    public static final long DEFAULT_PERIOD = 10 * 24 * 3600 * 1000l;
    
    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };
    
    public MaxTransfersServiceDescriptor(long value, long resetPeriod, long transferredBytes, long nextResetTime) {
        setValue(value);
        setResetPeriod(resetPeriod);
        setTransferredBytes(transferredBytes);
        setNextResetTime(nextResetTime);
    }

    public MaxTransfersServiceDescriptor(long value, long resetPeriod) {
        this(value, resetPeriod, 0, 0);
    }

    public MaxTransfersServiceDescriptor() {
    }

    public long getValue() {
        return value > 0 ? value : DEFAULT_VALUE;
    }

    public void setValue(long value) {
        Assert.greater(value, 0L, strings[1]);
        
        this.value = value;
    }

    public long getResetPeriod() {
        return resetPeriod > 0 ? resetPeriod : DEFAULT_PERIOD;
    }

    public void setResetPeriod(long resetPeriod) {
        Assert.greater(resetPeriod, 0L, strings[1]);
        
        this.resetPeriod = resetPeriod;
    }    

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public void setTransferredBytes(long transferredBytes) {
        Assert.greaterOrEqual(transferredBytes, 0L, strings[1]);
        
        this.transferredBytes = transferredBytes;
    }

    public long getNextResetTime() {
        return nextResetTime;
    }

    public void setNextResetTime(long nextResetTime) {
        Assert.greaterOrEqual(nextResetTime, 0L, strings[1]);
        
        this.nextResetTime = nextResetTime;
    }

    @Override
    public String toString() {
        return strings[0];
    }
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x33;
        
        return chars;
    }
    
    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString(char[] str) {
        for (int i = 0, n = str.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 51;
                    break;
            }
            str[i] = (char)(str[i] ^ key);
        }
        
        return new String(str).intern();
    }    
   
}
