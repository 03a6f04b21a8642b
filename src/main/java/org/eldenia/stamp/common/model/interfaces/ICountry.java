package org.eldenia.stamp.common.model.interfaces;

import org.eldenia.util.common.model.Duplicable;
import org.eldenia.util.common.model.interfaces.IAbstractNamedObject;

/**
 * Defines a Country and its interface for an <strong>ACTIVE</strong> stamp collection.
 * 
 */
public interface ICountry extends IAbstractNamedObject, Duplicable<ICountry> {

    /**
     * Lookup key for country beans, in the same form as the other model keys.
     */
    public static final String DEFAULT_KEY = "CountryBean";

}
