package com.elrorio.inet.mft.subsystems.searching.queries;

import com.elrorio.inet.mft.VisitableTarget;
import com.elrorio.util.Assert;
import com.elrorio.util.Visitable.VisitorBase;
import com.elrorio.util.Visitable.VisitorException;

import java.util.Calendar;

public class ModificationDateRangeQuery implements VisitableTarget<ModificationDateRangeQuery.Visitor> {

    /**
     * Visitor of the {@link ModificationDateRangeQuery}.
     */
    public interface Visitor extends VisitorBase {

        Object handle(ModificationDateRangeQuery query) throws VisitorException;
    }


    private final Calendar startDate;
    private final Calendar endDate;
    private static final String[] dateRangeLabels = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public ModificationDateRangeQuery(Calendar startDate, Calendar endDate) {
        Assert.notNull(startDate);
        this.startDate = startDate;
        
        Assert.notNull(endDate);
        this.endDate = endDate;
    }

    public Object accept(Visitor visitor) throws VisitorException {
        return visitor.handle(this);
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public Calendar getEndDate() {
        return endDate;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(dateRangeLabels[0]).append(startDate)
                .append(dateRangeLabels[1]).append(endDate).append('}')
                .toString();
    }

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 108);
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        int n = 0;
        int len = chars.length;
        while (n < len) {
            chars[n] = (char) (chars[n] ^ (((n % 5) == 0) ? 59 : (((n % 5) == 1) ? 5 : (((n % 5) == 2) ? 53 : (((n % 5) == 3) ? 70 : 108)))));
            n++;
        }
        return new String(chars).intern();
    }
}
