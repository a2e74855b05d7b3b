/*
 * Callback for a loaded banner list, plus the generic request outcome callbacks.
 */
package com.obronia.gjs.mvp.listener;

import com.obronia.gjs.response.entity.content.BanaBannerEntity;

import java.util.List;

public interface OnBannerListener extends RequestListener {
  void updateBanner(List<BanaBannerEntity> bannerList);
}
