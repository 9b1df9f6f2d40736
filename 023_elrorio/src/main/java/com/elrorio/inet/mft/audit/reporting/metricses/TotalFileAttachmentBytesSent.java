package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.FileMetadata;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable.VisitorException;

public class TotalFileAttachmentBytesSent implements Metrics<TotalFileAttachmentBytesSent.Visitor> {
    private long value;

    public TotalFileAttachmentBytesSent() {
    }

    private TotalFileAttachmentBytesSent(long value) {
        this.value = value;
    }

    public void update(Report report, FileMetadata fileMetadata) {
        if (fileMetadata.isLocked(STATUS) && fileMetadata.hasCreated()) {
            value += fileMetadata.getBytesSent();
        }
    }

    public void reset() {
        value = 0;
    }

    public TotalFileAttachmentBytesSent copy() {
        return new TotalFileAttachmentBytesSent(value);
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
	private static char[] toXorChars(String input){char[] chars = input.toCharArray();if(chars.length < 2){chars[0] = (char)(chars[0] ^ 11);}return chars;}
	private static String decode(char[] chars){for(int i = 0, length = chars.length;i < length;i++){char c = chars[i];int key;switch(i % 5){			case 0:key = 42;break;
			case 1:key = 125;break;
			case 2:key = 109;break;
			case 3:key = 89;break;
			default:key = 11;break;		}chars[i] = (char) (c ^ key);}return new String(chars).intern();}
}
