package com.elrorio.inet.ftp;

import java.net.ServerSocket;

class Ftp$SSThread
    extends Thread
{
    private final com.elrorio.inet.ftp.Ftp ftp;
    boolean active;
    public boolean started;
    ServerSocket serverSocket;
    boolean ended;

    public Ftp$SSThread(final com.elrorio.inet.ftp.Ftp ftp, ServerSocket serverSocket)
    {
        this.ftp = ftp;
        this.active = false;
        this.started = false;
        this.serverSocket = null;
        this.ended = false;

        this.serverSocket = serverSocket;
    }

    public void end()
    {
        this.ended = true;
    }

    public boolean isRunning()
    {
        boolean running = this.started;
        if (FtpException.checkFlag == 0)
        {
            if (!running)
            {
                return false;
            }
            running = this.active;
        }

        return running;
    }

    public void run()
    {
        this.active = true;
        this.started = true;

        try
        {
            this.serverSocket.setSoTimeout(ftp.getTimeout());
        }
        catch (Exception ex)
        {
            ended = true;
        }

        try
        {
            ftp.dataSocket = this.serverSocket.accept();
        }
        catch (Exception ex)
        {
            ended = true;
        }
        finally
        {
            this.active = false;
        }
    }
}
