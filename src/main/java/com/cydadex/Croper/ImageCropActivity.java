package com.cydadex.Croper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.cydadex.R;
import com.cydadex.Utils.AppUtils;
import com.selririo.photocrop.cropoverlay.utils.ImageViewUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops a picture to a square. Extra "ACTION" is the path of the picture the caller took with the camera or
 * picked from the gallery; the user moves (drag) and resizes (pinch) the square frame, and "done" returns
 * RESULT_OK with extra "path", a JPEG of the cropped square in the app's files dir.
 */
public class ImageCropActivity extends AppCompatActivity {

    private static final int MAX_SIZE = 2048;

    ImageView imageView;
    FrameLayout container;
    Button done, cancel;
    CropFrameView cropFrame;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);

        container = (FrameLayout) findViewById(R.id.crop_container);
        imageView = (ImageView) findViewById(R.id.crop_image);
        done = (Button) findViewById(R.id.crop_done);
        cancel = (Button) findViewById(R.id.crop_cancel);

        bitmap = loadBitmap(getIntent().getStringExtra("ACTION"));
        if (bitmap == null) {
            AppUtils.toast(this, "Unable to load the image");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageBitmap(bitmap);

        cropFrame = new CropFrameView(this);
        container.addView(cropFrame, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        done.setOnClickListener(v -> saveCrop());
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    // decodes the picture at most MAX_SIZE pixels wide/high, turned upright as its EXIF orientation says
    private Bitmap loadBitmap(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }

        int rotate = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rotate == 0) {
            return decoded;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
    }

    private void saveCrop() {
        Rect shown = cropFrame.getShown();
        RectF frame = cropFrame.getFrame();
        if (frame == null || shown.width() <= 0) {
            return;
        }
        float scale = bitmap.getWidth() / (float) shown.width();
        int x = Math.max(0, Math.round((frame.left - shown.left) * scale));
        int y = Math.max(0, Math.round((frame.top - shown.top) * scale));
        int size = Math.round(frame.width() * scale);
        size = Math.min(size, Math.min(bitmap.getWidth() - x, bitmap.getHeight() - y));
        if (size <= 0) {
            return;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, size, size);

        // the files dir (not the cache) because callers may keep the path to upload it later
        File file = new File(getFilesDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.toast(this, "Unable to save the image");
            return;
        }
        Intent result = new Intent();
        result.putExtra("path", file.getAbsolutePath());
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Square crop frame drawn over the picture (same size as the ImageView); outside of it is dimmed.
     */
    class CropFrameView extends View {
        private final Paint dim = new Paint();
        private final Paint border = new Paint();
        private final ScaleGestureDetector scaleDetector;
        private Rect shown;
        private RectF frame;
        private float lastX, lastY;

        CropFrameView(Context context) {
            super(context);
            dim.setColor(0x99000000);
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    resize(frame.width() * detector.getScaleFactor());
                    return true;
                }
            });
        }

        RectF getFrame() {
            return frame;
        }

        // where the picture is drawn in the ImageView (same size as this view)
        Rect getShown() {
            return shown;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            shown = ImageViewUtil.getBitmapRectCenterInside(bitmap.getWidth(), bitmap.getHeight(), w, h);
            float side = 0.8f * Math.min(shown.width(), shown.height());
            frame = new RectF(shown.centerX() - side / 2, shown.centerY() - side / 2,
                    shown.centerX() + side / 2, shown.centerY() + side / 2);
        }

        private void resize(float side) {
            float max = Math.min(shown.width(), shown.height());
            side = Math.max(Math.min(side, max), max / 5);
            float cx = frame.centerX(), cy = frame.centerY();
            frame.set(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2);
            move(0, 0);
        }

        // moves the frame, keeping it inside the picture
        private void move(float dx, float dy) {
            frame.offset(dx, dy);
            frame.offset(Math.max(0, shown.left - frame.left), Math.max(0, shown.top - frame.top));
            frame.offset(Math.min(0, shown.right - frame.right), Math.min(0, shown.bottom - frame.bottom));
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (frame == null) {
                return false;
            }
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                        move(event.getX() - lastX, event.getY() - lastY);
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(remaining);
                    lastY = event.getY(remaining);
                    break;
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (frame == null) {
                return;
            }
            canvas.drawRect(0, 0, getWidth(), frame.top, dim);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dim);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, dim);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dim);
            canvas.drawRect(frame, border);
        }
    }
}
