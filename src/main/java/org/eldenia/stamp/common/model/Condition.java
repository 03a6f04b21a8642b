/*
 * Enumerates stamp conditions. They are serialised for JAXB by their XmlEnumValue integers and
 * shown using text from a static ModelResource set through setResource. getOrderedIndex gives a
 * sort order that is independent of both declaration order and XML value.
 */
package org.eldenia.stamp.common.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

import org.eldenia.stamp.common.model.resources.ModelResource;
import org.eldenia.util.common.model.OrderIndexed;

/**
 * The condition of a stamp, either as listed for a catalogue number
 * or as determined by the user for an owned stamp.
 * @see CatalogueNumberBean
 */
@XmlEnum(value=Integer.class)
public enum Condition implements OrderIndexed {
	@XmlEnumValue(value = "0") MINT,
	@XmlEnumValue(value = "1") MINT_NH,
	@XmlEnumValue(value = "2") USED,
	@XmlEnumValue(value = "3") USED_CTO,
	@XmlEnumValue(value = "4") MINT_NG,
	@XmlEnumValue(value = "5") USED_FISCAL;

	public static final String DEFAULT_KEY = "Condition";
	private static ModelResource rbInfo;
	
	public static void setResource(ModelResource rs) {
		rbInfo = rs;
	}
	
	public static String getDefaultKey() {
		return Condition.DEFAULT_KEY;
	}
	
	public int getOrderedIndex() {
		int order = 0;
		// Sorting by this index puts the mint forms first, then the used ones: MINT_NH 0, MINT 1,
		// MINT_NG 2, USED 3, USED_CTO 4, USED_FISCAL 5. MINT_NG is declared and stored as 4.
		switch (this) {
		 	case MINT: order = 1; break;
			case MINT_NH: order = 0; break;
			case USED: order = 3; break;
			case USED_CTO: order = 4; break;
			case MINT_NG: order = 2; break;
			case USED_FISCAL: order = 5; break;
			default:
				break;
		}
		return order;
	}
	
	public String getDisplayValue() {
		String text = "";
		switch (this) {
		 	case MINT: text = rbInfo.MINT(); break;
			case MINT_NH: text = rbInfo.MINT_NH(); break;
			case USED: text = rbInfo.USED(); break;
			case USED_CTO: text = rbInfo.USED_CTO(); break;
			case MINT_NG: text = rbInfo.MINT_NG(); break;
			// USED_FISCAL reads the resource text named USED_FISCALLY.
			case USED_FISCAL: text = rbInfo.USED_FISCALLY(); break;
			default:
				break;
		}
		return text;
	}
}
