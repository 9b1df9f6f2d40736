package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.FileMetadata;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable.VisitorException;

@SuppressWarnings("ClassNamingConvention")
public class TopUsers implements Metrics<TopUsers.Visitor> {

    private static final String NAME = decryptString(unmaskChars(""));

    private static final String STATUS = decryptString(unmaskChars(""));

    private final TopMetricsBase base;

    public TopUsers(){
        this(new TopMetricsBase());
    }

    private TopUsers(TopMetricsBase base){
        this.base = base;
    }

    @Override
    public void update(Report report, FileMetadata file) {
        String username = file.getUsername();

        if(file.hasStatus(STATUS) && username != null){
            base.incrementEntry(username);
        }
    }

    @Override
    public void reset(){
        base.reset();
    }

    @Override
    public TopUsers copy(){
        return new TopUsers(new TopMetricsBase(base));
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

    public String[] getUsernames(){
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
            chars[0] ^= 0x60;
        }
        return chars;
    }

    private static String decryptString(char[] chars){
        for(int i = 0; i < chars.length; i++){
            int key;
            switch(i % 5){
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Visitor{

        Object handle(TopUsers payload) throws VisitorException;
    }
}
