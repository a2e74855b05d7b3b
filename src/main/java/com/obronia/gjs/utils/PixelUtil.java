package com.obronia.gjs.utils;

/**
 * Same conversions as the K-line module's PixelUtil, which holds them.
 */
public class PixelUtil extends com.obronia.common.utils.PixelUtil {
}
