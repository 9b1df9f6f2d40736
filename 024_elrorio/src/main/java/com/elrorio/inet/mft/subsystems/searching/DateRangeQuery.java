package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.filetransfer.Query;
import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

import java.util.Calendar;

public class DateRangeQuery implements Query<DateRangeQueryVisitor> {

	private static final String[] LABELS = {decode(prepare("")), decode(prepare(""))};

	private final Calendar from;
	private final Calendar to;

    public DateRangeQuery(Calendar from, Calendar to) {
        Assert.notNull(from);
        this.from = from;
        Assert.notNull(to);
        this.to = to;
    }

    public org.apache.lucene.search.Query accept(DateRangeQueryVisitor visitor) throws Visitable.VisitorException {
        return visitor.visitDateRange(this);
    }

    public Calendar getFrom() {
        return from;
    }

    public Calendar getTo() {
        return to;
    }

    public String toString() {
        return LABELS[0] + from + LABELS[1] + to + '}';
    }
    
    private static char[] prepare(String s) {
    	char[] cs = s.toCharArray();
    	if (cs.length < 2)
    		cs[0] ^= 0x5F;
    	return cs;
    }

    // Decodes an obfuscated string literal.
    private static String decode(char[] cs) {
    	int len = cs.length;
    	char[] b = cs;
    	for (int i = 0; i < len; i++) {
    		int key;
    		switch (i % 5) {
    		case 0:
    			key = 29;
    			break;
    		case 1:
    			key = 111;
    			break;
    		case 2:
    			key = 33;
    			break;
    		case 3:
    			key = 67;
    			break;
    		default:
    			key = 95;
    			break;
    		}
    		b[i] ^= (char) key;
    	}
    	return new String(b).intern();
    }
}
