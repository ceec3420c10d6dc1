// Stand-in for the LCRapidDevelop/XDroidMvp-style library the app uses: the error checks of a server reply model.
package com.xiaochao.lcrapiddeveloplibrary.net;

public interface IModel {
    boolean isNull();

    boolean isAuthError();

    boolean isBizError();

    String getErrorMsg();
}
