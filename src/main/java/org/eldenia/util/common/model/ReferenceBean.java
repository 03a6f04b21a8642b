package org.eldenia.util.common.model;

import java.util.Comparator;

import org.eldenia.util.common.model.interfaces.IAbstractNamedObject;

/**
 * Reference object patterned after a Database 'ghost' reference. This functions
 * as a workaround from having to retrieve an entire object every time for the
 * relations below: 
 * 
 * Many-to-One Many-to-Many One-to-One (owner is other)
 */
public class ReferenceBean {
	private IAbstractNamedObject modelBean;
	private int refId = 0;
	/**
	 * Static counter starting at 1; only create() assigns from it, so constructor-built beans keep
	 * refId 0 and ids are unique only within one run.
	 */
	private static int REF_ID = 1;
	
	public ReferenceBean() {
	}

	public ReferenceBean(IAbstractNamedObject child) {
		this();
		setModelBean(child);
	}

	public static ReferenceBean create(IAbstractNamedObject child) {
		ReferenceBean b = new ReferenceBean(child);
		b.refId = REF_ID++;
		return b;
	}

	@SuppressWarnings("unchecked")
	public <X extends IAbstractNamedObject> X getModelBean() {
		return (X) modelBean;
	}

	public void setModelBean(IAbstractNamedObject bean) {
		this.modelBean = bean;
	}

	public int getId() {
		// Id and name are read from the model bean; both throw NullPointerException when none is
		// set.
		return modelBean.getId();
	}

	public void setId(int id) {
		// Id and name are read-only views of the model bean, so these setters always throw.
		throw new UnsupportedOperationException("Not supported.");
	}
	/**
	 * 
	 * @return The runtime temporary id if the reference object.
	 */
	public int getRefId(){
		return refId;
	}

	public void setName(String name) {
		throw new UnsupportedOperationException("Not supported.");

	}

	public String getName() {
		return modelBean.getName();
	}

	/**
	 * Compares the id and the model bean class of the two beans.
	 * 
	 * @param refBean reference to compare with
	 * @return true if the beans are equivalent.
	 */
	public boolean isEquivalent(ReferenceBean refBean) {
		// Matches on id and exact runtime class; refId is ignored, and a subclass with the same id
		// is not equivalent.
		return ((refBean.getId() == this.getId()) && (this.modelBean
				.getClass().equals(refBean.modelBean.getClass())));
	}

	@Override
	public String toString() {
		return "ref->" + modelBean.toString();
	}
	
	public static class ReferenceBeanComparator implements Comparator<ReferenceBean>{
		@Override
		public int compare(ReferenceBean o1, ReferenceBean o2) {
			// Returns 0 when either bean is null; a null name sorts before any other name.
			return o1 != null && o2 != null ? Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER)
							.compare(o1.getName(), o2.getName()) : 0;
		}
	}
}
