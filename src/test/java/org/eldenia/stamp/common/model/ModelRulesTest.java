/*
 * Pins down rules of the stamp model beans. It covers how StampBean and OwnershipBean merge and
 * duplicate, how equals compares ids while equalsByValue compares content, and how
 * CatalogueNumberBean validates. It also checks that StampIssue and StampDeception keep their
 * flags as bit masks, and when ModelUtilities.isEquivalent accepts an object. The static builders
 * number, ownership and stamp set fixed values, so each test changes only what it examines.
 */
package org.eldenia.stamp.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;

import org.eldenia.stamp.common.StampFormConstants;
import org.eldenia.stamp.common.model.interfaces.ICountry;
import org.eldenia.stamp.common.model.interfaces.IOwnership;
import org.eldenia.stamp.common.model.interfaces.IStamp;
import org.eldenia.stamp.common.model.resources.ValidationResource;
import org.eldenia.util.common.status.StatusMessage;
import org.eldenia.util.common.status.ValidationStatus;
import org.junit.Test;

public class ModelRulesTest {

	/**
	 * Every number gets catalogue ref 3, condition USED and active, the fields validation asks
	 * for, so a built number passes validate.
	 */
	private static CatalogueNumberBean number(int id, String num, double value) {
		CatalogueNumberBean n = new CatalogueNumberBean();
		n.setId(id);
		n.setCatalogueNumber(num);
		n.setCatalogueValue(value);
		n.setCatalogueRef(3);
		n.setCatalogueCondition(Condition.USED);
		n.setActive(true);
		return n;
	}

	private static OwnershipBean ownership(int id, String notes, IssueType... issues) {
		OwnershipBean o = new OwnershipBean();
		o.setId(id);
		o.setNotes(notes);
		o.getIssues().setIssues(issues);
		// Every built ownership carries the Repaired deception, which the ownership merge test
		// expects to be copied.
		o.getDeceptions().setDeceptions(DeceptionType.Repaired);
		return o;
	}

	private static StampBean stamp(int id, boolean wantList, CatalogueNumberBean num, OwnershipBean... owners) {
		StampBean s = new StampBean();
		s.setId(id);
		s.setDenomination("5c");
		s.setDescription("Beaver");
		s.setCountryRef(7);
		s.setWantList(wantList);
		s.addCatalogueNumber(num);
		s.getOwnerships().addAll(Arrays.<IOwnership>asList(owners));
		return s;
	}

