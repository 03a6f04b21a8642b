package org.eldenia.stamp.common.model;

import org.eldenia.stamp.common.model.interfaces.IAlbum;
import org.eldenia.stamp.common.model.interfaces.ICatalogue;
import org.eldenia.stamp.common.model.interfaces.ICountry;
import org.eldenia.stamp.common.model.interfaces.IStamp;
import org.eldenia.stamp.common.model.interfaces.IStampCollection;
import org.eldenia.util.common.model.interfaces.IAbstractObject;

/**
 * Generic static methods that pertain to this <code>IAbstractObject</code>
 * model.
 * 
 * 
 */
public class ModelUtilities {

	/**
	 * Tests for equivalence with an already managed instance.
	 * 
	 * @param object the object to be tested for equality
	 * @param clazz the type information about the managed class
	 * @param id the id number of the managed instance
	 * @return true if the given component is equivalent to this id, clazz
	 *         that is, they describe the same information set
	 * @throws UnsupportedOperationException
	 *             if the clazz parameter value has not yet been
	 *             implemented.
	 */
	public static boolean isEquivalent(IAbstractObject object,
			final Class<? extends IAbstractObject> clazz, int id) {

		// A null object always gives false.
		boolean value = false;
		if (object != null) {
			// An id mismatch returns false before the class is examined, so an unsupported clazz
			// throws only when the ids match.
			if (object.getId() != id) {
				value = false;
			} else {
				// clazz must be exactly one of these five interfaces; an implementing class such
				// as StampBean.class falls through to the exception, and a null clazz throws
				// NullPointerException.
				if (clazz.equals(IStampCollection.class)) {
					value = object instanceof IStampCollection;
				} else if (clazz.equals(IAlbum.class)) {
					value = object instanceof IAlbum;
				} else if (clazz.equals(ICountry.class)) {
					value = object instanceof ICountry;
				} else if (clazz.equals(IStamp.class)) {
					value = object instanceof IStamp;
				} else if (clazz.equals(ICatalogue.class)) {
					value = object instanceof ICatalogue;
				} else {
					throw new UnsupportedOperationException(
							"the class value of " + clazz.getName()
									+ " is not implemented.");
				}
			}
		}

		return value;
	}
}
