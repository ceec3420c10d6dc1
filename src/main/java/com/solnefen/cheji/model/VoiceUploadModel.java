/*
 * Voice message upload request, with Language and AppId set by the constructor and a toString
 * meant for logging.
 */
package com.solnefen.cheji.model;

import com.solnefen.cheji.utils.AppKit;

public class VoiceUploadModel {
    public String SerialNumber = "";
    public int Long;//语音时长
    public String VoiceTime = "";
    public String Command = "";
    public String IdentityID = "";
    public int UserId;
    public int ChatType;
    public int ContentType;
    public String Token;
    public String Language;//语种
    public String AppId;//这里固定为 35

    public VoiceUploadModel() {
        Language = AppKit.GetLanguage();
        AppId = "35";
    }

    @Override
    public String toString() {
        // Prints every field except Command, whose value is replaced by fixed placeholder text, so
        // a long Command payload never appears in the output; Long is printed as the raw duration
        // number.
        return "VoiceUploadModel{" +
                "SerialNumber='" + SerialNumber + '\'' +
                ", Long=" + Long +
                ", VoiceTime='" + VoiceTime + '\'' +
                ", Command='太长不给你看" + '\'' +
                ", IdentityID='" + IdentityID + '\'' +
                ", UserId=" + UserId +
                ", ChatType=" + ChatType +
                ", ContentType=" + ContentType +
                ", Token='" + Token + '\'' +
                ", Language='" + Language + '\'' +
                ", AppId='" + AppId + '\'' +
                '}';
    }
}
