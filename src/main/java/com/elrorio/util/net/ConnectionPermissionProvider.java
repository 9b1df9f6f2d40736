package com.elrorio.util.net;

public interface ConnectionPermissionProvider
{
    void assertConnectionAllowed(Connection conn) throws ConnectionDeniedException;


    public static class NullProvider implements ConnectionPermissionProvider
    {
        public void assertConnectionAllowed(Connection conn) throws ConnectionDeniedException
        {
        }
    }


    public static class ConnectionDeniedException extends Exception
    {
        public ConnectionDeniedException()
        {
        }

        public ConnectionDeniedException(String string)
        {
            super(string);
        }

        public ConnectionDeniedException(String string, Throwable throwable)
        {
            super(string, throwable);
        }

        public ConnectionDeniedException(Throwable throwable)
        {
            super(throwable);
        }
    }


}
