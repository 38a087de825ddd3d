package com.seldevex.mhsg.photo;

import java.io.Serializable;

/**
 * 图片选择器的图片配置，经PhotoPickerIntent.setImageConfig以"image_config"传给选择界面
 */
public class ImageConfig implements Serializable {
}
