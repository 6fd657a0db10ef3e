/*
 * Copies the fields of an ad-config entity into a new AdDataModel, one to one. A null entity gives
 * a null result.
 */
package com.zenretec.ui.navigation.entity.mapper;

import com.zenretec.ui.navigation.entity.AdDataEntity;
import com.zenretec.ui.navigation.model.AdDataModel;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 广告数据 转换
 */
@Singleton
public class AdDataMapper {

    @Inject
    public AdDataMapper() {
    }

    public AdDataModel toModel(AdDataEntity item) {
        // Stays null when the input is null, so callers must check the result before using it.
        AdDataModel entity = null;
        if (item != null) {
            entity = new AdDataModel();
            entity.setEnable(item.enable);
            entity.setPartner(item.partner);
            entity.setUseDefault(item.useDefault);
            entity.setSdkRequestTime(item.sdkRequestTime);
            entity.setAd(item.ad);
            entity.setRequestTime(item.requestTime);
            entity.setDisplayTime(item.displayTime);
            entity.setOtherRequestTime(item.otherRequestTime);
            entity.setOtherDisplayTime(item.otherDisplayTime);
        }

        return entity;
    }

}
