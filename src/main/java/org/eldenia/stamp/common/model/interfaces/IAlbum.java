package org.eldenia.stamp.common.model.interfaces;

import java.util.List;

import org.eldenia.util.common.model.Duplicable;
import org.eldenia.util.common.model.interfaces.IAbstractNamedObject;

/**
 * Defines an Album and its interface for an <strong>ACTIVE</strong> stamp collection.
 *
 */
public interface IAlbum extends IAbstractNamedObject, Duplicable<IAlbum> {

    /**
     * Lookup key for album beans. Per setCountries, a null country list means the album holds
     * every country, so code reading getCountries must not treat null as an empty album.
     */
    public static final String DEFAULT_KEY = "AlbumBean";

    /**
     * Gets the Stamp Collection Reference <br>
     * <i><strong>Example:</strong> Books, Binders, etc</i>
     * 
     * @return the reference
     */
    public abstract int getStampCollectionRef();

    /**
     * Sets the Stamp Collection Reference <br>
     * <i><strong>Example:</strong> Books, Binders, etc</i>
     * 
     * @param ref
     */
    public abstract void setStampCollectionRef(int ref);

    /**
     * Adds a country reference to this album
     * 
     * @param country
     */
    public abstract void addCountry(int country);

    /**
     * Removes a country reference from this album
     * 
     * @param country
     */
    public abstract void removeCountry(int country);

    /**
     * Sets the list of countries (typically used only from the model)<br>
     * <strong>NOTE:</strong> If this is set to null, means it has ALL countries. <br>
     * Individual country references must be made after model is saved.
     * 
     * @param countries
     */
    public abstract void setCountries(List<Integer> countries);

    /**
     * Gets an unmodifiable lits of countries. Using <strong>add</strong> or <strong>remove</strong>
     * country are the only methods you can use to modify this list.
     * 
     * @return the list of countries
     */
    public abstract List<Integer> getCountries();

    /**
     * Checks to see if the country is present in this album
     * 
     * @param country
     * @return
     */
    public abstract boolean hasCountry(int country);

}
