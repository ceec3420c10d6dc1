/*
 * Request to mark one file as read; Token starts empty rather than null.
 */
package com.solnefen.cheji.model;

public class UpdateFileForReadModel {
    public int FileId;
    public String Token;//登录成功的 token

    public UpdateFileForReadModel() {
        Token = "";
    }

}
