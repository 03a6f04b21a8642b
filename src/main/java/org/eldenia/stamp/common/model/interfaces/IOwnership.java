package org.eldenia.stamp.common.model.interfaces;

import java.util.Date;

import org.eldenia.stamp.common.model.Condition;
import org.eldenia.stamp.common.model.Grade;
import org.eldenia.stamp.common.model.StampDeception;
import org.eldenia.stamp.common.model.StampIssue;
import org.eldenia.util.common.currency.CurrencyCode;
import org.eldenia.util.common.model.Duplicable;
import org.eldenia.util.common.model.interfaces.IAbstractObject;

/**
 * Defines the Ownership and its interface for an <strong>ACTIVE</strong> stamp collection.
 * 
 */
public interface IOwnership extends IAbstractObject, Duplicable<IOwnership> {

    /**
     * Gets the deceptions of a stamp<br>
     * <strong>Example:</strong> Forgery, Reprint, etc
     * 
     * @return the deceptions
     */
    public abstract StampDeception getDeceptions();

    /**
     * Sets the deceptions of a stamp<br>
     * <strong>Example:</strong> Forgery, Reprint, etc
     * 
     * @param deceptions
     */
    public abstract void setDeceptions(final StampDeception deceptions);

    /**
     * Gets the issues of a stamp<br>
     * <strong>Example:</strong> Creases, Tears, etc
     * 
     * @return the issues
     */
    public abstract StampIssue getIssues();

    /**
     * Sets the issues of a stamp<br>
     * <strong>Example:</strong> Creases, Tears, etc
     * 
     * @param issues
     */
    public abstract void setIssues(final StampIssue issues);

    /**
     * Set to true if the stamp has an uploaded image.
     * 
     * @return the hasImg
     */
    public abstract boolean hasImg();

    /**
     * Gets the grade of the stamp
     * 
     * @return the grade
     */
    public abstract Grade getGrade();

    /**
     * Sets the grade of the stamp
     * 
     * @param grade
     */
    public abstract void setGrade(final Grade grade);

    /**
     * Gets the condition of the stamp
     * 
     * @return the condition
     */
    public abstract Condition getOwnershipCondition();

    /**
     * Sets the condition of the stamp
     * 
     * @param condition
     */
    public abstract void setOwnershipCondition(final Condition condition);

    /**
     * Gets the Purchase date
     * 
     * @return the purchased
     */
    public abstract Date getPurchased();

    /**
     * Sets the Purchase date
     * 
     * @param purchased
     */
    public abstract void setPurchased(final Date purchased);

    /**
     * Gets the purchased date as a string (optional)
     * 
     * @return the purchased
     */
    public abstract String getPurchasedString();

    /**
     * Sets the purchased date as a string (optional)
     * 
     * @param purchased
     */
    public abstract void setPurchasedString(final String purchased);

    /**
     * Gets the price paid or purchase price
     * 
     * @return the pricePaid
     */
    public abstract double getPricePaid();

    /**
     * Sets the price paid or purchase price
     * 
     * @param pricePaid
     */
    public abstract void setPricePaid(final double pricePaid);

    /**
     * Gets the filename of the image
     * 
     * @return the img
     */
    public abstract String getImg();

    /**
     * Sets the filename of the image
     * 
     * @param img
     */
    public abstract void setImg(final String img);

    /**
     * Gets the currency the stamp was purchased under
     * 
     * @return the code
     */
    public abstract CurrencyCode getCode();

    /**
     * Sets the currency the stamp was purchased under
     * 
     * @param code
     */
    public abstract void setCode(final CurrencyCode code);

    /**
     * Gets the notes associated with the stamp
     * 
     * @return the notes
     */
    public abstract String getNotes();

    /**
     * Sets the notes associated with the stamp
     * 
     * @param notes
     */
    public abstract void setNotes(final String notes);

    /**
     * Gets the album for this stamp
     * 
     * @return the album
     */
    public abstract int getAlbumRef();

    /**
     * Sets the album for this stamp
     * 
     * @param album
     */
    public abstract void setAlbumRef(final int album);

    /**
     * Gets the certificate of indemnity boolean
     * 
     * @return the cert
     */
    public abstract boolean isCert();

    /**
     * Sets the certificate of indemnity boolean
     * 
     * @param cert
     */
    public abstract void setCert(final boolean cert);

    /**
     * Gets the file name of the certificate of indemnity image
     * 
     * @return the certImg
     */
    public abstract String getCertImg();

    /**
     * Sets the file name of the certificate of indemnity image
     * 
     * @param certImg
     */
    public abstract void setCertImg(final String certImg);

}
