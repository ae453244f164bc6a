/*
 * Plain holder for one folder's images; count is not derived from imageList.
 */
package com.talbenix.android.activity.photo;

import java.util.List;

public class ImageBucket {
    public int count = 0;// 该文件夹下图片数量
    public String bucketName;// 文件夹路径
    public List<ImageItem> imageList;// 该文件夹下所有图片路径
}
