package com.solnefen.cheji.model;

/**
 * One recording of a device: the voice item of HomeChatModel plus the place it was made.
 */
public class SoundFilesListModel extends HomeChatModel.ItemsBean {
    public String Address = "";
}
