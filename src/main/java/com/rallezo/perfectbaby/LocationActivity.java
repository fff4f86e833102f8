/*
 * Builds a list of place choices from the address stored in Constant, the nearby addresses that
 * Android's Geocoder returns, and a final hide entry, then returns the tapped one as the result.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rallezo.perfectbaby.adapter.NearbyLocationAdapter;
import com.rallezo.perfectbaby.mode.NowLocationMode;
import com.rallezo.perfectbaby.utils.Constant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Where a feed was written: the current address (row 0 shows an address), the places around it
 * (from the Geocoder) or "不显示当前位置". The choice goes back as "location".
 */
public class LocationActivity extends Activity implements AdapterView.OnItemClickListener {
	static final String HIDDEN = "不显示当前位置";
	final List<NowLocationMode> places = new ArrayList<NowLocationMode>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		// Without a stored address only the hide row is shown; as row 0 it is then returned by its
		// address field, which holds the same text.
		if (Constant.getAddress() != null) {
			places.add(new NowLocationMode(Constant.getAddress(), Constant.getAddress()));
			try {
				// Asks for at most five results. An IOException is only logged, leaving just the
				// current-address and hide rows.
				List<Address> nearby = new Geocoder(this, Locale.CHINA).getFromLocation(Constant.getLatitude(), Constant.getLongitude(), 5);
				// A null result is iterated as an empty list.
				for (Address address : nearby == null ? new ArrayList<Address>() : nearby) {
					places.add(new NowLocationMode(address.getFeatureName(), address.getAddressLine(0)));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		places.add(new NowLocationMode(HIDDEN, HIDDEN));
		ListView list = (ListView) findViewById(R.id.lv_location);
		list.setAdapter(new NearbyLocationAdapter(this, places));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NowLocationMode place = places.get(position);
		// Row 0 returns its address and every other row its name; for example, a nearby entry
		// returns its getFeatureName value.
		String location = position == 0 ? place.getAddress() : place.getName();
		setResult(RESULT_OK, new Intent().putExtra("location", location));
		finish();
	}
}
