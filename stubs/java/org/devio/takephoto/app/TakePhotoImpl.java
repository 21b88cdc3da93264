// Stand-in for TakePhoto's TakePhotoImpl: camera or gallery intent, then a JPEG copy within the size limit in the cache dir.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * showCompressDialog is ignored, so no progress dialog appears, unlike the library; compression
 * runs inside onActivityResult before the listener is called. Without a CompressConfig this stub
 * still writes a JPEG copy to the cache dir and reports it as the compress path, where the library
 * hands back the original image. The loop drops JPEG quality from 90 by 10 to 30, then shrinks
 * both sides to four fifths per pass until the bytes fit maxSize or the image is 1x1.
 */
public class TakePhotoImpl implements TakePhoto {

    private static final int REQUEST_CAPTURE = 3101;
    private static final int REQUEST_GALLERY = 3102;

    private final Activity activity;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private TakePhotoOptions options;
    private Uri captureUri;
    private File captureFile;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        captureUri = outPutUri;
        captureFile = null;
        if ("file".equals(outPutUri.getScheme())) {
            captureFile = new File(outPutUri.getPath());
            try {
                captureUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", captureFile);
            } catch (IllegalArgumentException e) {
                listener.takeFail(new TResult(null), "無法使用此路徑拍照");
                return;
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onPickFromGallery() {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.options = options;
    }

    /** Handles only this class's request codes. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        boolean capture = requestCode == REQUEST_CAPTURE;
        Uri uri = capture ? captureUri : data == null ? null : data.getData();
        File out;
        try {
            out = compress(capture ? captureFile : null, uri);
        } catch (Exception e) {
            listener.takeFail(new TResult(null), "圖片處理失敗：" + e.getMessage());
            return;
        }
        listener.takeSuccess(new TResult(new TImage(out.getPath())));
    }

    private InputStream open(File file, Uri uri) throws IOException {
        return file != null ? new FileInputStream(file) : activity.getContentResolver().openInputStream(uri);
    }

    /** Lowers the JPEG quality, then the scale, until the bytes fit the configured size. */
    private File compress(File file, Uri uri) throws IOException {
        Bitmap bitmap;
        try (InputStream in = open(file, uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("不是圖片");
        }
        if (options != null && options.isCorrectImage()) {
            int degrees;
            try (InputStream in = open(file, uri)) {
                int o = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                degrees = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                        : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            }
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        int maxSize = compressConfig == null ? Integer.MAX_VALUE : compressConfig.getMaxSize();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        while (true) {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            if (bytes.size() <= maxSize || (bitmap.getWidth() <= 1 && bitmap.getHeight() <= 1)) {
                break;
            }
            if (quality > 30) {
                quality -= 10;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * 4 / 5),
                        Math.max(1, bitmap.getHeight() * 4 / 5), true);
            }
        }
        File out = new File(activity.getCacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bytes.writeTo(fos);
        }
        return out;
    }
}
