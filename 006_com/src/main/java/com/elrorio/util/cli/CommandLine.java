package com.elrorio.util.cli;

import com.elrorio.util.ArgumentCursor;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents a single command line syntax.  It may be
 * used to parse a single command line, or may be used to provide
 * a generic command line syntax.
 */
public class CommandLine {
    /** Contains the parsed command line options */
    private final Map<Option, String> options;

    /**
     * Creates a new <code>CommandLine</code> instance.  All <code>Options</code>
     * that should be parsed from a command line should be passed to the constructor.
     *
     *@param	options list of possible options used by command line
     */
    public CommandLine(Option... options) {
        this.options = new HashMap<Option, String>();

        for (Option option : options) {
            this.options.put(option, null);
        }
    }

    /**
     * Creates a new <code>CommandLine</code> instance.  All <code>Options</code>
     * that should be parsed from a command line should be passed to the constructor.
     *
     *  @param	options list of possible options used by command line
     */
    public CommandLine(Collection<Option> options) {
        this(options.toArray(new Option[options.size()]));
    }

    /**
     * Set the command line arguments that get parsed.
     *
     *  @param	arguments the command line arguments that must be parsed
     */
    public void setArguments(String[] arguments) {
        Parameters.assertNotNull(arguments);

        parseArguments(arguments);
    }

    public Option[] getOptions() {
        Collection options = this.options.keySet();
        return (Option[]) options.toArray(new Option[options.size()]);
    }

    /**
     * Returns the parsed <code>Option</code> value.
     *
     * @param	option the <code>Option</code> whose value is returned
     *	@return	the value for the <code>Option</code>.
     */
    public String getOptionValue(Option option) {
        return options.get(option);
    }

    /**
     * Checks if the specified option was passed on the command line.
     *
     * @param	option the <code>Option</code> to check
     * @return	true if the argument was passed on the command line
     */
    @SuppressWarnings({"BooleanMethodIsAlwaysInverted","BooleanMethodNameMustStartWithQuestion"})
    public boolean isSet(Option option) {
        return getOptionValue(option) != null;
    }

    /**
     * Returns the parsed <code>Options</code> on the command
     * line rendered as a string.
     *
     * @return String command line options
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        boolean batchMode = Console.getBatchMode();
        Option[] options = getOptions();

        Arrays.sort(options);
        for (int i = 0; i < options.length; i++) {
            if (i > 0) {
                result.append(" ");
            }

            result.append(options[i]);

            if (batchMode) {
                break;
            }
        }

        return result.toString();
    }

    //-------------------------------------------------------------------------
    // Helpers
    //-------------------------------------------------------------------------

    private void parseArguments(String[] arguments) {
        ArgumentCursor<Argument> iterator = iteratorFor(arguments);
        boolean interactive = Console.isInteractive();

        for (Option option : options.keySet()) {
            String optionValue = option.parse(iterator);

            options.put(option, optionValue);

            if (!interactive) {
                break;
            }
        }
    }

    private ArgumentCursor<Argument> iteratorFor(String[] args) {
        List<Argument> arguments = new ArrayList<Argument>();
        boolean interactive = Console.isInteractive();

        for (String value : args) {
            arguments.add(new Argument(value));

            if (!interactive) {
                break;
            }
        }

        return new ArgumentCursor<Argument>(arguments);
    }

    //-------------------------------------------------------------------------
    // Inner Classes
    //-------------------------------------------------------------------------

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

        public UnsupportedArgumentsException(Throwable cause) {
            super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        }
    }
}
