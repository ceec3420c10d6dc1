/*
 * Binds the tracking panel to its layout. The constructor looks up each view by ID in the inflated
 * layout and stores it in a field of the fragment, then puts debounced click listeners on the four
 * action views, all of which call the fragment's onClick. unbind reverses this by clearing the
 * fields and removing the listeners, and may be called only once per binding.
 */
package com.solnefen.cheji.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnefen.cheji.R;

public class TrackingDetailFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value marks the binding as cleared.
     */
    private TrackingDetailFragment target;

    /**
     * The four click targets are kept so that unbind can remove their listeners.
     */
    private View function1View;
    private View function2View;
    private View function3View;
    private View locationLinearView;

    public TrackingDetailFragment_ViewBinding(TrackingDetailFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the ID is missing from the layout or has another
        // type; the quoted text names the field in that error message.
        target.carConstraintLayout = Utils.findRequiredViewAsType(source, R.id.carConstraintLayout, "field 'carConstraintLayout'", ConstraintLayout.class);
        target.iccid = Utils.findRequiredViewAsType(source, R.id.iccid, "field 'iccid'", TextView.class);
        target.mb_statue = Utils.findRequiredViewAsType(source, R.id.mb_statue, "field 'mb_statue'", TextView.class);
        target.locationType = Utils.findRequiredViewAsType(source, R.id.locationType, "field 'locationType'", TextView.class);
        target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
        target.dateTime = Utils.findRequiredViewAsType(source, R.id.dateTime, "field 'dateTime'", TextView.class);
        target.locationTime = Utils.findRequiredViewAsType(source, R.id.locationTime, "field 'locationTime'", TextView.class);
        target.stopTime = Utils.findRequiredViewAsType(source, R.id.stopTime, "field 'stopTime'", TextView.class);
        target.speed = Utils.findRequiredViewAsType(source, R.id.speed, "field 'speed'", TextView.class);
        target.direction = Utils.findRequiredViewAsType(source, R.id.direction, "field 'direction'", TextView.class);
        target.idCard = Utils.findRequiredViewAsType(source, R.id.idCard, "field 'idCard'", TextView.class);
        target.carStatus = Utils.findRequiredViewAsType(source, R.id.carStatus, "field 'carStatus'", TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
        target.gps = Utils.findRequiredViewAsType(source, R.id.gps, "field 'gps'", TextView.class);
        target.gpsIcon = Utils.findRequiredViewAsType(source, R.id.gps_icon, "field 'gpsIcon'", ImageView.class);
        target.fourG_icon = Utils.findRequiredViewAsType(source, R.id.fourG_icon, "field 'fourG_icon'", ImageView.class);
        target.signal = Utils.findRequiredViewAsType(source, R.id.signal, "field 'signal'", TextView.class);
        target.signalIcon = Utils.findRequiredViewAsType(source, R.id.signal_icon, "field 'signalIcon'", ImageView.class);
        target.batteryIcon = Utils.findRequiredViewAsType(source, R.id.battery_icon, "field 'batteryIcon'", ImageView.class);
        target.battery = Utils.findRequiredViewAsType(source, R.id.battery, "field 'battery'", TextView.class);

        View view;
        // Each click target is required; DebouncingOnClickListener drops a repeat click that
        // arrives before the previous one is dispatched, so a double tap opens a screen once.
        view = Utils.findRequiredView(source, R.id.function1, "method 'onClick'");
        function1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Each listener passes the clicked view, and onClick tells the four apart by
                // getId.
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.function2, "method 'onClick'");
        function2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.function3, "method 'onClick'");
        function3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.locationLinear, "method 'onClick'");
        locationLinearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        TrackingDetailFragment target = this.target;
        // A second unbind throws instead of failing quietly.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Once the fields are null, the fragment's address null check in updateUI treats the views
        // as gone and starts no polling.
        target.carConstraintLayout = null;
        target.iccid = null;
        target.mb_statue = null;
        target.locationType = null;
        target.distance = null;
        target.dateTime = null;
        target.locationTime = null;
        target.stopTime = null;
        target.speed = null;
        target.direction = null;
        target.idCard = null;
        target.carStatus = null;
        target.address = null;
        target.gps = null;
        target.gpsIcon = null;
        target.fourG_icon = null;
        target.signal = null;
        target.signalIcon = null;
        target.batteryIcon = null;
        target.battery = null;

        // Removing the listeners ensures the views no longer call the fragment.
        function1View.setOnClickListener(null);
        function1View = null;
        function2View.setOnClickListener(null);
        function2View = null;
        function3View.setOnClickListener(null);
        function3View = null;
        locationLinearView.setOnClickListener(null);
        locationLinearView = null;
    }
}
