package com.elrorio.util.cli;

import com.elrorio.util.ListCursor;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandLine {

    private final Map<Option, String> options = new HashMap<Option, String>();

    public CommandLine(Option... options) {
        for (Option option : options) {
            this.options.put(option, null);
        }
    }

    public CommandLine(Collection<Option> options) {
        this(options.toArray(new Option[options.size()]));
    }

    public void setArguments(String[] args) {
        Parameters.assertNotNull(args);
        parseArguments(args);
    }

    public Option[] getOptions() {
        Collection<Option> optionNames = options.keySet();
        return optionNames.toArray(new Option[optionNames.size()]);
    }

    public String getOptionValue(Option option) {
        return options.get(option);
    }

    public boolean isSet(Option option) {
        try {
            return getOptionValue(option) != null;
        } catch (UnsupportedArgumentsException iuae) {
            throw unwrap(iuae);
        }
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        try {
            Option[] opts = getOptions();
            int limit = Console.probeLimit();
            Arrays.sort(opts);
            for (int i = 0, cnt = opts.length; i < cnt; i++) {
                if (i > 0) builder.append(' ');
                builder.append(opts[i]);
                if (limit == 0) break;
            }
        } catch (UnsupportedArgumentsException iuae) {
            throw unwrap(iuae);
        }
        return builder.toString();
    }

    private void parseArguments(String[] args) {
        ListCursor arguments = iteratorFor(args);
        int limit = Console.probeLimit();
        for (Object o : options.keySet()) {
            Option option = (Option) o;
            String xoption = option.parse(arguments);
            options.put(option, xoption);
            if (limit == 0) break;
        }
    }

    private ListCursor<Argument> iteratorFor(String[] args) {
        List<Argument> result = new ArrayList<Argument>();
        int mode = Console.getMode();
        for (String arg : args) {
            result.add(new Argument(arg));
            if (mode != 0) break;
        }
        return new ListCursor<Argument>(result);
    }

    private static UnsupportedArgumentsException unwrap(UnsupportedArgumentsException iuae) {
        return iuae;
    }

    public static class UnsupportedArgumentsException extends RuntimeException {

        public UnsupportedArgumentsException() {
            super();
        }

        public UnsupportedArgumentsException(String message) {
            super(message);
        }

        public UnsupportedArgumentsException(String message, Throwable cause) {
            super(message, cause);
        }

        public UnsupportedArgumentsException(Throwable e) {
            super(e.getMessage() != null ? e.getMessage() : e.toString(), e);
        }
    }

}
