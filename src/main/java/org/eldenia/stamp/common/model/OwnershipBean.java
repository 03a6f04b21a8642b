/*
 * Holds one ownership record of a stamp: its grade, condition, purchase date and price, currency,
 * album reference, certificate and defect and deception masks. duplicate builds a new bean with
 * fresh mask holders, while merge copies every value of another IOwnership into this bean in place
 * and returns it. The purchase date is kept as both a Date and a string. The setters keep the two
 * in step, and getPurchased parses the string lazily when only the string is present.
 */
package org.eldenia.stamp.common.model;

import java.util.Date;

import org.eldenia.stamp.common.model.interfaces.IOwnership;
import org.eldenia.util.common.currency.CurrencyCode;
import org.eldenia.util.common.model.AbstractBean;

public class OwnershipBean extends AbstractBean implements IOwnership {

    /**
     * The getters create both mask holders on first use, so getIssues and getDeceptions never
     * return null.
     */
    StampIssue issues = null;
    StampDeception deceptions = null;
    private Grade grade;
    private Condition ownershipCondition;
    private String notes;
    private Date purchased;
    private String purchasedString;
    private double pricePaid = 0.00d;
    private String img;
    private CurrencyCode code = null;
    private int albumRef = -1;
    private boolean cert = false;
    private String certImg;

    public StampDeception getDeceptions() {
	if (deceptions == null) {
	    deceptions = new StampDeception();
	}
	return deceptions;
    }

    public void setDeceptions(StampDeception deceptions) {
	this.deceptions = deceptions;
    }

    public StampIssue getIssues() {
	if (issues == null) {
	    issues = new StampIssue();
	}
	return issues;
    }

    public void setIssues(StampIssue issues) {
	this.issues = issues;
    }

    public boolean hasImg() {
	return img != null;
    }

    public Grade getGrade() {
	return grade;
    }

    public void setGrade(Grade g) {
	this.grade = g;
    }

    public Condition getOwnershipCondition() {
	return ownershipCondition;
    }

    public void setOwnershipCondition(Condition condition) {
	this.ownershipCondition = condition;
    }

    public Date getPurchased() {
	// The string is parsed with Date.parse only when no Date is cached, and the result is cached.
	// An unparsable string makes Date.parse throw IllegalArgumentException here rather than in the
	// setter.
	if (this.purchased == null && purchasedString != null) {
	    this.purchased = new Date(Date.parse(purchasedString));
	}
	return this.purchased;
    }

    @Override
    public String getPurchasedString() {
	return purchasedString;
    }

    @Override
    public void setPurchasedString(String p) {
	this.purchasedString = p;
	// Drops the cached Date so that the next getPurchased parses the new string instead of
	// returning the old date.
	this.purchased = null;
    }

    public void setPurchased(Date d) {
	this.purchased = d;
	if (d != null) {
	    // Rewrites the string from the Date so that getPurchasedString and getPurchased describe
	    // the same value.
	    this.purchasedString = d.toString();
	} else {
	    this.purchasedString = null;
	}
    }

    public double getPricePaid() {
	return pricePaid;
    }

    public void setPricePaid(double price) {
	this.pricePaid = price;
    }

    public String getImg() {
	return img;
    }

    public void setImg(String img) {
	this.img = img;
    }

    @Override
    public CurrencyCode getCode() {
	return code;
    }

    @Override
    public void setCode(CurrencyCode code) {
	this.code = code;
    }

    @Override
    public String getNotes() {
	return notes;
    }

    @Override
    public void setNotes(String notes) {
	this.notes = notes;
    }

    @Override
    public int getAlbumRef() {
	return albumRef;
    }

    @Override
    public void setAlbumRef(int id) {
	this.albumRef = id;
    }

    @Override
    public boolean isCert() {
	return cert;
    }

    @Override
    public void setCert(boolean toggle) {
	this.cert = toggle;
    }

    @Override
    public String getCertImg() {
	return certImg;
    }

    @Override
    public void setCertImg(String img) {
	this.certImg = img;
    }

    public IOwnership duplicate() {
	final OwnershipBean owner = new OwnershipBean();
	owner.setId(this.getId());
	owner.setAlbumRef(this.getAlbumRef());
	owner.setCert(this.isCert());
	owner.setCertImg(this.getCertImg());
	owner.setCode(this.getCode());
	owner.setGrade(this.getGrade());
	owner.setImg(this.getImg());
	// New holders are made so that the copy shares no mask object with this bean, and a later
	// change to either bean's flags leaves the other alone.
	final StampIssue issue = new StampIssue();
	issue.setDefect(this.getIssues().getDefect());
	owner.setIssues(issue);

	final StampDeception deception = new StampDeception();
	deception.setDeception(this.getDeceptions().getDeception());
	owner.setDeceptions(deception);

	owner.setNotes(this.getNotes());
	owner.setOwnershipCondition(this.getOwnershipCondition());
	owner.setPricePaid(this.getPricePaid());
	// getPurchased may parse the string first, and setPurchased then rebuilds the copy's string
	// from that Date.
	owner.setPurchased(this.getPurchased());
	return owner;
    }

    public IOwnership merge(final IOwnership source) {
	// The id is copied too, so after the merge this bean stands for the same record as the source.
	this.setId(source.getId());
	this.setAlbumRef(source.getAlbumRef());
	this.setCert(source.isCert());
	this.setCertImg(source.getCertImg());
	this.setCode(source.getCode());
	this.setGrade(source.getGrade());
	this.setImg(source.getImg());
	// Writes into this bean's existing holders, which are created lazily if absent, instead of
	// replacing them, so any caller still holding those objects sees the new flags.
	this.getIssues().setDefect(source.getIssues().getDefect());
	this.getDeceptions().setDeception(source.getDeceptions()
		.getDeception());
	this.setNotes(source.getNotes());
	this.setOwnershipCondition(source.getOwnershipCondition());
	this.setPricePaid(source.getPricePaid());
	this.setPurchased(source.getPurchased());
	return this;
    }

    public IOwnership newInstance() {
	return new OwnershipBean();
    }
}
