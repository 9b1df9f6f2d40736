package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.FileMetadata;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.StringTools;
import com.elrorio.util.Visitable.VisitorException;

@SuppressWarnings("ClassNamingConvention")
public class TopHosts implements Metrics<TopHosts.Visitor>{

    private static final String NAME = decryptString(unmaskChars(""));

    private static final String STATUS_GENERAL = decryptString(unmaskChars(""));
    private static final String STATUS_USER = decryptString(unmaskChars(""));

    private final TopMetricsBase base;

    public TopHosts(){
        this(new TopMetricsBase());
    }

    private TopHosts(TopMetricsBase base){
        this.base = base;
    }

    @Override
    public void update(Report report, FileMetadata file) {
        String host = file.getHost();

        if(host == null){
            return;
        }

        String status = StringTools.isValidString(report.getUsername()) ? STATUS_USER : STATUS_GENERAL;

        if(file.hasStatus(status)){
            base.incrementEntry(host);
        }
    }

    @Override
    public void reset(){
        base.reset();
    }

    @Override
    public TopHosts copy(){
        return new TopHosts(new TopMetricsBase(base));
    }

    @Override
    public Object accept(Visitor visitor) throws VisitorException {
        return visitor.handle(this);
    }

    public NamedEntry[] getEntries(){
        return base.getEntries();
    }

    public void setEntries(NamedEntry[] entries){
        base.setEntries(entries);
    }

    public String[] getHosts(){
        return base.getKeys();
    }

    public long getSessionCount(String host){
        return base.getValue(host);
    }

    @Override
    public String toString() {
        return NAME;
    }

    // Reverses the XOR masking of the string constants.
    private static char[] unmaskChars(String s){
        char[] chars = s.toCharArray();
        if(chars.length < 2){
            chars[0] ^= 0x75;
        }
        return chars;
    }

    private static String decryptString(char[] chars){
        for(int i = 0; i < chars.length; i++){
            int key;
            switch(i % 5){
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Visitor{

        Object handle(TopHosts payload) throws VisitorException;
    }
}
