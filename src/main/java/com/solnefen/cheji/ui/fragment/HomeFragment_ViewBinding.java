/*
 * Fills a HomeFragment's view fields from its inflated layout and sends clicks on eight views to
 * the fragment's single onViewClicked(View), which has to tell them apart by the view it receives.
 * Each clickable view is also kept in a field here so that unbind() can detach its listener.
 * unbind() nulls the fragment's fields, removes all eight listeners and drops its own target, so
 * it works once; calling it again throws IllegalStateException.
 */
package com.solnefen.cheji.ui.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.solnefen.cheji.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * These hold the views that have click listeners, kept so unbind() can clear them; zoomIn,
   * zoomOut and deviceLocation have no fragment field, so these are the only references to them
   * here.
   */
  private View viewAlertImage;
  private View viewHomeList;
  private View viewMyLocation;
  private View viewRanging;
  private View viewZoomIn;
  private View viewZoomOut;
  private View viewMapType;
  private View viewDeviceLocation;

  /**
   * target is final because every anonymous listener below captures it to call onViewClicked.
   */
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.deviceName, "field 'deviceName'", TextView.class);
    target.refreshTime = Utils.findRequiredViewAsType(source, R.id.refreshTime, "field 'refreshTime'", TextView.class);
    target.baiduMapView = Utils.findRequiredViewAsType(source, R.id.baidumap, "field 'baiduMapView'", MapView.class);
    // Both map views are required, so the layout must contain the Baidu map and the Google map
    // together; if either id is absent, binding throws.
    target.googleMapView = Utils.findRequiredViewAsType(source, R.id.googleMap, "field 'googleMapView'", com.google.android.gms.maps.MapView.class);
    // The view is looked up once, then cast for the field and given the listener, so the fragment
    // field and the click source are the same object.
    view = Utils.findRequiredView(source, R.id.home_list, "field 'homeList' and method 'onViewClicked'");
    target.homeList = Utils.castView(view, R.id.home_list, "field 'homeList'", ImageView.class);
    viewHomeList = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread has finished
    // with the first one, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.myLocation, "field 'myLocation' and method 'onViewClicked'");
    target.myLocation = Utils.castView(view, R.id.myLocation, "field 'myLocation'", TextView.class);
    viewMyLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ranging, "field 'ranging' and method 'onViewClicked'");
    target.ranging = Utils.castView(view, R.id.ranging, "field 'ranging'", TextView.class);
    viewRanging = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lukuang = Utils.findRequiredViewAsType(source, R.id.lukuang, "field 'lukuang'", CheckBox.class);
    target.navigate = Utils.findRequiredViewAsType(source, R.id.navigate, "field 'navigate'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.mapType, "field 'mapType' and method 'onViewClicked'");
    target.mapType = Utils.castView(view, R.id.mapType, "field 'mapType'", TextView.class);
    viewMapType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alertImage, "field 'alertImage' and method 'onViewClicked'");
    target.alertImage = Utils.castView(view, R.id.alertImage, "field 'alertImage'", ImageView.class);
    viewAlertImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.streetView = Utils.findRequiredViewAsType(source, R.id.streetView, "field 'streetView'", ImageView.class);
    // These buttons are bound only for their click and have no field on the fragment.
    view = Utils.findRequiredView(source, R.id.zoomIn, "method 'onViewClicked'");
    viewZoomIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zoomOut, "method 'onViewClicked'");
    viewZoomOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deviceLocation, "method 'onViewClicked'");
    viewDeviceLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceName = null;
    target.refreshTime = null;
    target.baiduMapView = null;
    target.googleMapView = null;
    target.homeList = null;
    target.myLocation = null;
    target.ranging = null;
    target.lukuang = null;
    target.navigate = null;
    target.mapType = null;
    target.alertImage = null;
    target.streetView = null;

    // The listeners hold the fragment through the captured target, so clearing them stops these
    // views from keeping it reachable after unbind.
    viewHomeList.setOnClickListener(null);
    viewHomeList = null;
    viewMyLocation.setOnClickListener(null);
    viewMyLocation = null;
    viewRanging.setOnClickListener(null);
    viewRanging = null;
    viewMapType.setOnClickListener(null);
    viewMapType = null;
    viewAlertImage.setOnClickListener(null);
    viewAlertImage = null;
    viewZoomIn.setOnClickListener(null);
    viewZoomIn = null;
    viewZoomOut.setOnClickListener(null);
    viewZoomOut = null;
    viewDeviceLocation.setOnClickListener(null);
    viewDeviceLocation = null;
  }
}
