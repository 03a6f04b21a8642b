package org.eldenia.stamp.common.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

@Embeddable
public class StampIssue implements Serializable {
	private static final long serialVersionUID = 20101002L;
	@Column(name = "DEFECTS")
	@XmlAttribute(name = "defects")
	private int defect = IssueType.NoIssue.ordinal();

	public void setDefect(int d) {
		this.defect = d;
	}

	/**
	 * The field carries the XML attribute; the transient getter keeps JAXB from binding the
	 * property a second time.
	 */
	@XmlTransient
	public int getDefect() {
		return this.defect;
	}

	/**
	 * 
	 * @param issue
	 * @return A true value is returned if the given issue is set for this
	 *         defect.
	 */
	public boolean hasIssue(final IssueType issue) {
		return (issue == IssueType.NoIssue && defect == 0x0)
				|| ((issue != IssueType.NoIssue) && ((defect & getShift(issue)) == getShift(issue)));
	}

	/**
	 * @return the set of issues contained in the mask, the reverse function
	 *         of the setIssues method.
	 */
	public Set<IssueType> getIssues() {
		Set<IssueType> issues = new HashSet<IssueType>();
		for (IssueType t : IssueType.values()) {
			if (t != IssueType.NoIssue && hasIssue(t)) {
				issues.add(t);
			}
		}
		return issues;
	}

	private int getShift(IssueType issue) {
		// Same mapping as in StampDeception: Thin (ordinal 1) gives 2 and Heavy_Hinged (ordinal
		// 16) gives 65536.
		return 2 << (issue.ordinal() - 1);
	}

	public void add(final IssueType issue) {
		if (issue == IssueType.NoIssue) {
			clear();
		} else {
			this.defect |= getShift(issue);
		}
	}

	public void clear() {
		this.defect = IssueType.NoIssue.ordinal();
	}

	/**
	 * 
	 * @return true if this issue bitmask is empty.
	 */
	public boolean isEmpty() {
		return this.hasIssue(IssueType.NoIssue);
	}

	public void setIssues(final IssueType... issues) {
		clear();
		if (issues != null) {
			for (IssueType issue : issues) {
				add(issue);
			}
		}
	}

	public boolean remove(final IssueType issue) {
		if (this.hasIssue(issue)) {
			// remove(NoIssue) on an empty mask returns true and subtracts 2 << -1, which Java
			// shifts by 31, giving 0.
			this.defect -= getShift(issue);
			return true;
		} else {
			return false;
		}
	}

	public String toString() {
		return Integer.toString(this.defect);
	}
}
