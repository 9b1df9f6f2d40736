package com.elrorio.util.sql.criterions;

import com.elrorio.util.Assert;
import com.elrorio.util.sql.Criterion;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class OrCriterion implements Criterion {

    private final Criterion leftCriterion;
    private final Criterion rightCriterion;
    private final static String separator = decode(prepareKey(""));

    public OrCriterion(Criterion leftCriterion, Criterion rightCriterion) {
        Assert.notNull(leftCriterion);
        this.leftCriterion = leftCriterion;

        Assert.notNull(rightCriterion);
        this.rightCriterion = rightCriterion;
    }

    public int addTo(PreparedStatement preparedStatement, int position) throws SQLException {
        return rightCriterion.addTo(preparedStatement, leftCriterion.addTo(preparedStatement, position));
    }

    @Override
    public String toString() {
        return "" + leftCriterion + separator + rightCriterion + "";
    }

//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ PSEUDO CONSTANTS ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    private static char[] prepareKey(String key) {
        char[] cs = key.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= '?';
        }
        return cs;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] cs) {
        for (int i = 0, l = cs.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 63;
                    break;
            }
            cs[i] ^= key;
        }
        return new String(cs).intern();
    }

}
