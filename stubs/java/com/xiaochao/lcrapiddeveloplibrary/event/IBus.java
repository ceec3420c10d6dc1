// Stand-in for the LCRapidDevelop/XDroidMvp-style library the app uses: the event bus contract.
package com.xiaochao.lcrapiddeveloplibrary.event;

import rx.Observable;

public interface IBus {

    void post(IEvent event);

    <T extends IEvent> Observable<T> toObservable(Class<T> eventType);

    interface IEvent {
        int getTag();
    }
}
