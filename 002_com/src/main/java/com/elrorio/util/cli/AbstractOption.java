/*
 * Base for command-line options that match entries in a shared list of Argument objects. parse
 * either checks one fixed index or, when position is Integer.MAX_VALUE, scans the whole list for
 * the first unparsed match. A match is marked parsed so later options skip it, and its value is
 * returned. A miss yields null, or IllegalArgumentException for a required option. Subclasses
 * change matching through found, the returned value through optionFound, and the usage text
 * through getOptionString.
 */
package com.elrorio.util.cli;

import com.elrorio.util.Assert;
import com.elrorio.util.ListIterator;

public abstract class AbstractOption implements Option
{
//--------------------------------------------< Constants >-----------------------------------------------//

    protected static final String OPEN_BRACE = "[";
    protected static final String CLOSE_BRACE = "]";
    protected static final String OPEN_PARAMETER_BRACE = "<";
    protected static final String CLOSE_PARAMETER_BRACE = ">";

//-------------------------------------------------< Data >-----------------------------------------------//

    protected String name;
    protected boolean required;
    /**
     * Index of the argument this option must occupy. Integer.MAX_VALUE means it may appear
     * anywhere.
     */
    protected int position;

//------------------------------------------< Construction >-----------------------------------------------//

    protected AbstractOption(String name, boolean required, int position)
    {
        Assert.isValidString(name);
        Assert.inRangeInclusive(position, 0, Integer.MAX_VALUE, "bad position");

        this.name = name;
        this.required = required;
        this.position = position;
    }

//------------------------------------------< Accessors >--------------------------------------------------//

    public String getName() {
        return name;
    }

    public boolean isRequired() {
        return required;
    }

    public int getPosition() {
        return position;
    }

//------------------------------------< Option interface >-----------------------------------------------//


    public String parse(ListIterator arguments) {
        Assert.notNull(arguments);

        return position != Integer.MAX_VALUE
                ? parsePositionedOption(arguments)
                : parseFreeOption(arguments);
    }

    public int compareTo(Option other) {
        // Options sort by position, so free options come after positioned ones in the usage line
        // built by CommandLine.toString.
        return new Integer(getPosition()).compareTo(new Integer(other.getPosition()));
    }

    public int compareTo(Object o) {
        return compareTo((Option) o);
    }

    /**
     * Equality and hashCode both use name, required and position, which lets options serve as map
     * keys in CommandLine.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        AbstractOption that = (AbstractOption) o;
        if (position != that.position)
            return false;
        if (required != that.required)
            return false;
        return name.equals(that.name);
    }

    public int hashCode() {
        return 29 * (29 * name.hashCode() + (required ? 1 : 0)) + position;
    }

    public String toString() {
        // Optional options are wrapped in square brackets, for example [-v].
        return required 
                ? getOptionString()
                : new StringBuffer().append(OPEN_BRACE).append(getOptionString())
                        .append(CLOSE_BRACE).toString();
    }

//-------------------------------------------< Helpers >------------------------------------------------------//

    protected String parseFreeOption(ListIterator iterator) {
        // Starts again from the first argument, because the same iterator is passed from option to
        // option.
        iterator.reset();
        while (iterator.hasNext()) {
            Argument argument = (Argument) iterator.next();
            if (found(argument.getValue()) && !argument.isParsed()) {
                return optionFound(argument, iterator);
            }
        }
        return optionMissed();
    }

    protected String parsePositionedOption(ListIterator iterator) {
        try {
            // Any exception from moving to position or reading the value there is handled by the
            // catch below as a miss.
            iterator.setPosition(position);
            Argument arg = (Argument) iterator.value();
            if (found(arg.getValue()) && !arg.isParsed()) {
                return optionFound(arg, iterator);
            }
            return optionMissed();
        } catch (Exception e) { /* skip */ }
        return optionMissed();
    }

    protected boolean found(String arg) {
        return name.equals(arg);
    }

    protected String optionFound(Argument arg, ListIterator iterator) {
        arg.setParsed(true);
        return arg.getValue();
    }

    /**
     * A missing required option stops parsing with IllegalArgumentException. A missing optional
     * one yields null, which CommandLine records as unset.
     */
    protected String optionMissed() {
        if (required) {
            throw new IllegalArgumentException("missing required option");
        }
        return null;
    }

    protected String getOptionString() {
        return  getName();
    }

}
