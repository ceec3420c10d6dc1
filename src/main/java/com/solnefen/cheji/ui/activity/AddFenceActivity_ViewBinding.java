/*
 * Binds views by id to the fields of AddFenceActivity and routes clicks on the save view to its
 * onClick. The constructor fills each field with the required view of the expected type, and
 * unbind clears them all again.
 */
package com.solnefen.cheji.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.solnefen.cheji.R;

public class AddFenceActivity_ViewBinding implements Unbinder {
  private AddFenceActivity target;

  private View saveweilanView;

  public AddFenceActivity_ViewBinding(AddFenceActivity target) {
    // The one-argument form looks views up from the window's decor view, so the activity layout
    // must already be set when it is called.
    this(target, target.getWindow().getDecorView());
  }

  public AddFenceActivity_ViewBinding(final AddFenceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the source view or the view is of
    // another type, naming the field in the message.
    target.BaiduMapView = Utils.findRequiredViewAsType(source, R.id.BaiduMapView, "field 'BaiduMapView'", MapView.class);
    target.backImage = Utils.findRequiredViewAsType(source, R.id.backImage, "field 'backImage'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.searchEdit, "field 'searchEdit'", EditText.class);
    target.dialogEdt = Utils.findRequiredViewAsType(source, R.id.dialog_edt, "field 'dialogEdt'", EditText.class);
    target.lbsSwitch = Utils.findRequiredViewAsType(source, R.id.lbsSwitch, "field 'lbsSwitch'", Switch.class);
    target.GeoFenceTypeIn = Utils.findRequiredViewAsType(source, R.id.GeoFenceType_In, "field 'GeoFenceTypeIn'", RadioButton.class);
    target.GeoFenceTypeOut = Utils.findRequiredViewAsType(source, R.id.GeoFenceType_Out, "field 'GeoFenceTypeOut'", RadioButton.class);
    target.GeoFenceType_InOut = Utils.findRequiredViewAsType(source, R.id.GeoFenceType_InOut, "field 'GeoFenceType_InOut'", RadioButton.class);
    target.AddFenceSeekBar = Utils.findRequiredViewAsType(source, R.id.AddFence_SeekBar, "field 'AddFenceSeekBar'", SeekBar.class);
    target.AddFenceLest = Utils.findRequiredViewAsType(source, R.id.AddFence_Lest, "field 'AddFenceLest'", TextView.class);
    target.GeoFenceTypeRadioGroup = Utils.findRequiredViewAsType(source, R.id.GeoFenceTypeRadioGroup, "field 'GeoFenceTypeRadioGroup'", RadioGroup.class);
    // The save view is first taken as a plain View so that the click listener can be attached and
    // the view kept in saveweilanView for unbind.
    view = Utils.findRequiredView(source, R.id.saveweilan, "field 'saveweilan' and method 'onClick'");
    target.saveweilan = Utils.castView(view, R.id.saveweilan, "field 'saveweilan'", TextView.class);
    saveweilanView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, which limits repeated saves from quick double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AddFenceActivity target = this.target;
    // Calling unbind a second time throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.BaiduMapView = null;
    target.backImage = null;
    target.recyclerView = null;
    target.searchEdit = null;
    target.dialogEdt = null;
    target.lbsSwitch = null;
    target.GeoFenceTypeIn = null;
    target.GeoFenceTypeOut = null;
    target.GeoFenceType_InOut = null;
    target.AddFenceSeekBar = null;
    target.AddFenceLest = null;
    target.GeoFenceTypeRadioGroup = null;
    target.saveweilan = null;

    // Removing the listener drops the view's reference to the activity through the click callback.
    saveweilanView.setOnClickListener(null);
    saveweilanView = null;
  }
}
