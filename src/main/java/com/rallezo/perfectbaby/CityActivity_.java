/*
 * Wires up CityActivity's province and city screen. As in the other generated activities, onCreate
 * swaps in its own notifier around super.onCreate and then sets activity_province_and_city, which
 * triggers onViewChanged. That method assigns the two lists, the title bar, three layouts and two
 * text views, then attaches the click listeners, and calls AfterView last, so every field and
 * listener is in place when the base class starts using them. Clicks reach the base class's
 * ll_gps_location(), and list item clicks reach lv_province(position) and lv_city(position).
 */
package com.rallezo.perfectbaby;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.rallezo.perfectbaby.view.TitleBar;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of CityActivity that binds the views of activity_province_and_city and their listeners after setContentView, then calls AfterViews. Launch it through intent(...).
 */
public final class CityActivity_
    extends CityActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered while super.onCreate runs go to this activity's notifier, and
        // restoring the previous one afterwards keeps the process-wide notifier unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here is what triggers the binding below.
        setContentView(R.layout.activity_province_and_city);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The platform's findViewById is generic; this plain form is the one HasViews declares.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public static CityActivity_.IntentBuilder_ intent(Context context) {
        return new CityActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field gets its view from the layout. An id that is missing leaves its field null
        // instead of failing.
        lv_province = ((ListView) hasViews.findViewById(R.id.lv_province));
        lv_city = ((ListView) hasViews.findViewById(R.id.lv_city));
        title_bar = ((TitleBar) hasViews.findViewById(R.id.title_bar));
        ll_city_and_provice = ((LinearLayout) hasViews.findViewById(R.id.ll_city_and_provice));
        ll_gps_location = ((LinearLayout) hasViews.findViewById(R.id.ll_gps_location));
        ll_location = ((LinearLayout) hasViews.findViewById(R.id.ll_location));
        tv_all = ((TextView) hasViews.findViewById(R.id.tv_all));
        tv_location_city = ((TextView) hasViews.findViewById(R.id.tv_location_city));
        {
            // The GPS row forwards taps to ll_gps_location(). The null check skips layouts that
            // lack that row.
            View view = hasViews.findViewById(R.id.ll_gps_location);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        CityActivity_.this.ll_gps_location();
                    }

                }
                );
            }
        }
        {
            // Only the row position is passed on. The base class has to map it to its own province
            // list.
            AdapterView<?> view = ((AdapterView<?> ) hasViews.findViewById(R.id.lv_province));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CityActivity_.this.lv_province(position);
                    }

                }
                );
            }
        }
        {
            // The city list is handled the same way: only the tapped position reaches lv_city.
            AdapterView<?> view = ((AdapterView<?> ) hasViews.findViewById(R.id.lv_city));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CityActivity_.this.lv_city(position);
                    }

                }
                );
            }
        }
        // Called only after every field and listener is set, so AfterView can fill the lists and
        // change visibility without meeting null views.
        AfterView();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CityActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, CityActivity_.class);
        }

    }

}
