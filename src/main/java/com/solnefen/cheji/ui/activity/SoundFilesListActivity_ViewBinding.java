/*
 * Connects SoundFilesListActivity's fields to the views of its layout and wires three views to its
 * onViewClicked. The constructor finds each required view under the source root, casts it to the
 * field's type and assigns it, then attaches click listeners. unbind later nulls the same fields
 * and detaches the listeners. unbind may run only once: target doubles as the "still bound" flag.
 */
package com.solnefen.cheji.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.haibin.calendarview.CalendarView;
import com.solnefen.cheji.R;
import com.xiaochao.lcrapiddeveloplibrary.widget.SpringView;

public class SoundFilesListActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, and a second unbind throws on that.
   */
  private SoundFilesListActivity target;

  /**
   * The clickable views are kept so unbind can remove their listeners; home_chat_delete_button and
   * home_chat_delete_all have no field on the target.
   */
  private View viewSelect;
  private View viewDeleteButton;
  private View viewDeleteAll;

  public SoundFilesListActivity_ViewBinding(SoundFilesListActivity target) {
    // Uses the window's decor view as the root, so every view in the activity's window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public SoundFilesListActivity_ViewBinding(final SoundFilesListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view is of another type; the
    // quoted text names the field in that error.
    target.springView = Utils.findRequiredViewAsType(source, R.id.springView, "field 'springView'", SpringView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // Looked up as a plain View first because it serves both the field below and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.home_chat_select, "field 'home_chat_select' and method 'onViewClicked'");
    target.home_chat_select = Utils.castView(view, R.id.home_chat_select, "field 'home_chat_select'", SuperButton.class);
    viewSelect = view;
    // ButterKnife's DebouncingOnClickListener drops repeated clicks that arrive before the main
    // thread has handled the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners call the same onViewClicked with the clicked view, so the target
        // must tell them apart by view id.
        target.onViewClicked(p0);
      }
    });
    target.delete_linear = Utils.findRequiredViewAsType(source, R.id.delete_linear, "field 'delete_linear'", LinearLayout.class);
    target.selectDate = Utils.findRequiredViewAsType(source, R.id.selectDate, "field 'selectDate'", TextView.class);
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
    target.nextText = Utils.findRequiredViewAsType(source, R.id.nextText, "field 'nextText'", TextView.class);
    target.backText = Utils.findRequiredViewAsType(source, R.id.backText, "field 'backText'", TextView.class);
    target.dateTime = Utils.findRequiredViewAsType(source, R.id.dateTime, "field 'dateTime'", TextView.class);
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.leftImage, "field 'leftImage'", ImageView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.rightImage, "field 'rightImage'", ImageView.class);
    target.cancelText = Utils.findRequiredViewAsType(source, R.id.cancelText, "field 'cancelText'", TextView.class);
    target.confirmText = Utils.findRequiredViewAsType(source, R.id.confirmText, "field 'confirmText'", TextView.class);
    target.calendarLinear = Utils.findRequiredViewAsType(source, R.id.calendarLinear, "field 'calendarLinear'", LinearLayout.class);
    target.recordingRelative = Utils.findRequiredViewAsType(source, R.id.recordingRelative, "field 'recordingRelative'", RelativeLayout.class);
    target.switchRelative = Utils.findRequiredViewAsType(source, R.id.switchRelative, "field 'switchRelative'", RelativeLayout.class);
    target.continuousRelative = Utils.findRequiredViewAsType(source, R.id.continuousRelative, "field 'continuousRelative'", LinearLayout.class);
    target.recordingText = Utils.findRequiredViewAsType(source, R.id.recordingText, "field 'recordingText'", TextView.class);
    target.recordSwitch = Utils.findRequiredViewAsType(source, R.id.recordSwitch, "field 'recordSwitch'", Switch.class);
    target.continuousSwitch = Utils.findRequiredViewAsType(source, R.id.continuousSwitch, "field 'continuousSwitch'", Switch.class);
    target.switchLinear = Utils.findRequiredViewAsType(source, R.id.switchLinear, "field 'switchLinear'", LinearLayout.class);
    // Found only for its click listener; no field is assigned.
    view = Utils.findRequiredView(source, R.id.home_chat_delete_button, "method 'onViewClicked'");
    viewDeleteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The same pattern again, for home_chat_delete_all.
    view = Utils.findRequiredView(source, R.id.home_chat_delete_all, "method 'onViewClicked'");
    viewDeleteAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SoundFilesListActivity target = this.target;
    // Guards against a second unbind or an unbind after a failed bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard holds even if a later step throws.
    this.target = null;

    // Nulling the fields stops the activity from keeping its views after unbinding.
    target.springView = null;
    target.recyclerView = null;
    target.home_chat_select = null;
    target.delete_linear = null;
    target.selectDate = null;
    target.calendarView = null;
    target.nextText = null;
    target.backText = null;
    target.dateTime = null;
    target.leftImage = null;
    target.rightImage = null;
    target.cancelText = null;
    target.confirmText = null;
    target.calendarLinear = null;
    target.recordingRelative = null;
    target.switchRelative = null;
    target.continuousRelative = null;
    target.recordingText = null;
    target.recordSwitch = null;
    target.continuousSwitch = null;
    target.switchLinear = null;

    // Each listener captures target, so detaching it drops that reference from the view; the view
    // fields are non-null here because the constructor set all three.
    viewSelect.setOnClickListener(null);
    viewSelect = null;
    viewDeleteButton.setOnClickListener(null);
    viewDeleteButton = null;
    viewDeleteAll.setOnClickListener(null);
    viewDeleteAll = null;
  }
}
