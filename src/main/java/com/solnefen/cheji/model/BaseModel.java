package com.solnefen.cheji.model;

/**
 * Common base of the request and reply models.
 */
public class BaseModel {
}
