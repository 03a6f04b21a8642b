/*
 * Collects the string keys that stamp forms and beans use to name their fields, plus one integer
 * constant, extending the shared FormConstants. Classes implement the interface to use the keys
 * unqualified, as CatalogueNumberBean does when it tags validation messages with CATALOGUE,
 * CATALOGUENUMBER and CONDITION_CATALOGUE.
 */
package org.eldenia.stamp.common;

import org.eldenia.util.common.FormConstants;

public interface StampFormConstants extends FormConstants
{
	public static final String CATALOGUENUMBER_ID = "catalogueNumberID";
	public static final String CATALOGUENUMBER = "number";
	public static final String COUNTRY_REF = "countryRef";
	public static final String COUNTRIES = "countryRefs";
	public static final String CATEGORY_REF = "categoryRef";
	public static final String STAMP_COLLECTION_REF = "stampCollectionRef";
	public static final String STAMP_ID = "stampId";
	/**
	 * Names and values differ here: DENOMINATION holds "rate" and CURRENCY holds "code", so code
	 * matching on the key sees "rate", not the constant's name.
	 */
	public static final String DENOMINATION = "rate";
	public static final String CURRENCY = "code";
	public static final String ISSUE = "issue";
	public static final String GRADE = "grade";
	public static final String DEFECTS = "defects";
	public static final String CONDITION = "condition";
	// wantlist
	public static final int NO_WANTLIST = -1;
	
	public static final String DECEPTION = "deception";
	public static final String CERTIFICATION = "cert";

	public static final String OWNED = "owned";
	public static final String OWNERSHIP_ID = "ownershipID";
	public static final String OWNERSHIP = "ownership";
	public static final String CONDITION_OWNERSHIP = "ownershipCondition";
	public static final String CATALOGUECOUNT = "catalogueCount";
	public static final String CATALOGUETYPE = "catalogueType";
	public static final String CATALOGUEVALUE = "catValue";

	public static final String IMAGE_PATH = "img";
	public static final String CERTIFICATION_IMAGE = "certImg";
	/**
	 * CATALOGUE ("catalogueRef") and CONDITION_CATALOGUE ("catalogueCondition") are the keys
	 * CatalogueNumberBean.validate attaches to its missing-reference and missing-condition
	 * messages.
	 */
	public static final String CATALOGUE = "catalogueRef";
	public static final String CATALOGUE_NUMBERS = "catnumber";
	public static final String CONDITION_CATALOGUE = "catalogueCondition";
	public static final String ALBUM_REF = "albumRef";
	public static final String ALBUMS = "albumRefs";
	public static final String PRICE_PAID = "pricePaid";
	public static final String PURCHASE_DATE = "purchased";
	public static final String NOTES = "notes";

	public static final String ACTIVE_FLAG = "active";
	public static final String EXCLUDE_DECEPTION = "excludeDeception";
	
	public static final String ONLY_HAS_ACTIVE = "onlyHasActive";
	public static final String ONLY_HAS_ISSUES = "onlyHasIssues";
	public static final String WANTLIST = "wantList";
	public static final String WANTLIST_OR_ISSUES = "wantListWithIssues";
	public static final String REPORT_TYPE = "reportType";
	public static final String UNKNOWN = "unknown";
}
