/*
 * Required option whose name lists allowed characters. A word at its position matches when each of
 * its characters occurs in the name. An unknown character fails the assertion instead of returning
 * false.
 */
package com.elrorio.util.cli;

import com.elrorio.util.Assert;

public class CombinedOption extends SingleOption
{
    public CombinedOption(String abbreviation, int position)
    {
        super(abbreviation, true, position);
    }

//------------------------------------------< Helper >-------------------------------------------------------//

    protected boolean found(String arg) {
        for(int i = 0; i < arg.length(); i++) {
            Assert.isTrue(name.indexOf(arg.charAt(i)) >= 0, "unknown option");
        }
        return true;
    }

}
