/*
 * Declares one String-returning method per model constant, grouped by the comment headings into
 * stamp conditions, catalogue types with short and long text forms, grading columns, stamp issues,
 * stamp deceptions and value types. The interface only names these texts; each implementing class
 * decides what string each method returns, so callers can fetch a label for a model value without
 * knowing where the text comes from.
 */
package org.eldenia.stamp.common.model.resources;

/**
 * Model specific EnumSet defintions
 * 
 */
public interface ModelResource {

    // Stamp Collection
    public abstract String MINT();

    public abstract String MINT_NH();

    public abstract String USED();

    public abstract String USED_CTO();

    // Euro
    public abstract String MINT_NG();

    public abstract String USED_FISCALLY();

    // Catalogue Types
    // Simple Stamp Catalogues
    public abstract String STANLEY_GIBBONS();

    public abstract String SCOTT();

    public abstract String MINKUS();

    public abstract String FACIT();

    public abstract String OTHER();

    public abstract String BRIDGER_KAY();

    // Longtext
    public abstract String STANLEY_GIBBONS_LONGTEXT();

    public abstract String SCOTT_LONGTEXT();

    public abstract String MINKUS_LONGTEXT();

    public abstract String FACIT_LONGTEXT();

    public abstract String OTHER_LONGTEXT();

    /**
     * This long-text group also covers DARNELL, whose short form is declared under the next
     * heading, so every short catalogue method has a matching _LONGTEXT method.
     */
    public abstract String DARNELL_LONGTEXT();

    public abstract String BRIDGER_KAY_LONGTEXT();

    // VanDam Stamp Catalogues
    public abstract String DARNELL();

    /**
     * VAN_DAM keeps its long text next to it rather than in the group above.
     */
    public abstract String VAN_DAM();

    public abstract String VAN_DAM_LONGTEXT();

    // Column Types
    public abstract String XF();

    public abstract String VF();

    public abstract String FVF();

    public abstract String F();

    public abstract String VG();

    public abstract String D();

    public abstract String CTS();

    // Stamp Issue
    public abstract String NoIssue();

    public abstract String Thin();

    public abstract String Tear();

    public abstract String Paper_Toning();

    public abstract String Creases();

    public abstract String Scuff();

    public abstract String Pinhole();

    public abstract String Short_Perforation();

    public abstract String Stunted_Perforation();

    public abstract String Clipped();

    public abstract String Fading();

    public abstract String Bleeding();

    public abstract String Color_Changeling();

    public abstract String Gum_Cracking();

    public abstract String Gum_Toning();

    public abstract String Heavy_Hinged();

    public abstract String Inkstain();

    // Stamp Deception
    public abstract String No_Deception();

    public abstract String Fake_Cancel();

    public abstract String Fake_Overprint();

    public abstract String Fiscal_Removed();

    public abstract String Forgery();

    public abstract String Forgery_Likely();

    public abstract String Repaired();

    public abstract String Reprint();

    // Value Types
    public abstract String catalogueTotal();

    /**
     * ICatalogueNumber describes its catalogue value as what is typically called the cost basis,
     * so this label goes with that figure.
     */
    public abstract String costBasis();

    public abstract String cashValue();

}
