package com.rallezo.perfectbaby.view;

import android.widget.SectionIndexer;

/**
 * Sections given by their titles and item counts: sections [A, B] with counts [2, 1] put section 1
 * at position 2.
 */
public class MySectionIndexer implements SectionIndexer {
	private final String[] sections;
	private final int[] positions;
	private final int total;

	public MySectionIndexer(String[] sections, int[] counts) {
		this.sections = sections;
		positions = new int[counts.length];
		int position = 0;
		for (int i = 0; i < counts.length; i++) {
			positions[i] = position;
			position += counts[i];
		}
		total = position;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	/** The first position of the section; -1 for a section that does not exist. */
	@Override
	public int getPositionForSection(int section) {
		return section < 0 || section >= positions.length ? -1 : positions[section];
	}

	/** The section that holds the position; -1 for a position outside every section. */
	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= total) {
			return -1;
		}
		int section = positions.length - 1;
		while (positions[section] > position) {
			section--;
		}
		return section;
	}
}
