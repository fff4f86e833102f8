package com.rallezo.perfectbaby.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.rallezo.perfectbaby.mode.BabyVaccineMode;

import java.util.List;

/**
 * The vaccine schedule of a baby, in order; BabyVaccineModeAdapter draws the rows from items.
 */
public class BabyVaccineModeArrayAdpter extends ArrayAdapter<BabyVaccineMode> {
	final List<BabyVaccineMode> items;

	public BabyVaccineModeArrayAdpter(Context context, List<BabyVaccineMode> items) {
		super(context, 0, items);
		this.items = items;
	}
}
