/*
 * Groups one album's name, its image list and a count that starts at zero.
 */
package com.lantador.model;

import java.util.List;

/**
 * 一个相册的所有图片
 */
public class ImageBucket {
  public int count = 0;
  public String bucketName;
  public List<ImageItem> imageList;

}
