/*
 * Serializable record of one image's id, thumbnail path and full path, initially unselected.
 */
package com.lantador.model;

import java.io.Serializable;

/**
 * 一个小图片的数据
 */
public class ImageItem implements Serializable {
  public String imageId;
  public String thumbnailPath;
  public String imagePath;
  public boolean isSelected = false;
}
