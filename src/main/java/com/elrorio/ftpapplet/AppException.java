package com.elrorio.ftpapplet;

public class AppException extends Exception
{
    public AppException(String message)
    {
        super(message);
    }
}
