/*
 * Wires up CutOutHeadiconActivity's crop screen. onCreate swaps in its own notifier while
 * super.onCreate runs, then sets activity_cutoutimage. That fires onViewChanged, which assigns the
 * crop view and the two buttons, routes the buttons to cancleCutOut() and cutOutHeadicon(), and
 * calls AfterView last. Because AfterView runs after all assignments, the base class can load its
 * image into cropImageView there.
 */
package com.rallezo.perfectbaby;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import com.edmodo.cropper.CropImageView;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of CutOutHeadiconActivity that binds the views of activity_cutoutimage and their listeners after setContentView, then calls AfterViews. Launch it through intent(...).
 */
public final class CutOutHeadiconActivity_
    extends CutOutHeadiconActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration during super.onCreate has to land on this instance's notifier, so it is
        // swapped in first and the previous one is restored after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The binding happens through this call, via the overridden setContentView.
        setContentView(R.layout.activity_cutoutimage);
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

    public static CutOutHeadiconActivity_.IntentBuilder_ intent(Context context) {
        return new CutOutHeadiconActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are filled from the layout just set. An id that is absent leaves a null field.
        cropImageView = ((CropImageView) hasViews.findViewById(R.id.cropImageView));
        btn_cutout = ((Button) hasViews.findViewById(R.id.btn_cutout));
        btn_cancle_cutout = ((Button) hasViews.findViewById(R.id.btn_cancle_cutout));
        {
            // The cancel button forwards to cancleCutOut(). It is only wired if the layout
            // contains it.
            View view = hasViews.findViewById(R.id.btn_cancle_cutout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        CutOutHeadiconActivity_.this.cancleCutOut();
                    }

                }
                );
            }
        }
        {
            // The crop button forwards to cutOutHeadicon(), which does the actual cropping in the
            // base class.
            View view = hasViews.findViewById(R.id.btn_cutout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        CutOutHeadiconActivity_.this.cutOutHeadicon();
                    }

                }
                );
            }
        }
        // Runs after both listeners exist, so the screen is fully wired before the image is shown.
        AfterView();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CutOutHeadiconActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, CutOutHeadiconActivity_.class);
        }

    }

}
