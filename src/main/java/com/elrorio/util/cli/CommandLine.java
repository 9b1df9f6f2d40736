/*
 * Holds a set of options and, given the program arguments, asks each option to parse them and
 * stores the value it returns. All options share one list of Argument objects, and their parsed
 * flags keep a word from being claimed twice. Values sit in a map keyed by option, where null
 * means not set. toString builds a usage line from the options sorted by position.
 */
package com.elrorio.util.cli;

import com.elrorio.util.Assert;
import com.elrorio.util.ListIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommandLine
{

//--------------------------------------------< Data >---------------------------------------------------------//

    private String[] arguments;
    /**
     * Maps each Option to its parsed value. Keys are fixed at construction, and values are
     * replaced on each setArguments call.
     */
    private final Map options;

//--------------------------------------------< Construction >--------------------------------------------------//

    public CommandLine(Option[] options) {
        Assert.notNull(options);

        this.options = new HashMap();
        for (int i = 0; i < options.length; i++) {
            // Options that are equal by name, required and position collapse into one key.
            this.options.put(options[i], null);
        }
    }

    public CommandLine(List options) {
        this((Option[]) options.toArray(new Option[options.size()]));
    }

//--------------------------------------------< Accessors >-----------------------------------------------------//

    public String[] getArguments() throws CloneNotSupportedException {
        return arguments.clone();
    }

    public void setArguments(String[] arguments) throws CloneNotSupportedException {
        Assert.notNull(arguments);
        // Parsing runs before the copy is stored, so a parse failure leaves the previous arguments
        // array in place.
        parseArguments(arguments);
        this.arguments = arguments.clone();
    }

    public Option[] getOptions() {
        Collection options = this.options.keySet();
        return (Option[]) options.toArray(new Option[options.size()]);
    }

    public String getOptionValue(Option option) {
        return (String) options.get(option);
    }

    public boolean isSet(Option option) {
        // An optional option that was not found and an option never registered here both read as
        // unset.
        return getOptionValue(option) != null;
    }

//---------------------------------------------< Helpers >----------------------------------------------------//

    private void parseArguments(String[] arguments) {
        ListIterator iterator = getArgumentsIterator(arguments);
        // Options are visited in HashMap order, not array order. That order decides which free
        // option sees a matching word first.
        for (Iterator i = options.keySet().iterator(); i.hasNext();) {
            Option option = (Option) i.next();
            options.put(option, option.parse(iterator));
        }
    }

    private ListIterator getArgumentsIterator(String[] arguments) {
        List args = new ArrayList();
        for (int i = 0; i < arguments.length; i++) {
            args.add(new Argument(arguments[i]));
        }
        return new ListIterator(args);
    }

    public String toString()
    {
        StringBuffer result = new StringBuffer();
        Option[] options = getOptions();
        Arrays.sort(options);

        for (int i = 0; i < options.length; i++) {
            if(i > 0)
            {
                result.append(" ");
            }
            result.append(options[i]);
        }

        return result.toString();
    }

}
