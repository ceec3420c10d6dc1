// Stands in for MobTech SMSSDK's cn.smssdk.EventHandler (the callback of SMSSDK requests).
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
