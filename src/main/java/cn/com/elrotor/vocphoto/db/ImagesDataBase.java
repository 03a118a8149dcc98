/*
 * Reads image rows for one album id through the image content URI and turns each row into a
 * PhotosResult. dataQuery filters on aid and copies each row through the subject, aidString and
 * urlString fields. It returns the list, or null when the query throws. The other methods return
 * zero or do nothing.
 */
package cn.com.elrotor.vocphoto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import cn.com.elrotor.vocphoto.photo.PhotosResult;
import cn.com.elrotor.vocphoto.util.ContentProviderUtil;

import java.util.ArrayList;

public class ImagesDataBase {
    private Context mContext;
    private String subject;
    private String aidString;
    private String urlString;
    /**
     * Holds the aid of the latest dataQuery call.
     */
    private String mAid;
    public ImagesDataBase(Context context){
        this.mContext = context;
    }
    public ArrayList<PhotosResult> dataQuery(String aid) {
        mAid = aid;
        ArrayList<PhotosResult> listImage = null;
        Cursor cursor = null;
        try {
            listImage = new ArrayList<PhotosResult>();
            cursor = mContext.getContentResolver().query(
                    ContentProviderUtil.IMG_CONTENT_URI, new String[] { "subject",
                            "aid", "imageurl" }, "aid=?", new String[] { mAid },
                    null);
            if (cursor.moveToFirst()) {
                do {
                    PhotosResult photoItem = new PhotosResult();
                    // These fields are overwritten on every row, so after the loop they hold the
                    // last row's values.
                    aidString = cursor
                            .getString(cursor.getColumnIndex("aid"));
                    urlString = cursor.getString(cursor
                            .getColumnIndex("imageurl"));
                    subject = cursor
                            .getString(cursor.getColumnIndex("subject"));
                    // The row's aid becomes the item's tid, and its single imageurl fills all
                    // three URL sizes.
                    photoItem.setTid(aidString);
                    photoItem.setSubject(subject);
                    photoItem.setUrl_main(urlString);
                    photoItem.setUrl_large(urlString);
                    photoItem.setUrl_tiny(urlString);
                    listImage.add(photoItem);

                } while (cursor.moveToNext());
            }
            // 返回值在 finally 清空局部变量之前已确定
            return listImage;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            // Runs on both paths. On success the list has already been returned, but after a
            // caught exception this leaves null for the final return.
            if (listImage != null) {
                listImage = null;
                Log.e("ImagesDataBase", "ImagesDataBase:listImage" + listImage);
            }
        }

        return listImage;

    }

    public void dataInsert(ContentValues cv) {

    }

    public int dataCount() {
        return 0;
    }
    public void dataUpdate() {

    }

    public int dataDelete() {
        return 0;
    }
}
