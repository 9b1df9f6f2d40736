package com.elrorio.util;

/**
 * {@link RuntimeException} that carries a label.
 */
public class LabeledException extends RuntimeException
{

    private final String label;

    /**
     * Create a new instance
     * @param label The label to associate with this exception
     */
    public LabeledException(String label)
    {
        this.label = label;
    }

    /**
     * Get the label associated with this exception.
     * @return {@link #label}
     */
    public String getLabel()
    {
        return label;
    }
}
