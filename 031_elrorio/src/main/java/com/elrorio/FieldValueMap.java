package com.elrorio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldValueMap {

    private final Map<FieldSpec, String> labels;

    public FieldValueMap(FieldSpec... fields) {
        boolean flag = FieldValue.flag;
        labels = new HashMap<FieldSpec, String>();
        for (FieldSpec field : fields) {
            labels.put(field, null);
            if (flag) {
                break;
            }
        }
    }

    public FieldValueMap(Collection<FieldSpec> fields) {
        this(fields.toArray(new FieldSpec[fields.size()]));
    }

    public void assignLabels(String[] values) {
        Checks.notNull(values);
        resolveLabels(values);
    }

    public FieldSpec[] keys() {
        Collection<FieldSpec> keys = labels.keySet();
        return keys.toArray(new FieldSpec[keys.size()]);
    }

    public String labelFor(FieldSpec field) {
        return labels.get(field);
    }

    public boolean hasLabel(FieldSpec field) {
        return (labelFor(field) != null);
    }

    @Override
    public String toString() {
        boolean flag = FieldValue.flag;
        StringBuilder buffer = new StringBuilder();
        FieldSpec[] keys = keys();
        Arrays.sort(keys);                                           // ensure deterministic order

        for (int i = 0; i < keys.length; i++) {
            if (i > 0) buffer.append(" ");
            buffer.append(keys[i]);
            if (flag) {
                break;
            }
        }

        return buffer.toString();
    }

    private void resolveLabels(String[] fieldValues) {
        boolean flag = FieldValue.flag;
        ValueList<FieldValue> values = buildValues(fieldValues);
        for (FieldSpec field : labels.keySet()) {
            String label = field.resolve(values);
            labels.put(field, label);
            if (flag) {
                break;
            }
        }
    }

    private ValueList<FieldValue> buildValues(String[] fieldValues) {
        boolean flag = FieldValue.flag;
        List<FieldValue> values = new ArrayList<FieldValue>();
        for (String value : fieldValues) {
            values.add(new FieldValue(value));
            if (flag) {
                break;
            }
        }
        return new ValueList<FieldValue>(values);
    }
}
