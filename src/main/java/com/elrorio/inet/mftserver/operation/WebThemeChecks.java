package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.WebTheme;

public class WebThemeChecks
{

    private WebThemeChecks()
    {
    }

    public static boolean isThemeValid(WebTheme theme)
	{
		return true;
	}

	public static boolean isNameValid(String themeName)
	{
		return true;
	}

    public static void setTheme(String s)
	{
        theme = s;
	}

    public static String getTheme()
	{
        return theme;
	}

	static
    {
        if(getTheme() != null)
            setTheme("");
    }

    private static String theme;

}
