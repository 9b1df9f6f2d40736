package com.elrorio.util.service;

import com.elrorio.util.event.AbstractEvent;

/**
 *  Abstract base class for a <tt>Service</tt>.
 *  <br><br>
 *  Type parameters:  <tt>T</tt> - The context type.
 *
 * @see     com.elrorio.util.service.Service
 */

@SuppressWarnings("UnusedDeclaration")
public abstract class AbstractService<T> implements Service<T> {
    // Class Header ---------------------------------------------------

    public static int counter;

    private static final String[] encodedStrings =
            {xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars(""))};



    // Converts the encoded text to chars, adjusting single-character values
    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 7;
        }
        return chars;
    }
    // XORs each char with a key cycling over five values
    private static String xorDecode(char[] string) {
        char[] chars = string;
        {
            final int length = chars.length;
            final char[] chars1 = chars;
            for (int i = 0; i < length; i++) {
                char[] chars2 = chars1;
                int i1 = i;

                int key;
                switch (i % 5) {
                    case 0:
                        key = 51;
                        break;
                    case 1:
                        key = 107;
                        break;
                    case 2:
                        key = 34;
                        break;
                    case 3:
                        key = 125;
                        break;
                    default:
                        key = 7;
                        break;
                }


                chars2[i1] ^= key;
            }
        }

        return new String(chars).intern();
    }

    // Instance Variables ---------------------------------------------

    protected State state = State.STOPPED;

    protected T context;

    // Constructors ---------------------------------------------------

    protected AbstractService() {
    }

    // Public ---------------------------------------------------------

    /**
     *  Returns <tt>true</tt> if this service is started.
     *
     *  @return True if this service is started.
     */
    public synchronized boolean isStarted() {
        return state == State.STARTED;
    }



    @SuppressWarnings("unchecked")
    public synchronized <S extends Service<T>> S start(T context) throws ServiceException {
        int count = counter;

        assertNotStarted();
        assertNotDisposed();

        this.context = context;

        try {
            actualStart();
            state = State.STARTED;
        } catch (Exception e) {
            throw new ServiceException(encodedStrings[3], e);
        }

        if (AbstractEvent.counter != 0) {
            counter = ++count;
        }

        return (S)this;
    }

    /**
     *  Stops this service.
     */
    @SuppressWarnings("unchecked")
    public synchronized <S extends Service<T>> S stop() {
        if (!isStarted()) {
            return (S)this;
        }

        state = State.STOPPED;
        actualStop();

        return (S)this;
    }

    /**
     *  Disposes of this service; includes full shutdown.
     */
    public synchronized void dispose() {
        if (state == State.DISPOSED) {
            return;
        }

        if (state == State.STARTED) {
            stop();
        }

        state = State.DISPOSED;
        actualDispose();
    }

    @Override
    public String toString() {
        return encodedStrings[1] + state + '}';
    }

    // Protected ------------------------------------------------------

    /**
     *  Actually starts the service.
     *
     *  @throws Exception When a problem occurs while starting.
     */
    protected void actualStart() throws Exception {
        // empty
    }

    /**
     *  Actually stops the service.
     */
    protected void actualStop() {
        // empty
    }

    /**
     *  Actually disposes of the service.
     */
    protected void actualDispose() {
        // empty
    }

    /**
     *  Asserts that this service is not started.
     *
     *  @throws ServiceException When this service is started.
     */
    protected void assertNotStarted() throws ServiceException {
        if (isStarted()) {
            throw new ServiceException(encodedStrings[2]);
        }
    }

    /**
     *  Asserts that this service is not disposed.
     *
     *  @throws ServiceException When this service is disposed.
     */
    protected void assertNotDisposed() throws ServiceException {
        if (state == State.DISPOSED) {
            throw new ServiceException(encodedStrings[0]);
        }
    }
}
