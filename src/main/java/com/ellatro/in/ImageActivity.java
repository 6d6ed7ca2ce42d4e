/*
 * Shows an image downloaded from the URL in the "url" intent extra inside an ImageViewTouch view.
 * onCreate registers the activity with AppManager.ActivityCollector, sets up the back-arrow top
 * bar and starts ImageLoadTask. That task shows a spinner, fetches and decodes the bitmap on a
 * worker thread, then on the UI thread dismisses the spinner and either displays and keeps the
 * bitmap or toasts a failure. saveBitmap writes the kept bitmap as a PNG into
 * PathConfig.IMAGE_SAVE_DIR, named after the URL's last path segment, and onDestroy recycles it.
 */
package com.ellatro.in;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ellatro.in.bean.PathConfig;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.view.ImageDecodeUtils;
import com.ellatro.in.view.ImageViewTouch;
import com.ellatro.in.view.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ImageActivity extends Activity {

    private Button saveButton;
    private Button closeButton;
    private ImageViewTouch imageView;

    /**
     * Holds the decoded image only after a successful load; it stays null when the download or
     * decode fails, and onDestroy recycles it.
     */
    private Bitmap bitmap;
    /**
     * Absolute path of the last file saveBitmap wrote, appended to the success toast.
     */
    private String savedPath;
    private String imageUrl;

    /**
     * True only while saveBitmap runs; its finally block clears it, so a failed write does not
     * block later saves.
     */
    private boolean saving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.ehuilib_dialog_photo);
        AppManager.ActivityCollector.add(this);

        imageView = (ImageViewTouch) findViewById(ResourceIds.Id.large_image);
        imageUrl = getIntent().getStringExtra("url");
        initTopBar();
        // With no url the activity finishes before any download task is created.
        if (!LoadingUtils.isEmpty(imageUrl)) {
            new ImageLoadTask().execute(imageUrl);
        }else{
            ImageActivity.this.finish();
        }

    }

    private void initTopBar() {
        LoadingUtils.init(ImageActivity.this);
        TextView center =  (TextView) findViewById(ResourceIds.Id.text_top_center);
        center.setText(getResources().getString(ResourceIds.StringRes.ehuilib_text_detail));

        TextView left = (TextView) findViewById(ResourceIds.Id.text_top_left);
        left.setBackgroundResource(ResourceIds.Drawable.ehuilib_back);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageActivity.this.finish();
            }
        });
        left.setVisibility(View.VISIBLE);

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private void bindClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name is the URL's last path segment, so …/photos/cat.png gives cat.png;
                // because String.split drops trailing empty strings, a URL ending in a slash
                // yields the segment before the slash.
                String bitmapName = getFileName(imageUrl);

                if (!saving) {
                    saveBitmap(bitmapName, bitmap);
                }
            }
        });
    }

    class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Created in onPreExecute and dismissed in showBitmap, so it is both opened and closed on
         * the UI thread around the background load.
         */
        private LoadingDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new LoadingDialog(ImageActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getResources().getString(ResourceIds.StringRes.wait_loading));
            progressDialog.setIndeterminate(false);
            // Outside touches cannot close the spinner; it stays until showBitmap dismisses it,
            // whatever the load's outcome.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
        @Override
        protected Bitmap doInBackground(String... urls) {
            // Runs on a worker thread; only the first URL is used.
            return loadBitmap(urls);
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            showBitmap(result);
        }

        protected Bitmap loadBitmap(String... urls) {
            Bitmap result = null;
            InputStream inputStream = null;
            try {
                // Any exception or an OutOfMemoryError during connect or decode leaves result
                // null, which showBitmap reports as a download failure.
                inputStream = new URL(urls[0]).openConnection().getInputStream();
                result = BitmapFactory.decodeStream(new ImageDecodeUtils.FlushingInputStream(inputStream));
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
            return result;
        }

        protected void showBitmap(Bitmap result) {
            progressDialog.dismiss();
            // Only a non-null bitmap is kept, so the field never holds a failed result.
            if (null != result) {
                ImageActivity.this.bitmap = result;
                imageView.setBitmap(result, true);

            } else {
                Toast.makeText(ImageActivity.this, ImageActivity.this.getResources().getString(ResourceIds.StringRes.pic_download_fails),
                        Toast.LENGTH_SHORT).show();

            }

        }
    }

    private static String getFileName(String url) {
        String[] splits = url.split("/");
        return splits[splits.length - 1];
    }

    private void saveBitmap(String bitmapName, Bitmap bt) {

        saving = true;
        File file = new File(PathConfig.IMAGE_SAVE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        File bitmapFile = new File(file, bitmapName);
        FileOutputStream stream = null;

        try {
            savedPath = bitmapFile.getAbsolutePath();
            stream = new FileOutputStream(savedPath);
            // PNG is lossless, so the quality argument of 100 has no effect; an existing file with
            // the same name is overwritten.
            bt.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
            Toast.makeText(ImageActivity.this, this.getResources().getString(ResourceIds.StringRes.pic_save_to)+savedPath,
                    Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(ImageActivity.this, this.getResources().getString(ResourceIds.StringRes.pic_save_fails),
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } finally {
            saving = false;
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Skips null, which is the case when the load failed or never finished, and skips bitmaps that
     * are already recycled.
     */
    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    protected void onDestroy() {
        recycleBitmap(bitmap);
        super.onDestroy();
    }
}
