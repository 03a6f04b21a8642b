package org.eldenia.util.common.model;

/**
 * Interface for all objects that can be numerically ordered.
 */
public interface OrderIndexed {
	/**
	 * @return integer ordered index.
	 */
	public int getOrderedIndex();
}
