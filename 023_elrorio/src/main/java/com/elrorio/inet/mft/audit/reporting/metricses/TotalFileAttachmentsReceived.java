package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.FileMetadata;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable.VisitorException;

public class TotalFileAttachmentsReceived implements Metrics<TotalFileAttachmentsReceived.Visitor> {
    private long value;

    public TotalFileAttachmentsReceived() {
    }

    private TotalFileAttachmentsReceived(long value) {
        this.value = value;
    }

    public void update(Report report, FileMetadata fileMetadata) {
        if (!fileMetadata.isLocked(STATUS)) {
            return;
        }
        value++;
    }

    public void reset() {
        value = 0;
    }

    public TotalFileAttachmentsReceived copy() {
        return new TotalFileAttachmentsReceived(value);
    }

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
        return description;
    }
	
	private static final String STATUS = decode
            (toXorChars(""));
	private static final String description = decode
            (toXorChars(""));
	// XOR-decodes the class's string constants
	private static char[] toXorChars(String input){char[] chars = input.toCharArray();if(chars.length < 2){chars[0] = (char)(chars[0] ^ 40);}return chars;}
	private static String decode(char[] chars){for(int i = 0, length = chars.length;i < length;i++){char c = chars[i];int key;switch(i % 5){			case 0:key = 107;break;
			case 1:key = 123;break;
			case 2:key = 95;break;
			case 3:key = 1;break;
			default:key = 40;break;		}chars[i] = (char) (c ^ key);}return new String(chars).intern();}
}
