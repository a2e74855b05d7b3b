/*
 * Encodes text into a QR code bitmap with ZXing, and reads codes back from camera frames or image
 * files through the shared zbarObj. Creation turns the encoder's bit matrix into black and white
 * pixels. Both readers pass a width, a height and a byte array to zbarObj.process and return its
 * string unchanged.
 */
package com.lanvelix.cbframework.barcode.util;

import android.graphics.Bitmap;

import com.lanvelix.cbframework.barcode.ZbarObj;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 二维码的管理,包括生产二维码和匹配二维码.
 */
public class QrcodeManager {
    /**
     * The two reading methods share this one instance, so concurrent calls go through the same
     * object.
     */
    static ZbarObj zbarObj = new ZbarObj();

	/**
	 * 用字符串生成二维码
	 * 
	 * @param str
	 * 需要编码的内容
	 * 
	 * @return Bitmap
	 * 生成的二维码bitmap,失败时返回null
	 * 
	 */
	public static Bitmap Create2DCode(String str) {
		// Asks the encoder for a 55 by 55 matrix.
		return Create2DCode(str, 55);
	}
	public static Bitmap Create2DCode(String str, int size) {
//		 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
	  
       Hashtable hints = new Hashtable(); 
       // Level L adds the least redundancy, so the same text needs a smaller module grid.
       hints.put(EncodeHintType.ERROR_CORRECTION,ErrorCorrectionLevel.L);//解码速度快的  
       hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
       Bitmap bitmap =null;
       try {
    	   // Any encoder failure, such as empty content, falls to the catch below, and the method
    	   // returns null.
    	   BitMatrix matrix = new QRCodeWriter().encode(str,BarcodeFormat.QR_CODE, size, size, hints);
    	   // The dimensions are read back from the matrix rather than taken from size, because the
    	   // encoder can return a larger matrix when size is below the code's own minimum.
    	   int width = matrix.getWidth();
			int height = matrix.getHeight();
			// 二维矩阵转为一维像素数组,也就是一直横着排了
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						// Pixels are stored row by row: with width 55, module x=3, y=2 goes to
						// index 2*55+3 = 113. Set modules become opaque black and clear ones
						// opaque white.
						pixels[y * width + x] = 0xff000000;
					}else{
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
			// RGB_565 has no alpha channel, which these fully opaque black and white pixels do not
			// need.
			bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.RGB_565);
			// 通过像素数组生成bitmap,具体参考api
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    	   return bitmap;
       } catch (Exception e) {
           return null;
       } 
	}
	/**
	 * 解析相机数据
	 * 
	 * @param bytes
	 * byte[] 压缩的相机数据，一般为camera中的onPreviewFrame回调函数中返回的数据
	 * 
	 * @param width
	 *           整型 数据对应的宽度
	 *
	 * @param height
	 *           整型 数据对应的高度
	 *@return String 解析后的字符串
	 */
	public static String parseCameraData(byte[] bytes, int width,int height){  
		return  zbarObj.process(width, height, bytes);
	}
	
	/** 扫描一张图片上的二维码 */
	public static String scanningImage(String imageFilePath) {
		Bitmap bitmap = QRCodeImageUtil.createBitmap(imageFilePath, true);
		if(bitmap==null){
			return null;
		}
		// The image's pixel data goes to the same processor that handles camera frames.
		String str =  zbarObj.process(bitmap.getWidth(), bitmap.getHeight(), BaseLuminanceSource.getDataFromBitmap2(bitmap));	
		// Frees the bitmap's pixel memory once process has returned; the bitmap must not be used
		// after this.
		bitmap.recycle();
		return str;
	}
	
}
