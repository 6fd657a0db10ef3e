/*
 * Reports whether a requested file delete succeeded or failed.
 */
package com.melrevik.libclean;

/**
 * 文件删除结果回调
 */
public interface DeleteCallback {
    void deleteSuccess();

    void deleteFailed();
}
