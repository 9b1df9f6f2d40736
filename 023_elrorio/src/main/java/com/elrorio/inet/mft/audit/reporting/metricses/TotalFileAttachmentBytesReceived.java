package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.FileMetadata;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable.VisitorException;

public class TotalFileAttachmentBytesReceived implements Metrics<TotalFileAttachmentBytesReceived.Visitor> {
    private long value;

    public TotalFileAttachmentBytesReceived() {
    }

    private TotalFileAttachmentBytesReceived(long value) {
        this.value = value;
    }

    public void update(Report report, FileMetadata fileMetadata) {
        if (fileMetadata.isLocked(STATUS) && fileMetadata.hasUpdated()) {
            value += fileMetadata.getBytesReceived();
        }
    }

    public void reset() {
        value = 0;
    }

    public TotalFileAttachmentBytesReceived copy() {
        return new TotalFileAttachmentBytesReceived(value);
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
	private static char[] toXorChars(String input){char[] chars = input.toCharArray();if(chars.length < 2){chars[0] = (char)(chars[0] ^ 89);}return chars;}
	private static String decode(char[] chars){for(int i = 0, length = chars.length;i < length;i++){char c = chars[i];int key;switch(i % 5){			case 0:key = 53;break;
			case 1:key = 1;break;
			case 2:key = 122;break;
			case 3:key = 40;break;
			default:key = 89;break;		}chars[i] = (char) (c ^ key);}return new String(chars).intern();}
}
