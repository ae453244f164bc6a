/*
 * A serializable record for one image; isSelected starts false and only outside code changes it.
 */
package com.talbenix.android.activity.photo;

import java.io.Serializable;

/**
 * 图片实体
 */
public class ImageItem implements Serializable {
     public String imageId;// 图片ID
     public String thumbnailPath;// 图片在内存卡的缩略图路径
     public String imagePath;// 图片在内存卡的完整路径
     public boolean isSelected = false;// 图片是否已被选中
}
