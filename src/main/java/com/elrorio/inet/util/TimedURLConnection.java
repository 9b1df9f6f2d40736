package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * Provides a more controlled way to retrieve a {@link java.io.InputStream}
 * or {@link java.io.OutputStream} object from a URLConnection attempt.
 */
public class TimedURLConnection
{
    /**
     * This is the polling interval for both stream getters, and also the step by which the timeout
     * is counted.
     */
    private static final int POLL_DELAY = 100;

    /**
     * Retrieves an {@link OutputStream} from the connected
     * {@link URLConnection}.
     *
     * @param conn the connected URL connection
     * @param timeout the maximum delay time for acquiring the output stream
     *
     * @return an output stream opened on the connected URLConnection
     *
     * @exception InterruptedIOException if a timeout occurs
     * @exception IOException if the output stream could not be acquired
     */
    public static OutputStream getOutputStream(URLConnection conn, int timeout)
        throws IOException
    {
        // The URLConnection call runs on a worker because it can block while connecting. The
        // caller only polls the worker's fields.
        OutputStreamThread st = new OutputStreamThread(conn);
        st.start();
        OutputStream outStream = null;
        for (int timer = 0; ; )
        {
            // The worker sets either the stream or the exception, never both. An IOException from
            // the worker is rethrown below on the caller's thread.
            if (st.isConnected())
            {
                outStream = st.getOutputStream();
                st = null;
                break;
            }
            else if (st.isError())
                throw st.getException();

            try
            {
                Thread.sleep(POLL_DELAY);
            }
            catch (InterruptedException ie)
            {
                st.abandon();
                Thread.currentThread().interrupt();
                throw new InterruptedIOException(
                    "Interrupted while trying to connect to URL "
                        + conn.getURL());
            }

            // Time is counted in poll steps. With timeout 250 the wait ends after the third poll,
            // when timer reaches 300. An interrupted sleep ends the wait.
            timer += POLL_DELAY;
            // A timeout of zero or less waits with no limit.
            if (timeout > 0)
            {
                if (timer > timeout)
                {
                    // The worker thread is not stopped here; only this method's reference to it is
                    // dropped.
                    st.abandon();
                    st = null;
                    throw new InterruptedIOException(
                        "Timeout while trying to connect to URL "
                            + conn.getURL());
                }
            }
        }
        return outStream;
    }

    /**
     * Retrieves an {@link InputStream} from the connected
     * {@link URLConnection}.
     *
     * @param conn the connected URL connection
     * @param timeout the maximum delay time for acquiring the input stream
     *
     * @return an input stream opened on the connected URLConnection
     *
     * @exception InterruptedIOException if a timeout occurs
     * @exception IOException if the input stream could not be acquired
     */
    public static InputStream getInputStream(URLConnection conn, int timeout)
        throws InterruptedIOException, IOException
    {
        InputStreamThread st = new InputStreamThread(conn);
        st.start();
        InputStream inStream = null;
        for (int timer = 0; ; )
        {
            if (st.isConnected())
            {
                inStream = st.getInputStream();
                st = null;
                break;
            }
            else if (st.isError())
                throw st.getException();

            try
            {
                Thread.sleep(POLL_DELAY);
            }
            catch (InterruptedException ie)
            {
                st.abandon();
                Thread.currentThread().interrupt();
                throw new InterruptedIOException(
                    "Interrupted while trying to connect to URL "
                        + conn.getURL());
            }

            timer += POLL_DELAY;
            if (timeout > 0)
            {
                if (timer > timeout)
                {
                    st.abandon();
                    st = null;
                    throw new InterruptedIOException(
                        "Timeout while trying to connect to URL "
                            + conn.getURL());
                }
            }
        }
        return inStream;
    }


    /**
     * Thread implementation that handles
     * {@link URLConnection#getInputStream} method invocation.
     */
    static class InputStreamThread extends Thread
    {
        /**
         * This field is volatile so the polling thread sees the stream once run() stores it. It
         * stays null when the call fails.
         */
        private volatile InputStream m_inStream = null;
        private volatile IOException m_exception = null;
        private boolean m_abandoned = false;
        private URLConnection m_conn = null;

