package org.eldenia.stamp.common.model.interfaces;

import org.eldenia.stamp.common.model.CatalogueType;
import org.eldenia.util.common.currency.CurrencyCode;
import org.eldenia.util.common.model.Duplicable;
import org.eldenia.util.common.model.interfaces.IAbstractNamedObject;

/**
 * Defines a Catalogue and its interface for an <strong>ACTIVE</strong> stamp collection.
 * 
 */
public interface ICatalogue extends IAbstractNamedObject, Duplicable<ICatalogue> {

    /**
     * Lookup key for catalogue beans themselves.
     */
    public static final String DEFAULT_KEY = "CatalogueBean";
    /**
     * Kept distinct from DEFAULT_KEY so that a catalogue held only as a reference is looked up
     * separately from the full bean.
     */
    public static final String REFERENCE_KEY = "CatalogueBean_Reference";

    /**
     * Gets the fiscally bounded currency code a stamp was issued under
     * 
     * @return the code
     */
    public abstract CurrencyCode getCode();

    /**
     * Sets the fiscally bounded currency code a stamp was issued under
     * 
     * @param code
     */
    public abstract void setCode(final CurrencyCode code);

    /**
     * Gets the Issue that the Catalogue was published.
     * 
     * @return issue
     */
    public abstract int getIssue();

    /**
     * Sets the Issue that the Catalogue was published.
     * 
     * @param issue
     */
    public abstract void setIssue(final int issue);

    /**
     * Gets the Catalogue Type assigned to the stamp
     * 
     * @return
     */
    public abstract CatalogueType getType();

    /**
     * Sets the Catalogue Type assigned to the stamp
     * 
     * @param type
     */
    public abstract void setType(final CatalogueType type);

}
