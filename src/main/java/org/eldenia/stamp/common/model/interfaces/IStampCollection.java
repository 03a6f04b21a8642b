package org.eldenia.stamp.common.model.interfaces;

import java.util.List;

import org.eldenia.util.common.model.Duplicable;
import org.eldenia.util.common.model.interfaces.IAbstractNamedObject;

/**
 * Defines the Stamp Collection and its interface for an <strong>ACTIVE</strong> stamp collection.
 * 
 */
public interface IStampCollection extends IAbstractNamedObject, Duplicable<IStampCollection> {

    /**
     * Gets the albums associated with the stamp collection (optional)
     * 
     * @return albums
     */
    public abstract List<Integer> getAlbums();

    /**
     * Sets the albums associated with the stamp collection.<br>
     * <strong>Note:</strong> Remember that even in a single album instance there can be multiple different albums<br>
     * to separate a single collection. For example: approval albums, on hand albums, etc. (optional)
     * 
     * @param ref
     */
    public abstract void setAlbums(List<Integer> ref);

    /**
     * This adds an album to the collection<br>
     * <strong>NOTE:</strong> This constructs the collection and will create a collection if this is not set to null
     * 
     * @param ref
     */
    public abstract void addAlbum(int ref);

    /**
     * This removes an album from the collection<br>
     * 
     * @param ref
     */
    public abstract void removeAlbum(int ref);

    /**
     * Determines whether this collection contains the album
     * 
     * @param ref
     * @return
     */
    public abstract boolean containsAlbum(int ref);

}
