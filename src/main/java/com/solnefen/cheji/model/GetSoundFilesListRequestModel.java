package com.solnefen.cheji.model;

/**
 * Paging of the recordings list; PageNo starts at 1.
 */
public class GetSoundFilesListRequestModel {
    public int DeviceID = -1;
    public int PageNo = 1;
    public int PageCount = 10;
}
