/*
 * Lists the kinds of defect a stamp can have and gives each a display text from a shared
 * ModelResource. setResource must be called before getDisplayValue, because the lookup goes
 * through the static field and a null resource throws a NullPointerException. NoIssue has no case
 * in the switch, so its display value is the empty string.
 */
package org.eldenia.stamp.common.model;

import org.eldenia.stamp.common.model.resources.ModelResource;

/**
 * Represents an issue or defect found in a stamp. This can be something like
 * <ul>
 * <li>a tear</li>
 * <li>an inkstain</li>
 * <li>faded</li>
 * </ul>
 * 
 * These values are stored in a bitmask as an integer.
 * 
 */
public enum IssueType {

    /**
     * Constant order is part of the stored data: StampIssue turns an ordinal into a mask bit as 2
     * << (ordinal - 1), so Thin (1) is 2 and Tear (2) is 4. Reordering or inserting constants
     * changes what saved masks mean.
     */
    NoIssue, Thin, Tear, Paper_Toning, Creases, Scuff, Pinhole, Short_Perforation, Stunted_Perforation, Clipped, Fading, Bleeding, Inkstain, Color_Changeling, Gum_Cracking, Gum_Toning, Heavy_Hinged;

    /**
     * One static resource serves every constant, so a later setResource call changes the text of
     * all of them.
     */
    private static ModelResource rbInfo;

    public static void setResource(ModelResource resource) {
        rbInfo = resource;
    }

    public String getDisplayValue() {
        String text = "";
        switch (this) {
        case Bleeding:
            text = rbInfo.Bleeding();
            break;
        case Clipped:
            text = rbInfo.Clipped();
            break;
        case Color_Changeling:
            text = rbInfo.Color_Changeling();
            break;
        case Creases:
            text = rbInfo.Creases();
            break;
        case Fading:
            text = rbInfo.Fading();
            break;
        case Gum_Cracking:
            text = rbInfo.Gum_Cracking();
            break;
        case Gum_Toning:
            text = rbInfo.Gum_Toning();
            break;
        case Paper_Toning:
            text = rbInfo.Paper_Toning();
            break;
        case Pinhole:
            text = rbInfo.Pinhole();
            break;
        case Scuff:
            text = rbInfo.Scuff();
            break;
        case Short_Perforation:
            text = rbInfo.Short_Perforation();
            break;
        case Stunted_Perforation:
            text = rbInfo.Stunted_Perforation();
            break;
        case Tear:
            text = rbInfo.Tear();
            break;
        case Thin:
            text = rbInfo.Thin();
            break;
        case Heavy_Hinged:
            text = rbInfo.Heavy_Hinged();
            break;
        case Inkstain:
            text = rbInfo.Inkstain();
            break;
        }

        return text;
    }
}
