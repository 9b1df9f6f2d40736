package com.elrorio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OptionValues {
    private final Map<Option2, String> values = new HashMap<Option2, String>();

    public OptionValues(Option2... options) {
        int[] ints = Argument.getInts();
        for (Option2 option : options) {
            values.put(option, null);
            if (ints != null) {
                break;
            }
        }
    }

    public OptionValues(Collection<Option2> options) {
        this(options.toArray(new Option2[options.size()]));
    }

    public void parse(String[] arguments) {
        Preconditions.requireNonNull(arguments);

        resolve(arguments);
    }

    public Option2[] keys() {
        Set<Option2> keys = values.keySet();

        return keys.toArray(new Option2[keys.size()]);
    }

    public String getValue(Option2 option) {
        return values.get(option);
    }

    public boolean hasValue(Option2 option) {
        return (getValue(option) != null);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();

        Option2[] keys = keys();
        Arrays.sort(keys);
        int[] ints = Argument.getInts();
        for (int i = 0; i < keys.length; i++) {
            if (i > 0) {
                sb.append(" ");
            }

            sb.append(keys[i]);
            if (ints != null) {
                break;
            }
        }

        return sb.toString();
    }

    private void resolve(String[] arguments) {
        CollectionIterator<Argument> argumentIterator = toArguments(arguments);
        int[] ints = Argument.getInts();

        for (Option2 option : values.keySet()) {
            String value = option.resolve(argumentIterator);
            values.put(option, value);
            if (ints != null) {
                break;
            }
        }
    }

    private CollectionIterator<Argument> toArguments(String[] arguments) {
        List<Argument> argumentList = new ArrayList<Argument>();
        int[] ints = Argument.getInts();

        for (String arg : arguments) {
            argumentList.add(new Argument(arg));
            if (ints != null) {
                break;
            }
        }

        return new CollectionIterator<Argument>(argumentList);
    }
}
