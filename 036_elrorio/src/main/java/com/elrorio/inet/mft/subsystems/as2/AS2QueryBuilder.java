package com.elrorio.inet.mft.subsystems.as2;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AS2QueryBuilder {
    private static final Map<AS2Column, String> columnNames;
    private static final List<AS2Column> allColumns;
    private final List<AS2Condition> conditions;
    private final AS2SortOrder order;

    public static AS2QueryBuilder fromRequest(AS2MessageFilter filter) {
        List<AS2Condition> conditions = buildConditions(filter.getQueryFilter());
        return new AS2QueryBuilder(conditions, filter.getSortOrder());
    }

    private static List<AS2Condition> buildConditions(AS2QueryFilter f) {
        List<AS2Condition> result = new ArrayList<AS2Condition>();
        if (f == null) {
            return result;
        }
        if (f.column == AS2Column.DATE) {
            result.add(new DateCondition(columnName(AS2Column.DATE), f.startDate, f.endDate));
            return result;
        }
        if (f.column != null) {
            result.add(ColumnCondition.create(columnName(f.column), f.value, f.regex));
        } else {
            // no column selected: search every searchable column
            for (AS2Column field : allColumns) {
                result.add(ColumnCondition.create(columnName(field), f.value, f.regex));
            }
        }
        return result;
    }

    private static String columnName(AS2Column field) {
        return columnNames.get(field);
    }

    public AS2QueryBuilder(List<AS2Condition> conditions, AS2SortOrder order) {
        this.conditions = conditions;
        this.order = order;
    }

    public String toClause() {
        StringBuilder clause = new StringBuilder();
        int count = 0;
        for (AS2Condition condition : conditions) {
            String prefix = count++ > 0 ? strings[6] : "";
            clause.append(prefix).
                    append(condition.toSql());
        }
        if (clause.length() != 0) {
            clause = new StringBuilder(strings[5] + clause.toString() + "");
            return clause.toString();
        } else {
            return "";
        }
    }

    public String orderByClause() {
        return order != null ? 
               String.format(strings[1], 
               columnName(order.column), 
               order.direction == SortDirection.ASC ? strings[0] : strings[2]) : "";
    }

    public void bindParameters(PreparedStatement statement, int startParam) throws Exception {
        int i = startParam;
        for (AS2Condition condition : conditions) {
            i = condition.bind(statement, i);
        }
    }

    @Override
    public String toString() {
        return strings[4] + conditions + strings[3] + order + '}';
    }

    // strings are stored XOR-masked with a five-value key
    private static final String decode(String encoded) {
        char[] arr = encoded.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            switch (i % 5) {
                case 0:
                    arr[i] ^= '\n';
                    break;
                case 1:
                    arr[i] ^= 'c';
                    break;
                case 2:
                    arr[i] ^= 'o';
                    break;
                case 3:
                    arr[i] ^= ':';
                    break;
                default:
                    arr[i] ^= 'y';
            }
        }
        return new String(arr).intern();
    }

    private static final String[] strings;

    static {
        strings = new String[]{
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
        columnNames = new ColumnNameMap();
        allColumns = new SearchColumnList();
    }
}
