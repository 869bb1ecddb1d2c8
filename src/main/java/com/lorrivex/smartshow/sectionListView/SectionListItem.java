/*
 * Wraps one list entry with its section name, a count, and flags marking it first or last in its
 * section.
 */
package com.lorrivex.smartshow.sectionListView;

public class SectionListItem {
	
	public int count;
	public boolean isFirst;
	public boolean isLast;
	public String section;
	public Object item;
	
	public SectionListItem(Object item, String section,int count, boolean isFirst, boolean isLast) {
		this.item = item;
		this.section = section;
		this.isFirst = isFirst;
		this.isLast = isLast;
		this.count=count;
	}
	
	@Override
	public String toString() {
		// Delegates to the wrapped item, so a null item throws here.
		return item.toString();
	}

}
