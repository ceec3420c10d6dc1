package com.solnefen.cheji.utils;

import android.content.Context;

import com.solnefen.cheji.R;
import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.ui.model.FunctionItem;

/**
 * Maps codes to what is shown for them.
 */
public class CaseData {

    /**
     * The text of a device status (0 inactive, 1 moving, 2 static, 3 offline, 4 expired).
     */
    public String returnCarStatus_String(Context context, int status) {
        DeviceListModel model = new DeviceListModel();
        model.status = status;
        return model.getStatusTip(context);
    }

    /**
     * The icon of an order; an order FunctionItem does not know gets the general order icon.
     */
    public int returnCommandIconID(String orderId) {
        FunctionItem item = FunctionItem.get(orderId);
        return item != null ? item.icon : R.drawable.func_item_order_issuance;
    }
}