	@Test
	public void stampMergeUpdatesNumbersAndOwnershipsInPlace() {
		CatalogueNumberBean targetNumber = number(1, "1", 10);
		OwnershipBean targetOwner = ownership(1, "old", IssueType.Thin);
		StampBean target = stamp(4, false, targetNumber, targetOwner);
		StampBean source = stamp(4, false, number(2, "1a", 12.5), ownership(2, "new", IssueType.Tear));
		source.setDescription("Beaver, perf 12");

		assertSame(target, target.merge(source));
		assertEquals("Beaver, perf 12", target.getDescription());
		assertSame(targetNumber, target.getCatalogueNumbers().get(0));
		// equals compares ids, and the two numbers began with ids 1 and 2, so this shows that
		// merge copied the source's id into the kept object.
		assertTrue(targetNumber.equals(source.getCatalogueNumbers().get(0)));
		assertSame(targetOwner, target.getOwnerships().get(0));
		assertEquals("new", targetOwner.getNotes());
		// The issues are replaced, not combined: Thin is gone and only Tear remains.
		assertEquals(EnumSet.of(IssueType.Tear), targetOwner.getIssues().getIssues());

		// an owner-less stamp takes the source's ownerships; a different number count is refused
		StampBean empty = stamp(4, false, number(1, "1", 10));
		// A stamp with no ownerships takes the source's ownership objects themselves, not copies.
		empty.merge(source);
		assertSame(source.getOwnerships().get(0), empty.getOwnerships().get(0));
		// The source now has two numbers and the target one; neither is a want list, so merge must
		// throw IllegalStateException.
		source.addCatalogueNumber(number(3, "1b", 1));
		try {
			target.merge(source);
			fail("numbers of another count merged");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void newStampMergingAWantListCopiesItsNumbersAndIgnoresOwnerships() {
		StampBean wanted = stamp(9, true, number(5, "17", 3), ownership(6, "x"));
		StampBean fresh = new StampBean();

		// A new stamp merging a want-list stamp takes its id and flag and copies its numbers, but
		// does not take the ownerships.
		fresh.merge(wanted);

		assertEquals(9, fresh.getId());
		assertTrue(fresh.isWantList());
		assertNotSame(wanted.getCatalogueNumbers().get(0), fresh.getCatalogueNumbers().get(0));
		assertTrue(fresh.getCatalogueNumbers().get(0).equals(wanted.getCatalogueNumbers().get(0)));
		assertTrue(fresh.getOwnerships().isEmpty());
	}

	@Test
	public void storedStampMergingAWantListOfAnotherNumberCountTakesAllItsNumbers() {
		StampBean wanted = stamp(4, true, number(5, "17", 3));
		wanted.addCatalogueNumber(number(6, "18", 4));
		StampBean stored = stamp(4, false, number(1, "1", 10));
		// A stored stamp merging a want list takes the list's number count, growing to 2 here and
		// shrinking back to 1 below.
		stored.merge(wanted);
		assertEquals(2, stored.getCatalogueNumbers().size());
		assertTrue(stored.getCatalogueNumbers().get(1).equals(wanted.getCatalogueNumbers().get(1)));

		wanted.getCatalogueNumbers().remove(1);
		stored.merge(wanted);
		assertEquals(1, stored.getCatalogueNumbers().size());
		assertTrue(stored.getCatalogueNumbers().get(0).equals(wanted.getCatalogueNumbers().get(0)));
	}

	@Test
	public void stampDuplicateIsDeepAndEqualityIsById() {
		StampBean original = stamp(4, false, number(1, "1", 10), ownership(2, "n", IssueType.Thin));
		IStamp copy = original.duplicate();

		assertEquals(original, copy);
		// toString is the denomination and the description joined by a space.
		assertEquals("5c Beaver", copy.toString());
		assertNotSame(original.getCatalogueNumbers().get(0), copy.getCatalogueNumbers().get(0));
		assertTrue(original.getCatalogueNumbers().get(0).equals(copy.getCatalogueNumbers().get(0)));
		OwnershipBean copiedOwner = (OwnershipBean) copy.getOwnerships().get(0);
		assertNotSame(original.getOwnerships().get(0), copiedOwner);
		// Adding an issue to the copy must leave the original's issues as Thin alone, so the copy
		// has its own StampIssue.
		copiedOwner.getIssues().add(IssueType.Tear);
		assertEquals(EnumSet.of(IssueType.Thin), original.getOwnerships().get(0).getIssues().getIssues());

		StampBean other = stamp(5, false, number(1, "1", 10));
		assertFalse(original.equals(other));
		other.setId(4);
		other.setDescription("different");
		// Only the id counts for equality: the descriptions differ, yet the stamps are equal once
		// both ids are 4.
		assertTrue(original.equals(other));
	}

	@Test
	public void ownershipDuplicateHasOwnMasksAndMergeWritesIntoTheExistingOnes() {
		OwnershipBean original = ownership(3, "n", IssueType.Thin, IssueType.Creases);
		original.setPurchasedString("Mon Mar 04 00:00:00 UTC 2024");
		original.setPricePaid(2.5);

		OwnershipBean copy = (OwnershipBean) original.duplicate();
		assertNotSame(original.getIssues(), copy.getIssues());
		assertNotSame(original.getDeceptions(), copy.getDeceptions());
		assertEquals(original.getIssues().getDefect(), copy.getIssues().getDefect());
		assertEquals(original.getDeceptions().getDeception(), copy.getDeceptions().getDeception());
		assertEquals(original.getPurchased(), copy.getPurchased());
		assertEquals(2.5, copy.getPricePaid(), 0);

		OwnershipBean target = new OwnershipBean();
		StampIssue held = target.getIssues();
		StampDeception heldDeception = target.getDeceptions();
		target.merge(original);
		// merge writes into the issue and deception objects the target already holds, so
		// references taken before the merge see the new values.
		assertSame(held, target.getIssues());
		assertEquals(EnumSet.of(IssueType.Thin, IssueType.Creases), held.getIssues());
		assertEquals(EnumSet.of(DeceptionType.Repaired), heldDeception.getDeceptions());
		assertEquals(3, target.getId());
		assertEquals(original.getPurchased(), target.getPurchased());
	}

	@Test
	public void catalogueNumberValidateReportsEachMissingField() {
		// The validation messages are static, so they are reset to null in finally to keep the
		// other tests unaffected.
		CatalogueNumberBean.setValidationMessages(new ValidationResource() {
			public String validationErrorNoCatalogueRef() {
				return "no catalogue";
			}

			public String validationErrorEmptyCatalogueNumber() {
				return "no number";
			}

			public String validationErrorNoCondition() {
				return "no condition";
			}
		});
		try {
			CatalogueNumberBean n = new CatalogueNumberBean();
			// A new bean with an empty number has no catalogue ref and no condition, so one
			// message is expected for each of the three fields.
			n.setCatalogueNumber("");
			ValidationStatus status = n.validate();
			assertFalse(status.isSuccess());
			HashSet<String> found = new HashSet<String>();
			for (StatusMessage m : status.getMessages()) {
				found.add(m.getField() + "=" + m.getMessage());
			}
			assertEquals(new HashSet<String>(Arrays.asList(StampFormConstants.CATALOGUE + "=no catalogue",
					StampFormConstants.CATALOGUENUMBER + "=no number",
					StampFormConstants.CONDITION_CATALOGUE + "=no condition")), found);

			ValidationStatus ok = number(0, "12", 0).validate();
			assertTrue(ok.isSuccess());
			assertTrue(ok.getMessages().isEmpty());
		} finally {
			CatalogueNumberBean.setValidationMessages(null);
		}
	}

	@Test
	public void catalogueNumberEqualsByValueIgnoresIdAndToleratesTinyValueDifferences() {
		CatalogueNumberBean a = number(1, "12", 10.0);
		// A difference of 0.00005 is tolerated, but 10.001 at 913 is not.
		assertTrue(a.equalsByValue(number(2, "12", 10.00005)));
		assertFalse(a.equals(number(2, "12", 10.0)));
		assertTrue(a.equals(number(1, "12", 10.0)));
		assertFalse(a.equalsByValue(number(1, "12", 10.001)));
		assertFalse(a.equalsByValue(number(1, "12a", 10.0)));
		assertFalse(a.equalsByValue(number(1, null, 10.0)));
		// Two null numbers are equal by value, while null against "12" is not.
		assertTrue(number(1, null, 10.0).equalsByValue(number(1, null, 10.0)));
		CatalogueNumberBean mint = number(1, "12", 10.0);
		mint.setCatalogueCondition(Condition.MINT);
		assertFalse(a.equalsByValue(mint));
		// A null argument gives false rather than an exception.
		assertFalse(a.equalsByValue(null));
	}

	@Test
	public void issueMaskHoldsOneBitPerIssue() {
		StampIssue issue = new StampIssue();
		assertTrue(issue.isEmpty());
		issue.setIssues(IssueType.Thin, IssueType.Heavy_Hinged);
		// The mask is the OR of each issue's bit, here 2 | 65536 = 65538.
		assertEquals(2 | 65536, issue.getDefect());
		assertEquals(EnumSet.of(IssueType.Thin, IssueType.Heavy_Hinged), issue.getIssues());
		assertFalse(issue.hasIssue(IssueType.NoIssue));

		assertTrue(issue.remove(IssueType.Thin));
		assertFalse(issue.remove(IssueType.Thin));
		assertEquals(EnumSet.of(IssueType.Heavy_Hinged), issue.getIssues());
		// Adding NoIssue empties the mask, even though Heavy_Hinged was set.
		issue.add(IssueType.NoIssue);
		assertTrue(issue.isEmpty());
	}

	@Test
	public void deceptionMaskHoldsOneBitPerDeception() {
		StampDeception deception = new StampDeception();
		deception.setDeceptions(DeceptionType.Fake_Cancel, DeceptionType.Forgery);
		assertEquals(2 | 16, deception.getDeception());
		assertEquals(EnumSet.of(DeceptionType.Fake_Cancel, DeceptionType.Forgery), deception.getDeceptions());

		assertTrue(deception.remove(DeceptionType.Forgery));
		assertFalse(deception.remove(DeceptionType.Forgery));
		assertEquals(EnumSet.of(DeceptionType.Fake_Cancel), deception.getDeceptions());
		// Adding No_Deception empties the mask in the same way.
		deception.add(DeceptionType.No_Deception);
		assertTrue(deception.isEmpty());

		// bit 0 belongs to no deception: the mask is neither empty nor reports any
		deception.setDeception(1);
		assertFalse(deception.isEmpty());
		assertTrue(deception.getDeceptions().isEmpty());
	}

	@Test
	public void isEquivalentNeedsTheIdAndTheManagedInterface() {
		StampBean stamp = new StampBean();
		stamp.setId(5);

		// Accepts only a matching id together with a managed interface such as IStamp. Another
		// interface, another id or null gives false, and an implementing class with a matching id
		// throws UnsupportedOperationException.
		assertTrue(ModelUtilities.isEquivalent(stamp, IStamp.class, 5));
		assertFalse(ModelUtilities.isEquivalent(stamp, ICountry.class, 5));
		assertFalse(ModelUtilities.isEquivalent(stamp, IStamp.class, 6));
		assertFalse(ModelUtilities.isEquivalent(null, IStamp.class, 5));
		// an id mismatch answers before the class is looked at
		assertFalse(ModelUtilities.isEquivalent(stamp, StampBean.class, 6));
		try {
			ModelUtilities.isEquivalent(stamp, StampBean.class, 5);
			fail("an implementing class was accepted");
		} catch (UnsupportedOperationException expected) {
		}
	}
}