        /**
         * Constructs an InputStreamThread.
         *
         * @param conn the connected {@link URLConnection} object
         */
        public InputStreamThread(URLConnection conn)
        {
            m_conn = conn;
        }

        /**
         * Method invoked as part of the Runnable interface.
         */
        public void run()
        {
            InputStream inStream = null;
            try
            {
                inStream = m_conn.getInputStream();
            }
            catch (IOException ioe)
            {
                m_exception = ioe;
                return;
            }
            synchronized (this)
            {
                if (!m_abandoned)
                {
                    // The stream is stored only after getInputStream returns, so isConnected() turns true
                    // only when a stream was obtained.
                    m_inStream = inStream;
                    return;
                }
            }
            try
            {
                inStream.close();
            }
            catch (IOException ioe)
            { }
        }

        private synchronized void abandon()
        {
            m_abandoned = true;
            if (m_inStream != null)
            {
                try
                {
                    m_inStream.close();
                }
                catch (IOException ioe)
                { }
            }
        }

        /**
         * Returns a boolean value designating whether the call to
         * {@link URLConnection#getInputStream} does not block.
         *
         * @return true if the connection is active
         */
        public boolean isConnected()
        {
            if (m_inStream != null)
                return true;
            return false;
        }

        /**
         * Returns a boolean value indicating whether an error occurred
         * during the call to {@link URLConnection#getInputStream}.
         *
         * @return true if an error occurred
         */
        public boolean isError()
        {
            if (m_exception == null)
                return false;
            return true;
        }

        /**
         * Returns an input stream for URLConnection.
         *
         * @return a connected InputStream
         */
        public InputStream getInputStream()
        {
            return m_inStream;
        }

        /**
         * Returns any exception that may have occurred during the call to
         * {@link URLConnection#getInputStream}.
         *
         * @return an exception object if the call was unsuccessful
         */
        public IOException getException()
        {
            return m_exception;
        }
    }

    /**
     * Thread implementation that handles
     * {@link URLConnection#getOutputStream} method invocation.
     */
    static class OutputStreamThread extends Thread
    {
        /**
         * This field is volatile so the polling thread sees the stream once run() stores it. It
         * stays null when the call fails.
         */
        private volatile OutputStream m_outStream = null;
        private volatile IOException m_exception = null;
        private boolean m_abandoned = false;
        private URLConnection m_conn = null;

        /**
         * Constructs an OutputStreamThread.
         *
         * @param conn the connected {@link URLConnection} object
         */
        public OutputStreamThread(URLConnection conn)
        {
            m_conn = conn;
        }

        /**
         * Method invoked as part of the Runnable interface.
         */
        public void run()
        {
            OutputStream outStream = null;
            try
            {
                outStream = m_conn.getOutputStream();
            }
            catch (IOException ioe)
            {
                m_exception = ioe;
                return;
            }
            synchronized (this)
            {
                if (!m_abandoned)
                {
                    m_outStream = outStream;
                    return;
                }
            }
            try
            {
                outStream.close();
            }
            catch (IOException ioe)
            { }
        }

        private synchronized void abandon()
        {
            m_abandoned = true;
            if (m_outStream != null)
            {
                try
                {
                    m_outStream.close();
                }
                catch (IOException ioe)
                { }
            }
        }

        /**
         * Returns a boolean value designating whether the call to
         * {@link URLConnection#getOutputStream} does not block.
         *
         * @return true if the connection is active
         */
        public boolean isConnected()
        {
            if (m_outStream != null)
                return true;
            return false;
        }

        /**
         * Returns a boolean value indicating whether an error occurred
         * during the call to {@link URLConnection#getOutputStream}.
         *
         * @return true if an error occurred
         */
        public boolean isError()
        {
            if (m_exception == null)
                return false;
            return true;
        }

        /**
         * Returns an output stream for URLConnection.
         *
         * @return a connected OutputStream
         */
        public OutputStream getOutputStream()
        {
            return m_outStream;
        }

        /**
         * Returns any exception that may have occurred during the call to
         * {@link URLConnection#getOutputStream}.
         *
         * @return an exception object if the call was unsuccessful
         */
        public IOException getException()
        {
            return m_exception;
        }
    }
}
