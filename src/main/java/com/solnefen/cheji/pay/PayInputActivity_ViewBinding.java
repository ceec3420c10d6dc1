/*
 * Looks up the nine views PayInputActivity uses in a source view and assigns them to its fields:
 * the card widget, the pay and return buttons, the input and result containers and four result
 * labels. Each lookup throws if the id is missing or the view has another type. unbind nulls all
 * nine and allows only one call.
 */
package com.solnefen.cheji.pay;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.stripe.android.view.CardMultilineWidget;
import com.solnefen.cheji.R;

public class PayInputActivity_ViewBinding implements Unbinder {
  private PayInputActivity target;

  @UiThread
  public PayInputActivity_ViewBinding(PayInputActivity target) {
    // The decor view covers the whole window, so the content layout must already be set for the
    // lookups to succeed.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayInputActivity_ViewBinding(PayInputActivity target, View source) {
    // Kept so that unbind clears the fields of the same activity.
    this.target = target;

    target.card_input_widget = Utils.findRequiredViewAsType(source, R.id.card_input_widget, "field 'card_input_widget'", CardMultilineWidget.class);
    target.pay_btn = Utils.findRequiredViewAsType(source, R.id.pay_btn, "field 'pay_btn'", AppCompatButton.class);
    target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", AppCompatButton.class);
    target.inputLinear = Utils.findRequiredViewAsType(source, R.id.inputLinear, "field 'inputLinear'", LinearLayout.class);
    target.resultConstraint = Utils.findRequiredViewAsType(source, R.id.resultConstraint, "field 'resultConstraint'", ConstraintLayout.class);
    target.payAmountValue = Utils.findRequiredViewAsType(source, R.id.payAmountValue, "field 'payAmountValue'", TextView.class);
    target.servicePlanValue = Utils.findRequiredViewAsType(source, R.id.servicePlanValue, "field 'servicePlanValue'", TextView.class);
    target.timeValue = Utils.findRequiredViewAsType(source, R.id.timeValue, "field 'timeValue'", TextView.class);
    target.payTimeValue = Utils.findRequiredViewAsType(source, R.id.payTimeValue, "field 'payTimeValue'", TextView.class);
  }

  @Override
  public void unbind() {
    PayInputActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeat unbind throws above instead of running again.
    this.target = null;

    target.card_input_widget = null;
    target.pay_btn = null;
    target.returnBtn = null;
    target.inputLinear = null;
    target.resultConstraint = null;
    target.payAmountValue = null;
    target.servicePlanValue = null;
    target.timeValue = null;
    target.payTimeValue = null;
  }
}
