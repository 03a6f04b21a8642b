package org.eldenia.stamp.common.model.interfaces;

import java.util.List;

import org.eldenia.util.common.model.Duplicable;
import org.eldenia.util.common.model.interfaces.IAbstractObject;

/**
 * Defines a Stamp and its interface for an <strong>ACTIVE</strong> stamp collection.
 */
public interface IStamp extends IAbstractObject, Duplicable<IStamp> {

    /**
     * Checks whether or not this stamp is a want list item.
     * 
     * @return
     */
    public abstract boolean isWantList();

    /**
     * Sets the boolean flag whether the stamp is or is not a want list item.
     * 
     * @param wantlist
     */
    public abstract void setWantList(boolean wantlist);

    /**
     * Gets the country for this stamp
     * 
     * @return the country
     */
    public abstract int getCountryRef();

    /**
     * Sets the country for this stamp
     * 
     * @param c
     */
    public abstract void setCountryRef(int c);

    /**
     * Gets copies of the stamps owned
     * 
     * @return the ownerships
     */
    public abstract List<IOwnership> getOwnerships();

    /**
     * Sets copies of the stamps owned<br>
     * <strong>Note:</strong> This is optional. If unset nothing is saved, and the stamp is considered unowned.
     * 
     * @param ownerships
     */
    public abstract void setOwnerships(List<IOwnership> ownerships);

    /**
     * Gets the description of the stamp (optional)
     * 
     * @return the description
     */
    public abstract String getDescription();

    /**
     * Sets the description of the stamp (optional)
     * 
     * @param description
     */
    public abstract void setDescription(final String description);

    /**
     * Gets the stamp denomination (optional)
     * 
     * @return the denomination
     */
    public abstract String getDenomination();

    /**
     * Sets the stamp denomination (optional)
     * 
     * @param denomination
     */
    public abstract void setDenomination(final String denomination);

    /**
     * Gets the catalogue numbers for the stamp
     * 
     * @return the catalogueNumbers
     */
    public abstract List<ICatalogueNumber> getCatalogueNumbers();

    /**
     * Sets the catalogue numbers for the stamp
     * 
     * @param catalogueNumbers
     */
    public abstract void setCatalogueNumbers(final List<ICatalogueNumber> catalogueNumbers);

    /**
     * Adds a catalogue number to the collection of stamps. <br>
     * <i>This will NOT replace if the catalogue number, only if the reference number</i> <br>
     * <strong>Two catalogue numbers can exists simultaneously, but they cannot be from the same catalogue ref.</strong>
     * 
     * @param item
     */
    public abstract void addCatalogueNumber(ICatalogueNumber item);

    /**
     * Gets the catalogue number by the catalogue reference
     * 
     * @param reference
     * @return ICatalogueNumber
     */
    public abstract ICatalogueNumber getCatalogueNumberByCatalogue(int reference);

    /**
     * Gets the catalogue number given the Id
     * 
     * @param id
     * @return ICatalogueNumber
     */
    public abstract ICatalogueNumber getCatalogueNumberById(int id);

    /**
     * This is a convenience method to grab the Catalogue Number that is to be used for display purposes<br>
     * in the UI For the table model and being able to bind to a single object for tables. <br>
     * 
     * @return
     */
    public abstract ICatalogueNumber getActiveCatalogueNumber();

}
