// Stand-in for the LCRapidDevelop/XDroidMvp-style library the app uses: a failed network request.
package com.xiaochao.lcrapiddeveloplibrary.net;

public class NetError extends Exception {
}
