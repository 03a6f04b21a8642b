/*
 * Keeps a set of DeceptionType flags in a single int, which is persisted as the DECEPTION column
 * and as the XML attribute deception. Each type other than No_Deception owns one bit given by
 * getShift, and a mask of 0 means No_Deception. Adding No_Deception clears the mask.
 */
package org.eldenia.stamp.common.model;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Represents the deceptions found in a stamp. These values are stored in a
 * bitmask as an integer.
 * 
 */
@Embeddable
public class StampDeception implements Serializable {
	private static final long serialVersionUID = 20101002L;
	@Column(name = "DECEPTION")
	@XmlAttribute(name = "deception")
	private int deception = DeceptionType.No_Deception.ordinal();

	public void setDeception(int d) {
		this.deception = d;
	}

	@XmlTransient
	public int getDeception() {
		return this.deception;
	}

	public boolean hasDeception(final DeceptionType issue) {
		return (issue == DeceptionType.No_Deception && deception == 0x0)
				|| ((issue != DeceptionType.No_Deception) && ((deception & getShift(issue)) == getShift(issue)));
	}

	/**
	 * @return the set of deception types contained in the mask.
	 */
	public Set<DeceptionType> getDeceptions() {
		// The result leaves out No_Deception, so a mask of 0 gives an empty set.
		EnumSet<DeceptionType> deceptions = EnumSet.noneOf(DeceptionType.class);
		for (DeceptionType t : DeceptionType.values()) {
			if (t != DeceptionType.No_Deception && hasDeception(t)) {
				deceptions.add(t);
			}
		}

		return deceptions;
	}

	private int getShift(final DeceptionType deception) {
		// A flag's bit is 2 << (ordinal - 1): ordinal 1 gives 2 and ordinal 3 gives 8, so bit 1 is
		// never used.
		return 2 << (deception.ordinal() - 1);
	}

	public void add(final DeceptionType issue) {
		if (issue == DeceptionType.No_Deception) {
			clear();
		} else {
			this.deception |= getShift(issue);
		}
	}

	public void clear() {
		deception = DeceptionType.No_Deception.ordinal();
	}

	public boolean isEmpty() {
		return this.hasDeception(DeceptionType.No_Deception);
	}

	public void setDeceptions(final DeceptionType... issues) {
		// Clearing first makes the mask hold exactly the given flags. A No_Deception among them
		// wipes out the flags listed before it.
		clear();
		if (issues != null) {
			for (DeceptionType issue : issues) {
				add(issue);
			}
		}
	}

	public boolean remove(final DeceptionType issue) {
		if (hasDeception(issue)) {
			// For a flag that is set, subtracting its bit clears just that bit and no others.
			deception -= getShift(issue);
			return true;
		} else {
			return false;
		}
	}

	public String toString() {
		return Integer.toString(deception);
	}
}
