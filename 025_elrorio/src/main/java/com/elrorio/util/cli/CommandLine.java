package com.elrorio.util.cli;

import com.elrorio.util.Parameters;
import com.elrorio.util.aN;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Command line parser.
 *
 */
public class CommandLine {
    private final Map<Option, String> options;

    public CommandLine(Option... options) {
        this.options = new HashMap<Option, String>();
        for(Option option : options) {
            this.options.put(option, null);
        }
    }

    public CommandLine(Collection<Option> options) {
        this(options.toArray(new Option[options.size()]));
    }

    public void setArguments(String[] arguments) throws UnsupportedArgumentsException {
        Parameters.assertNotNull(arguments);

        parseArguments(arguments);
    }

    public Option[] getOptions() {
        final Collection<Option> c = options.keySet();
        final Option[] result = new Option[c.size()];
        return c.toArray(result);
    }

    /**
     * @param option    a key of the option.
     * @return option's value
     */
    public String getOptionValue(Option option) {
        return options.get(option);
    }

    public boolean isSet(Option option) throws UnsupportedArgumentsException {
        return getOptionValue(option) != null;
    }

    public String toString() {
        final StringBuilder sb = new StringBuilder();

        final Option[] options = getOptions();
        Arrays.sort(options);
        for (int i = 0; i < options.length; i++) {
            if (i > 0) sb.append(" ");
            sb.append(options[i]);
        }
        return sb.toString();
    }

    private void parseArguments(String[] arguments) throws UnsupportedArgumentsException {
        final aN iterator = iteratorFor(arguments);

        final Set<Option> keys = options.keySet();
        for(Option option : keys) {
            final String value = option.parse(iterator);
            options.put(option, value);
        }
    }

    private aN<Argument> iteratorFor(String[] arguments) {
        final List<Argument> values = new ArrayList<Argument>();

        for(String argument : arguments) {
            values.add(new Argument(argument));
        }
        return new aN<Argument>(values);
    }

    public static class UnsupportedArgumentsException extends RuntimeException {
        public UnsupportedArgumentsException() {
        }

        public UnsupportedArgumentsException(String message) {
            super(message);
        }

        public UnsupportedArgumentsException(String message, Throwable cause) {
            super(message, cause);
        }

        public UnsupportedArgumentsException(Throwable cause) {
            super(cause.getMessage()==null?cause.toString():cause.getMessage(), cause);
        }
    }
}
