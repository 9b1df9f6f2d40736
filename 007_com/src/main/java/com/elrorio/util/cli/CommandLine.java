package com.elrorio.util.cli;

import com.elrorio.util.ArgumentIterator;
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

    public void setArguments(final String[] args) {
        Parameters.assertNotNull(args);
        parseArguments(args);
    }

    public Option[] getOptions() {
        final Collection<Option> keys = options.keySet();
        return keys.toArray(new Option[keys.size()]);
    }

    public String getOptionValue(Option option) {
        return options.get(option);
    }

    public boolean isSet(Option option) {
        return getOptionValue(option) != null;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        Option[] options = getOptions();
        Arrays.sort(options);
        for (int i = 0, optionsLength = options.length; i < optionsLength; i++) {
            if(i>0) sb.append(" ");
            sb.append(options[i]);
        }

        return sb.toString();
    }

    private void parseArguments(final String[] args) {
        final ArgumentIterator iterator = iteratorFor(args);

        for (Option option : options.keySet()) {
            final String value = option.parse(iterator);
            options.put(option, value);
        }
    }

    private ArgumentIterator<Argument> iteratorFor(final String[] args) {
        final List<Argument> arguments = new ArrayList<Argument>();
        for (String arg : args) {
            arguments.add(new Argument(arg));
        }
        return new ArgumentIterator<Argument>(arguments);
    }

    public static class UnsupportedArgumentsException extends RuntimeException {
        public UnsupportedArgumentsException() {
        }

        public UnsupportedArgumentsException(final String s) {
            super(s);
        }

        public UnsupportedArgumentsException(Throwable throwable) {
            this((throwable.getMessage() != null) ? throwable.getMessage() : throwable.toString(), throwable);
        }

        public UnsupportedArgumentsException(final String s, Throwable throwable) {
            super(s, throwable);
        }
    }
}
