/*
 * Declares three argument-free POST calls to the config server, told apart only by their path.
 */
package com.zenretec.data.http;

import com.zenretec.data.http.model.ZsConfigNewEntity;
import com.zenretec.data.model.AddressInfo;
import com.zenretec.library.http.Call;
import com.zenretec.library.http.POST;
import com.zenretec.library.http.bean.Response;
import com.zenretec.ui.videoclean.model.NotificationConfig;

/**
 * The app's config server: remote switches, the caller's address, notification-clean config.
 */
public interface TempApi {

    @POST("/index.php?c=apiClean&d=getSwitchConfig")
    Call<Response<ZsConfigNewEntity>> getZsConfigInfo();

    /**
     * Unlike the other two, this answer is read straight into AddressInfo with no Response
     * envelope.
     */
    @POST("/index.php?c=apiClean&d=getAddressInfo")
    Call<AddressInfo> getAddressInfo();

    @POST("/index.php?c=apiClean&d=getNotificationCleanConfig")
    Call<Response<NotificationConfig>> getNotificationCleanConfig();
}
