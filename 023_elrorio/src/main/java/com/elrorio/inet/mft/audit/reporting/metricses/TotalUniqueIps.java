package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.FileMetadata;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.Visitable.VisitorException;

import java.util.HashSet;
import java.util.Set;

public class TotalUniqueIps implements Metrics<TotalUniqueIps.Visitor> {
    private Set uniqueIps;

    public TotalUniqueIps() {
        this(new HashSet());
    }

    private TotalUniqueIps(Set uniqueIps) {
        this.uniqueIps = uniqueIps;
    }

    public void update(Report report, FileMetadata fileMetadata) {
        String ip = fileMetadata.getIp();
        if (ip == null) {
            return;
        }
        if (fileMetadata.isLocked(StringTools.isValidString(report.getUsername()) ? STATUS_USER : STATUS_GENERAL)) {
            uniqueIps.add(ip);
        }
    }

    public void reset() {
        uniqueIps.clear();
    }

    public TotalUniqueIps copy() {
        return new TotalUniqueIps(CollectionTools.copy(uniqueIps));
    }

    public Object accept(Visitor visitor) throws VisitorException {
        return visitor.handle(this);
    }

    public long getValue() {
        return uniqueIps.size();
    }

    public Set getUniqueIps() {
        return uniqueIps;
    }

    public void setUniqueIps(Set uniqueIps) {
        this.uniqueIps = new HashSet(uniqueIps);
    }

    @Override
    public String toString() {
        return description;
    }
	
	private static final String STATUS_USER = decode
            (toXorChars(""));
	private static final String STATUS_GENERAL = decode
            (toXorChars(""));
	private static final String description = decode
            (toXorChars(""));
	// XOR-decodes the class's string constants
	private static char[] toXorChars(String input){char[] chars = input.toCharArray();if(chars.length < 2){chars[0] = (char)(chars[0] ^ 121);}return chars;}
	private static String decode(char[] chars){for(int i = 0, length = chars.length;i < length;i++){char c = chars[i];int key;switch(i % 5){			case 0:key = 32;break;
			case 1:key = 96;break;
			case 2:key = 45;break;
			case 3:key = 34;break;
			default:key = 121;break;		}chars[i] = (char) (c ^ key);}return new String(chars).intern();}
}
