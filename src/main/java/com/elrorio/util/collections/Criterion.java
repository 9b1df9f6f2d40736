package com.elrorio.util.collections;

/**
 * Put into terms some condition for object.<br>
 */
public interface Criterion
{

	boolean accepts(Object object);

}
