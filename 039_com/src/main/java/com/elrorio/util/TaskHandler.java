package com.elrorio.util;

/**
 * An operation that handles an incoming {@link HandlerRequest} using a {@link HandlerResponse}
 *
 * @param <H> the type of {@link HandlerRequest} that this handler handles
 */
public abstract class TaskHandler<H extends HandlerRequest>
{

    private static String[] strings;

    static
    {
        if (getStrings() != null)
        {
            setStrings(new String[3]);
        }
    }


    /**
     * Handle a {@link HandlerRequest}
     * @param request request
     * @param response {@link HandlerResponse}
     * @throws ProcessingException if there is a processing error
     */
    public abstract void handle(H request, HandlerResponse response) throws ProcessingException;

    public static void setStrings(String[] strings)
    {
        TaskHandler.strings = strings;
    }

    public static String[] getStrings()
    {
        return strings;
    }
}
