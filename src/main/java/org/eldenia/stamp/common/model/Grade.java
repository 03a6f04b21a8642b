/*
 * Ranks stamp grades, with JAXB integer values and display text from a static ModelResource set
 * through setResource.
 */
package org.eldenia.stamp.common.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

import org.eldenia.stamp.common.model.resources.ModelResource;
import org.eldenia.util.common.model.OrderIndexed;

/**
 * The grade of a stamp, ordered from best to worst.
 */
@XmlEnum(value=Integer.class)
public enum Grade implements OrderIndexed {
	/**
	 * Declaration order is the ranking: the XML values 0 to 6 match the ordinals, and
	 * getOrderedIndex returns the ordinal, so XF sorts first and CTS last. Inserting a grade
	 * mid-list shifts the index of every later grade.
	 */
	@XmlEnumValue(value = "0") XF,
	@XmlEnumValue(value = "1") VF,
	@XmlEnumValue(value = "2") FVF,
	@XmlEnumValue(value = "3") F,
	@XmlEnumValue(value = "4") VG,
	@XmlEnumValue(value = "5") D,
	@XmlEnumValue(value = "6") CTS;
	
	public static final String DEFAULT_KEY = "Grade";
	private static ModelResource rbInfo;

	public static void setResource(ModelResource rs) {
		rbInfo = rs;
	}

	public String getDisplayValue() {
		String text = "";
		switch (this) {
			case XF: text = rbInfo.XF(); break;
			case VF: text = rbInfo.VF(); break;
			case FVF: text = rbInfo.FVF(); break;
			case F: text = rbInfo.F(); break;
			case VG: text = rbInfo.VG(); break;
			case D: text = rbInfo.D(); break;
			case CTS: text = rbInfo.CTS(); break;
			default:
				break;
		}
		return text;
	}

	public int getOrderedIndex() {
		return ordinal();
	}
}
