/*
 * Contract for applying a theme described by a ThemeInfo, with a checked exception to report a
 * theme that could not be applied.
 */
package com.elrorio.util.gui.tools;

public interface ThemeSetter
{
    void setTheme(ThemeInfo info) throws SettingException;

    /**
     * Failure type for setTheme, with the usual message and cause constructors.
     */
    class SettingException extends Exception
    {
        public SettingException()
        {
            super();
        }

        public SettingException(String s)
        {
            super(s);
        }

        public SettingException(String s, Throwable throwable)
        {
            super(s, throwable);
        }

        public SettingException(Throwable throwable)
        {
            super(throwable);
        }
    }
}
