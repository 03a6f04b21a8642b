/*
 * Names the kinds of deception a stamp may show, with display text drawn from a static
 * ModelResource installed by setResource.
 */
package org.eldenia.stamp.common.model;

import org.eldenia.stamp.common.model.resources.ModelResource;

/**
 * Kinds of deception a stamp may show.
 */
public enum DeceptionType {
	No_Deception,
	Fake_Cancel,
	Fake_Overprint,
	Fiscal_Removed,
	Forgery,
	Forgery_Likely,
	Repaired,
	Reprint;
	
	private static ModelResource rbInfo;
	
	public static void setResource(ModelResource rs) {
		rbInfo = rs;
	}
	
	public String getDisplayValue() {
		String text = "";
		// No_Deception has no case and falls to default, so its display value is the empty string.
		switch (this) {
		 	case Fake_Cancel: text = rbInfo.Fake_Cancel(); break;
			case Fake_Overprint: text = rbInfo.Fake_Overprint(); break;
			case Fiscal_Removed: text = rbInfo.Fiscal_Removed(); break;
			case Forgery: text = rbInfo.Forgery(); break;
			case Forgery_Likely: text = rbInfo.Forgery_Likely(); break;
			case Repaired: text = rbInfo.Repaired(); break;
			case Reprint: text = rbInfo.Reprint(); break;
			default:
				break;
		}
		return text;
	}
}
