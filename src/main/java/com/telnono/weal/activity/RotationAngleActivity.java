package com.telnono.weal.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.telnono.weal.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.utils.DialogUtils;
import tech.com.commoncore.utils.FileProviderUtils;
import tech.com.commoncore.utils.OnNoDoubleClickListener;
import tech.com.commoncore.utils.ToastUtil;

/**
 * 旋转图片并保存的页面
 */

public class RotationAngleActivity extends BaseTitleActivity {

    ImageView imageView;
    TextView tv_xz;

    String img;
    /**
     * Total angle applied to the original image. The first tap sets it rather than adding to it,
     * and it then cycles 90, 180, 270, 360 and back to 90.
     */
    int rotationAngle = 90;//总的旋转角度
    /**
     * When true, the next tap starts the cycle over at 90 instead of adding. It is true at start
     * and becomes true again once the angle reaches 360.
     */
    boolean restartRotation = true;
    Uri cropImgUri = null;
    Bitmap rotatingBitmap;
    /**
     * Stays true until the first rotate tap and decides whether save returns the original path or
     * writes a new file. A full 360 turn does not set it back.
     */
    boolean unrotated = true;
    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setRightText("保存")
                .setOnRightTextClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                       // With no rotation the original file is returned as it is, using the path
                       // part of cropImgUri, and nothing is written.
                       if (unrotated == true){
                           Intent intent = new Intent();
                           intent.putExtra("imgPath",cropImgUri.getPath());
                           Log.i("photo---", "已经保存"+cropImgUri.getPath());
                           // Every exit uses 1001 as the result code, and imgPath tells the exits
                           // apart: a file path for a kept or saved image, an empty string for
                           // back.
                           setResult(1001, intent);
                           finish();
                       }else {
                           // Saving only happens on confirmation; if the dialog is declined, the
                           // screen stays open with the rotation kept.
                           DialogUtils.showCommonDialog(mContext, "是否保存圖片", new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                  saveBitmap();
                               }
                           });
                       }

                    }
                }).setOnLeftTextClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent();
                // An empty imgPath tells the caller that no image came back.
                intent.putExtra("imgPath","");
                setResult(1001, intent);
                finish();
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        imageView = findViewById(R.id.img);
        tv_xz = findViewById(R.id.tv_90);
        // The path arrives as a Serializable String extra and is wrapped as a file URI, so the
        // same value feeds showPhoto and the unrotated save path.
        img = (String) getIntent().getSerializableExtra("img");

        cropImgUri = Uri.parse("file:///"+img);

        Log.w("photo---", "cropImgUri = " + cropImgUri);
        // If decoding fails, showPhoto returns null and the ImageView is given no bitmap.
        imageView.setImageBitmap(showPhoto(this,cropImgUri));

        tv_xz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unrotated = false;
                // Trace: taps give 90, 180, 270, 360; at 360 restartRotation turns true, so the
                // fifth tap sets 90 again and clears the flag.
                if (restartRotation==true){
                    rotationAngle = 90;
                    restartRotation = false;
                }else {
                    rotationAngle += 90;
                    if (rotationAngle==360){
                        restartRotation = true;
                    }
                }
                // Each tap decodes the original again and rotates it by the total angle, so
                // quality does not degrade across taps. The shown and saved copies are decoded
                // separately because rotatingImageView recycles its input, and recycling
                // rotatingBitmap on save leaves the shown one intact.
                imageView.setImageBitmap(rotatingImageView(rotationAngle,showPhoto(RotationAngleActivity.this,cropImgUri)));
                rotatingBitmap = rotatingImageView(rotationAngle,showPhoto(RotationAngleActivity.this,cropImgUri));

            }
        });
    }

    public void saveBitmap(){

        // An image that could not be decoded has nothing to save.
        if (rotatingBitmap == null) {
            ToastUtil.showFailed("保存失敗");
            return;
        }
        // The name is the current millisecond time plus "photo.jpg" in the external storage root,
        // so each save gets a new name; the exists check removes any file that clashes.
        File file = new File(Environment.getExternalStorageDirectory(),System.currentTimeMillis() + "photo.jpg");
        if(file.exists()){
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so compress ignores the quality value 90.
            rotatingBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            // The rotated copy is recycled only after it has been written. The displayed bitmap is
            // a separate instance, so the screen is unaffected while it finishes.
            if(rotatingBitmap.isRecycled() == false){
                rotatingBitmap.recycle();
                System.gc();
            }
            // The result is set only after the stream was flushed and closed without error, so the
            // caller gets the path of a written file.
            Intent intent = new Intent();
            intent.putExtra("imgPath",file.getPath());
            setResult(1001, intent);
            finish();
            Log.i("photo---", "已经保存"+file.getPath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showFailed("保存失敗");
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showFailed("保存失敗");
        }
    }

    /**
     * Resolves the URI to a file path through FileProviderUtils and decodes it at full size.
     * Returns null when the path is empty or BitmapFactory cannot decode the file.
     */
    public Bitmap showPhoto(Context context,Uri uri) {
        Bitmap bit = null;
        String path = FileProviderUtils.getFilePathByUri(context, uri);
        Log.e("main", "path=" + path);
        if (!TextUtils.isEmpty(path)) {
            bit = BitmapFactory.decodeFile(path);
        }

        return bit;
    }

    /**
     * 旋转图片
     * @param angle 旋转角度（逆时针）
     * @param bitmap 原图，旋转成功后会被回收
     * @return Bitmap
     */
    public Bitmap rotatingImageView(int angle,Bitmap bitmap) {
        // An image that could not be decoded stays null.
        if (bitmap == null) {
            return null;
        }
        //旋转图片 动作
        Matrix matrix = new Matrix();
        // The negative angle makes the turn counterclockwise; for example 90 gives a quarter turn
        // to the left, and a 90 or 270 turn swaps width and height in the result.
        matrix.postRotate(-angle);
        Bitmap resizedBitmap = null;
        try {
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        } catch (OutOfMemoryError e) {

        }
        // If createBitmap ran out of memory, the input is returned unrotated, and the identity
        // check below keeps it from being recycled, so a non-null input always yields a bitmap
        // that is still usable.
        if(resizedBitmap == null){
            resizedBitmap = bitmap;
        }
        if(bitmap != resizedBitmap){
            bitmap.recycle();
        }
        return resizedBitmap;
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_rotation_angle;
    }
}
