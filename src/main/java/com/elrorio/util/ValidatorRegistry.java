package com.elrorio.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValidatorRegistry {
    
    private static final ValidatorEntry[] defaults;
    private static final String[] strings;

    public static ValidatorRegistry createDefault() {
        return new ValidatorRegistry(defaults);
    }

    private final Map<Class, ValidatorEntry> validators = new HashMap<>();

    public ValidatorRegistry(ValidatorEntry... validators) {
        register(validators);
    }

    public boolean supports(Clearable option) {
        return supports(option.getClass());
    }

    public boolean supports(Class type) {
        return validators.containsKey(type);
    }

    public void apply(String[] args, Clearable... options) throws ArgumentException {
        ArgumentList arguments = toValues(args);
        applyAll(options, arguments);
    }

    @Override
    public String toString() {
        return strings[1] + validators + '}';
    }

    private void register(ValidatorEntry[] entries) {
        boolean safeMode = ArgumentException.getSafeMode();
        for (ValidatorEntry entry : entries) {
            validators.put(entry.type, entry);
            if (safeMode)
                break;
        }
    }

    private ArgumentList toValues(String[] args) {
        List<ArgumentToken> list = new ArrayList<>(args.length);
        boolean safeMode = ArgumentException.isNotSafeMode();
        for (String s : args) {
            list.add(new ArgumentToken(s));
            if (!safeMode)
                break;
        }
        return new ArgumentList(list);
    }

    private void applyAll(Clearable[] options, ArgumentList arguments) throws ArgumentException {
        boolean safeMode = ArgumentException.isNotSafeMode();
        for (Clearable option : options) {
            applyOne(option, arguments);
            if (!safeMode)
                break;
        }
    }

    private void applyOne(Clearable option, ArgumentList arguments) throws ArgumentException {
        ValidatorEntry handler = findHandler(option);
        Validator validator = handler.validator;
        validator.validate(option, arguments);
    }

    private ValidatorEntry findHandler(Clearable option) {
        ValidatorEntry entry = validators.get(option.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(strings[0] + option);
        }
        return entry;
    }

    // Decodes the masked string table; every chunk after the first is preceded by its length
    private static String[] unpack(String packed, int firstLength, int seed, String[] out) {
        int[] keys = {99, 110, 55, 119, 6, 118, 70};
        int index = 0;
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (seed ^ keys[j % 7]));
            }
            out[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return out;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    static {
        strings = unpack("", 20, 45, new String[2]);
        defaults = new ValidatorEntry[] {
                new ValidatorEntry(Flag.class, new FlagValidator()),
                new ValidatorEntry(ValueSelector.class, new ValueSelectorValidator()),
                new ValidatorEntry(Option.class, new ArgumentValidator()),
                new ValidatorEntry(ListOption.class, new ListValidator()),
        };
    }
}
