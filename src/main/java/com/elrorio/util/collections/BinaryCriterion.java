package com.elrorio.util.collections;

/**
 * Put into terms some condition between objects.<br>
 */
public interface BinaryCriterion
{

	boolean accepts(Object object1,
					Object object2);

}
