package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.FileMetadata;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable.VisitorException;

@SuppressWarnings("ClassNamingConvention")
public class TotalExternalBytesDownloaded implements Metrics<TotalExternalBytesDownloaded.Visitor> {

    private static final String NAME = decryptString(unmaskChars(""));

    private static final String STATUS = decryptString(unmaskChars(""));

    private long value;

    public TotalExternalBytesDownloaded(){
    }

    private TotalExternalBytesDownloaded(long value){
        this.value = value;
    }

    @Override
    public void update(Report report, FileMetadata file) {
        if (file.hasStatus(STATUS) && file.hasUpdated()) {
            value += file.getDownloadedBytes();
        }
    }

    @Override
    public void reset(){
        value = 0;
    }

    @Override
    public TotalExternalBytesDownloaded copy() {
        return new TotalExternalBytesDownloaded(value);
    }

    @Override
    public Object accept(Visitor visitor) throws VisitorException {
        return visitor.handle(this);
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return NAME;
    }

    // Reverses the XOR masking of the string constants.
    private static char[] unmaskChars(String s){
        char[] chars = s.toCharArray();
        if(chars.length < 2){
            chars[0] ^= 0x68;
        }
        return chars;
    }

    private static String decryptString(char[] chars){
        for(int i = 0; i < chars.length; i++){
            int key;
            switch(i % 5){
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Visitor{

        Object handle(TotalExternalBytesDownloaded payload) throws VisitorException;
    }
}
