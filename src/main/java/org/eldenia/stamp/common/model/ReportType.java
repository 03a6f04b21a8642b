/*
 * Names the kinds of report a user can print. Each kind has a fixed resource path key and a
 * display text taken from a static ModelResource that setResource must supply before
 * getDisplayValue is called.
 */
package org.eldenia.stamp.common.model;

import org.eldenia.stamp.common.model.resources.ModelResource;

/**
 * Contains the data type identifiers used to specify what type of Report that a
 * user wants to print.
 * 
 */
public enum ReportType {
    CatalogueTotal, CostBasis, CashValue;

    private static ModelResource rbInfo;

    public static void setResource(ModelResource resource) {
        rbInfo = resource;
    }

    /**
     * These keys are constants in the code and don't depend on the resource, so they work before
     * setResource.
     */
    public String getResourcePath() {
        String path = null;
        switch (this) {
        case CatalogueTotal:
            path = "catalogueTotal";
            break;
        case CostBasis:
            path = "costBasis";
            break;
        case CashValue:
            path = "cashValue";
            break;
        }

        return path;
    }

    /**
     * Reads the text through the shared static resource, so every constant uses whatever
     * setResource last stored.
     */
    public String getDisplayValue() {
        String display = null;
        switch (this) {
        case CatalogueTotal:
            display = rbInfo.catalogueTotal();
            break;
        case CostBasis:
            display = rbInfo.costBasis();
            break;
        case CashValue:
            display = rbInfo.cashValue();
            break;
        }

        return display;
    }
}
