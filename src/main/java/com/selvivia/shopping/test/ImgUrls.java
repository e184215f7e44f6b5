/*
 * Picks one of ten test image paths, img0 to img9, at random and resolves it with LUrlControl.url.
 */
package com.selvivia.shopping.test;

import com.zxl.zlibrary.tool.LUrlControl;

import java.util.Random;

/**
 * 测试用图片地址
 */
public class ImgUrls {

    private static final Random RANDOM = new Random();

    public static String getAImgUrl() {
        return LUrlControl.url("upload/test/img" + RANDOM.nextInt(10) + ".jpg");
    }
}
