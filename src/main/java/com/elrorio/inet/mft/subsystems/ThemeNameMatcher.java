package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.WebTheme;
import com.elrorio.util.functor.UnaryPredicate;

class ThemeNameMatcher extends UnaryPredicate<WebTheme>
{
    private final String name;


    private ThemeNameMatcher(String name)
    {
        this.name = name;
    }

    @Override
    public boolean evaluate(WebTheme theme)
    {
        return name.equalsIgnoreCase(theme.getName());
    }



}
