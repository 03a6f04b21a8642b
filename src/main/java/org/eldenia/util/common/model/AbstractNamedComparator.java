package org.eldenia.util.common.model;

import java.util.Comparator;

import org.eldenia.util.common.model.interfaces.IAbstractNamedObject;

/**
 * Utility that can use the compare to method of an IAbstractNamedObject from a basic Object
 * comparison.
 */
public class AbstractNamedComparator implements Comparator<IAbstractNamedObject> {

	@Override
	public int compare(IAbstractNamedObject obj1, IAbstractNamedObject obj2) {
		// Delegates to the first argument's compareTo; a null first argument throws
		// NullPointerException.
		return obj1.compareTo(obj2);
	}

}
