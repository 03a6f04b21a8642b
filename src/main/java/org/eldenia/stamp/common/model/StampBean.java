package org.eldenia.stamp.common.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eldenia.stamp.common.model.interfaces.ICatalogueNumber;
import org.eldenia.stamp.common.model.interfaces.IOwnership;
import org.eldenia.stamp.common.model.interfaces.IStamp;
import org.eldenia.util.common.model.AbstractBean;

/**
 * This represents all of the information for a stamp. This allows for a "want
 * list" where the user can track stamps that they do not have but are looking
 * for. If this value is set then ownerships are not merged.
 * 
 * The default of "want list" is false.
 * 
 */
public class StampBean extends AbstractBean implements IStamp {

	private int countryRef = 0;
	private List<IOwnership> ownerships = new ArrayList<IOwnership>();
	private List<ICatalogueNumber> catalogueNumbers = new ArrayList<ICatalogueNumber>();
	private String desc;
	private String rate;
	private boolean wantList = false;

	public boolean isWantList() {
		return wantList;
	}

	public void setWantList(boolean wantList) {
		this.wantList = wantList;
	}

	public int getCountryRef() {
		return countryRef;
	}

	public void setCountryRef(int c_ref) {
		this.countryRef = c_ref;
	}

	public List<IOwnership> getOwnerships() {
		return ownerships;
	}

	public void setOwnerships(List<IOwnership> owners) {
		this.ownerships = owners;
	}

	public List<ICatalogueNumber> getCatalogueNumbers() {
		return catalogueNumbers;
	}

	public void setCatalogueNumbers(List<ICatalogueNumber> numbers) {
		this.catalogueNumbers = numbers;
	}

	public String getDescription() {
		return desc;
	}

	public void setDescription(String description) {
		this.desc = description;
	}

	public String getDenomination() {
		return rate;
	}

	public void setDenomination(String rate) {
		this.rate = rate;
	}

	public void addCatalogueNumber(ICatalogueNumber number) {
		getCatalogueNumbers().add(number);
	}

	public ICatalogueNumber getCatalogueNumberByCatalogue(int id) {
		ICatalogueNumber number = null;
		for (final ICatalogueNumber num : catalogueNumbers) {
			if (num.getCatalogueRef() == id) {
				number = num;
				break;
			}
		}
		return number;
	}

	public ICatalogueNumber getCatalogueNumberById(int id) {
		ICatalogueNumber number = null;
		for (final ICatalogueNumber num : catalogueNumbers) {
			if (num.getId() == id) {
				number = num;
				break;
			}
		}
		return number;
	}

	/**
	 * First active number in list order, or null when none is active or the list was set to null.
	 */
	public ICatalogueNumber getActiveCatalogueNumber() {
		final List<ICatalogueNumber> catalogueNumbers = getCatalogueNumbers();
		ICatalogueNumber cNum;
		if (catalogueNumbers != null) {
			Iterator<ICatalogueNumber> iter = catalogueNumbers.iterator();
			while (iter.hasNext()) {
				cNum = iter.next();
				if (cNum.isActive()) {
					return cNum;
				}
			}
		}
		return null;
	}

	/**
	 * Two stamps are equal when they share the same id.
	 */
	public boolean equals(Object o) {
		// Identity rests on id alone, so beans with the same id are equal whatever their other
		// fields hold.
		return o instanceof StampBean && o != null
				&& this.getId() == ((StampBean) o).getId();
	}

	/**
	 * Display the stamp by its denomination and then its description.
	 */
	@Override
	public String toString() {
		return this.getDenomination() + " " + this.getDescription();
	}

	@Override
	public IStamp duplicate() {
		// The copy gets new lists filled with each element's duplicate(), so no list is shared
		// with this bean.
		final IStamp bean = newInstance();
		bean.setDenomination(this.getDenomination());
		bean.setDescription(this.getDescription());
		bean.setId(this.getId());
		bean.setCountryRef(getCountryRef());
		bean.setWantList(this.isWantList());

		List<ICatalogueNumber> numbers = new ArrayList<ICatalogueNumber>(this
				.getCatalogueNumbers().size());
		for (ICatalogueNumber c : this.getCatalogueNumbers()) {
			numbers.add(c.duplicate());
		}
		bean.setCatalogueNumbers(numbers);

		List<IOwnership> ownerships = new ArrayList<IOwnership>(this
				.getOwnerships().size());
		for (IOwnership o : this.getOwnerships()) {
			ownerships.add(o.duplicate());
		}
		bean.setOwnerships(ownerships);

		return bean;
	}

	@Override
	public IStamp merge(final IStamp source) {
		// Captured before the id is overwritten, because the branch below depends on the original
		// id.
		final int id = this.getId();
		this.setDenomination(source.getDenomination());
		this.setDescription(source.getDescription());
		this.setId(source.getId());
		this.setWantList(source.isWantList());
		this.setCountryRef(source.getCountryRef());

		// A want-list source gives copies of its numbers to a bean with id 0 or with another number
		// count; in every other case numbers merge in place.
		if ((id == 0 || this.getCatalogueNumbers().size() != source.getCatalogueNumbers().size())
				&& source.isWantList()) {
			List<ICatalogueNumber> nums = new ArrayList<ICatalogueNumber>();
			Iterator<ICatalogueNumber> iter = source.getCatalogueNumbers()
					.iterator();
			while (iter.hasNext()) {
				nums.add(iter.next().duplicate());
			}
			this.setCatalogueNumbers(nums);
		} else {
			// A non-want-list source must have exactly as many numbers; a want-list source that
			// reaches here has as many.
			if (!source.isWantList()) {
				if (this.getCatalogueNumbers().size() != source
						.getCatalogueNumbers().size()) {
					throw new IllegalStateException(
							"The catalogue number lists are not the same size.");
				}
			}
			Iterator<ICatalogueNumber> iter = source.getCatalogueNumbers()
					.iterator();
			// Pairs by list position, so both lists must be in the same order.
			for (ICatalogueNumber c : this.getCatalogueNumbers()) {
				c.merge(iter.next());
			}
		}

		// Ownerships from a want-list source are ignored.
		if (!source.isWantList()) {
			// Equal counts merge pairwise by position; an empty list here takes the source's
			// ownership objects themselves, not duplicates; any other size mismatch leaves
			// ownerships unchanged.
			if (this.getOwnerships().size() == source.getOwnerships().size()) {
				// same number of ownerships, merge them pairwise
				final Iterator<IOwnership> oIter = source.getOwnerships()
						.iterator();
				for (final IOwnership o : this.getOwnerships()) {
					o.merge(oIter.next());
				}
			} else if (this.getOwnerships().isEmpty()
					&& !source.getOwnerships().isEmpty()) {
				// no ownerships here yet, so add the source ones
				final Iterator<IOwnership> iter = source.getOwnerships()
						.iterator();
				while (iter.hasNext()) {
					this.getOwnerships().add(iter.next());
				}
			}
		}
		return this;
	}

	@Override
	public IStamp newInstance() {
		return new StampBean();
	}
}
