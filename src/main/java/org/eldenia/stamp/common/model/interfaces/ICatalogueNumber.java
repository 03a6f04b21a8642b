package org.eldenia.stamp.common.model.interfaces;

import org.eldenia.stamp.common.model.CatalogueNumberBean;
import org.eldenia.stamp.common.model.Condition;
import org.eldenia.util.common.model.Duplicable;
import org.eldenia.util.common.model.interfaces.IAbstractObject;

/**
 * Defines a Catalogue Number and its interface for an <strong>ACTIVE</strong> stamp collection.
 * 
 */
public interface ICatalogueNumber extends IAbstractObject, Duplicable<ICatalogueNumber> {

    /**
     * Gets whether or not this catalogue number is in use
     * 
     * @return boolean
     */
    public abstract boolean isActive();

    /**
     * Gets whether or not this catalogue number is unknown If true that means <br>
     * this is a guess of a catalogue number. If false this is an assigned value.
     * 
     * @return boolean
     */
    public abstract boolean isUnknownValue();

    /**
     * Determine whether this catalogue same is equal in value from the provided catalogue <br>
     * This is a composite GETTER of the catalogue condition, catalogue number and catalogueref<br>
     * 
     * @param cn
     * @return
     */
    public abstract boolean equalsByValue(CatalogueNumberBean cn);

    /**
     * Sets whether or not this catalogue number is in use
     * 
     * @param active
     */
    public abstract void setActive(final boolean active);

    /**
     * Sets whether or not this catalogue number is unknown If true that means <br>
     * this is a guess of a catalogue number. If false this is an assigned value.
     * 
     * @param unknown
     */
    public abstract void setUnknownValue(final boolean unknown);

    /**
     * Gets the Catalogue Condition - <i>Example:</i>&nbsp;&nbsp;MNG, MNH, F, Used, etc
     * 
     * @return condition
     */
    public abstract Condition getCatalogueCondition();

    /**
     * Sets the Catalogue Condition - <i>Example:</i>&nbsp;&nbsp;MNG, MNH, F, Used, etc
     * 
     * @param catalogueCondition
     */
    public abstract void setCatalogueCondition(Condition catalogueCondition);

    /**
     * Gets the catalogue number
     * 
     * @return catalogue number
     */
    public abstract String getCatalogueNumber();

    /**
     * Sets catalogue number
     * 
     * @param number
     */
    public abstract void setCatalogueNumber(String number);

    /**
     * Gets the catalogue type reference or really it is the catalogue id<br>
     * <i>Reference</i> is used to point to a non-object, see the XStream configuration for lookup.
     * 
     * @return
     */
    public abstract int getCatalogueRef();

    /**
     * Sets the catalogue type reference or really it is the catalogue id<br>
     * <i>Reference</i> is used to point to a non-object, see the XStream configuration for lookup.
     * 
     * @param val
     */
    public abstract void setCatalogueRef(int val);

    /**
     * Gets the catalogue value - <i>typically called Cost Basis</i>
     * 
     * @return
     */
    public abstract double getCatalogueValue();

    /**
     * Sets the catalogue value - <i>typically called Cost Basis</i>
     * 
     * @param val
     */
    public abstract void setCatalogueValue(double val);

}
