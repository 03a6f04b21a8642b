/*
 * JUnit tests pin the model rules of PreferenceBean and ReferenceBean. Preferences are equal by
 * id, name and category, and their typed getters fall back to -1 on text they cannot parse.
 * References copy id and name from a CountryBean and are equivalent by id and class; a comparator
 * orders them by name.
 */
package org.eldenia.util.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eldenia.stamp.common.model.CountryBean;
import org.junit.Test;

public class CommonModelRulesTest {

	/**
	 * Sets the id separately, since the constructor takes only name, category and value.
	 */
	private static PreferenceBean pref(int id, String name, String category, String value) {
		PreferenceBean p = new PreferenceBean(name, category, value);
		p.setId(id);
		return p;
	}

	private static CountryBean country(int id, String name) {
		CountryBean c = new CountryBean();
		c.setId(id);
		c.setName(name);
		return c;
	}

	@Test
	public void preferencesAreEqualByIdNameAndCategoryNotValue() {
		PreferenceBean theme = pref(1, "theme", "ui", "dark");
		// Only the value differs here, so value takes no part in equals.
		assertTrue(theme.equals(pref(1, "theme", "ui", "light")));
		assertFalse(theme.equals(pref(2, "theme", "ui", "dark")));
		assertFalse(theme.equals(pref(1, "font", "ui", "dark")));
		assertFalse(theme.equals(pref(1, "theme", "window", "dark")));
		// The id key joins category and name with a dash: "ui" and "theme" give "ui-theme".
		assertEquals("ui-theme", theme.getIdKey());
	}

	@Test
	public void typedPreferenceValuesFallBackOnUnparsableText() {
		PreferenceBean p = pref(1, "n", "c", "42");
		assertEquals(42, p.getValueAsInt());
		assertEquals(42L, p.getValueAsLong());
		assertEquals(42.0, p.getValueAsDouble(), 0);
		assertFalse(p.getValueAsBoolean());

		p.setValue("1.5");
		// "1.5" fails integer parsing, so int and long give -1 while double still reads 1.5.
		assertEquals(-1, p.getValueAsInt());
		assertEquals(-1L, p.getValueAsLong());
		assertEquals(1.5, p.getValueAsDouble(), 0);

		p.setValue("TRUE");
		assertTrue(p.getValueAsBoolean());
		// "TRUE" counts as true regardless of case, but it is not a number, so double gives -1.0.
		assertEquals(-1.0, p.getValueAsDouble(), 0);
	}

	@Test
	public void unsetPreferenceValueGivesMinusOneForEveryNumberType() {
		PreferenceBean p = pref(1, "n", "c", null);
		assertEquals(-1, p.getValueAsInt());
		assertEquals(-1L, p.getValueAsLong());
		assertEquals(-1.0, p.getValueAsDouble(), 0);
	}

	@Test
	public void referencesMirrorTheirBeanAndAreEquivalentByIdAndClass() {
		ReferenceBean canada = ReferenceBean.create(country(3, "Canada"));
		ReferenceBean again = ReferenceBean.create(country(3, "Canada (old)"));
		// Each create call numbers its reference one higher than the call before; the plain
		// constructor leaves refId at 0.
		assertEquals(canada.getRefId() + 1, again.getRefId());
		assertEquals(0, new ReferenceBean(country(3, "Canada")).getRefId());
		assertEquals(3, canada.getId());
		assertEquals("Canada", canada.getName());

		assertTrue(canada.isEquivalent(again));
		assertFalse(canada.isEquivalent(new ReferenceBean(country(4, "Canada"))));
		// Same id 3 but an anonymous subclass, so the class check makes it not equivalent.
		assertFalse(canada.isEquivalent(new ReferenceBean(new CountryBean() {
			{
				setId(3);
			}
		})));
		try {
			canada.setId(4);
			fail("the id of a reference was set");
		} catch (UnsupportedOperationException expected) {
		}
	}

	@Test
	public void referencesSortByNameIgnoringCase() {
		ReferenceBean france = new ReferenceBean(country(1, "france"));
		ReferenceBean canada = new ReferenceBean(country(2, "Canada"));
		ReferenceBean unnamed = new ReferenceBean(country(3, null));
		List<ReferenceBean> refs = Arrays.asList(france, canada);
		Collections.sort(refs, new ReferenceBean.ReferenceBeanComparator());
		assertEquals(Arrays.asList(canada, france), refs);

		ReferenceBean.ReferenceBeanComparator cmp = new ReferenceBean.ReferenceBeanComparator();
		// A null name sorts before any name, and two null names compare equal.
		assertTrue(cmp.compare(unnamed, canada) < 0);
		assertTrue(cmp.compare(canada, unnamed) > 0);
		assertEquals(0, cmp.compare(unnamed, new ReferenceBean(country(4, null))));
		// A null reference compares as 0 rather than throwing.
		assertEquals(0, cmp.compare(canada, null));
	}
}
