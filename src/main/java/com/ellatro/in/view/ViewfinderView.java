/*
 * Draws a barcode-scanner viewfinder over the camera preview. Each pass darkens everything outside
 * the framing rectangle from CameraManager. It then either shows a captured result bitmap inside
 * that rectangle or animates corner marks, a sweeping scan-line image and candidate result points.
 * While no result bitmap is set, onDraw keeps the animation going by scheduling a redraw of the
 * frame area every 100 ms; setResultBitmap ends that loop and clearBitmap restarts it.
 */
package com.ellatro.in.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.ellatro.in.ResourceIds;
import com.ellatro.in.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends View {
	/*
	 * 声明画笔
	 */
	public final Paint paint = new Paint();
	private Bitmap resultBitmap;
	private int maskColor;
	private final int resultColor;
	private final int laserColor;
	private final int scanLineColor;
  private final int resultPointColor;
	private static final int[] pulseAlphas = {0x00, 0x40, 0x80, 0xC0, 0xFF, 0xC0, 0x80, 0x40};
  private int state;
  //用于标记扫码线的坐标位置
  int scanLineY ;
  // 扫描框底部的坐标
  int frameBottom;
  /**
   * Thickness of each corner bar; the bar length is fixed at 50 px in onDraw.
   */
  int cornerLength = 10 ;// 设置四个角的线的宽度
  int laserWidth = 5;
  /**
   * Pixels the scan line advances per drawn frame; at one frame per 100 ms, 8 px gives about 80 px
   * per second.
   */
  int scanLineSpeed = 8;// 值越大，扫描线移动得越快
  boolean firstDraw = true;
  /**
   * Filled by addPossibleResultPoint between draws and swapped for a fresh set in each onDraw that
   * finds it non-empty.
   */
  private Collection<ResultPoint> possibleResultPoints;
  /**
   * The set drawn large on the previous frame, redrawn smaller on the next one and then dropped.
   */
  private Collection<ResultPoint> lastResultPoints;
	private static final long frameDelayMillis = 100L;
  private static final int opaqueAlpha = 255;

	public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Initialize these once for performance rather than calling them every time in onDraw().
    Resources resources = getResources();
    maskColor = resources.getColor(ResourceIds.color.viewfinder_mask);
    resultColor = resources.getColor(ResourceIds.color.result_view);
    laserColor = resources.getColor(ResourceIds.color.viewfinder_laser);
    scanLineColor = resources.getColor(ResourceIds.color.viewfinder_laser);
    resultPointColor = resources.getColor(ResourceIds.color.possible_result_points);
    state = 0;
    possibleResultPoints = new HashSet<ResultPoint>(5);
  }

	@Override
  public void onDraw(Canvas canvas) {
    // A null framing rect means there is nothing to frame, so nothing is drawn and no redraw is
    // scheduled.
    Rect frame = CameraManager.get().getFramingRect();
    if (frame == null) {
      return;
    }
    //初始化扫描线位置
    if (firstDraw){
      firstDraw = false;
      scanLineY = frame.top;
      frameBottom = frame.bottom;
    }
    int width = canvas.getWidth();
    int height = canvas.getHeight();

    // Draw the exterior (i.e. outside the framing rect) darkened
    paint.setColor(resultBitmap != null ? resultColor : maskColor);
    // Four bands around the frame; the +1 offsets let the side bands cover the frame's bottom row
    // and start the bottom band just below it.
    canvas.drawRect(0, 0, width, frame.top, paint);
    canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
    canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
    canvas.drawRect(0, frame.bottom + 1, width, height, paint);

    if (resultBitmap != null) {
      // Draw the opaque result bitmap over the scanning rectangle
      paint.setAlpha(opaqueAlpha);
      // The bitmap is placed at the frame's top-left corner without scaling.
      canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
    } else {
      // 画四个角
      paint.setColor(laserColor);
      // 左上角
      canvas.drawRect(frame.left + 1, frame.top + 1, cornerLength + frame.left + 1, frame.top
          + 50 + 1, paint);// 竖
      canvas.drawRect(frame.left + 1, frame.top + 1, frame.left + 50
          + 1, cornerLength + frame.top + 1, paint);// 横

      // 右上角
      canvas.drawRect(0 - cornerLength + frame.right - 1, frame.top + 1, frame.right + 1 - 1, frame.top
          + 50 + 1, paint);// 竖
      canvas.drawRect(frame.right - 50 - 1, frame.top + 1, frame.right - 1, cornerLength
          + frame.top + 1, paint);// 横

      // 左下角
      canvas.drawRect(frame.left + 1, frame.bottom - 50 - 1, cornerLength
          + frame.left + 1, frame.bottom + 1 - 1, paint);// 竖
      canvas.drawRect(frame.left + 1, 0 - cornerLength + frame.bottom - 1, frame.left + 50
          + 1, frame.bottom + 1 - 1, paint);// 横

      // 右下角
      canvas.drawRect(0 - cornerLength + frame.right - 1, frame.bottom - 50 - 1, frame.right + 1 - 1, frame.bottom + 1
          - 1, paint);// 竖
      // The bottom expression reduces to frame.bottom, the same edge as the bottom-left horizontal
      // bar.
      canvas.drawRect(frame.right - 50 - 1, 0 - cornerLength + frame.bottom - 1, frame.right - 1,
          cornerLength - (cornerLength - 1) + frame.bottom - 1, paint);// 横
      //画扫描线
      paint.setColor(scanLineColor);
      // Wraps to the top once past the bottom: with top 100, bottom 400 and speed 8, the 38th step
      // reaches 404 and resets to 100.
      scanLineY += scanLineSpeed;
      if (scanLineY >= frame.bottom) {
        scanLineY = frame.top;
      }
      Rect scanRect = new Rect();
      scanRect.left = frame.left;
      scanRect.right = frame.right;
      scanRect.top = scanLineY;
      scanRect.bottom = scanLineY + 18;
      Bitmap bitmap = ((BitmapDrawable) this.getResources().getDrawable(ResourceIds.drawable.ehuilib_scanline)).getBitmap();
      // A null source rect stretches the whole scan-line bitmap into the 18 px band.
      canvas.drawBitmap(bitmap, null, scanRect, paint);

      // Taking a fresh set means points reported after this draw appear next frame, while this
      // frame's points move to lastResultPoints.
      Collection<ResultPoint> currentPossible = possibleResultPoints;
      Collection<ResultPoint> currentLast = lastResultPoints;
      if (currentPossible.isEmpty()) {
        lastResultPoints = null;
      } else {
        possibleResultPoints = new HashSet<ResultPoint>(5);
        lastResultPoints = currentPossible;
        paint.setAlpha(opaqueAlpha);
        paint.setColor(resultPointColor);
        for (ResultPoint point : currentPossible) {
          // Point coordinates are relative to the frame, hence the frame.left and frame.top
          // offsets.
          canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
        }
      }
      if (currentLast != null) {
        paint.setAlpha(opaqueAlpha / 2);
        paint.setColor(resultPointColor);
        for (ResultPoint point : currentLast) {
          canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
        }
      }

      // Request another update at the animation interval, but only repaint the framing rect, not the entire viewfinder mask.
      postInvalidateDelayed(frameDelayMillis, frame.left, frame.top, frame.right, frame.bottom);
    }
   
  }

	  /**
	   * Redrawing with no bitmap sends onDraw down the animated branch, which schedules the
	   * following frames again.
	   */
	  public void clearBitmap() {
	    resultBitmap = null;
	    invalidate();
	  }

	  /**
	   * While a bitmap is set, onDraw posts no delayed redraw, so the scan animation stops.
	   */
	  public void setResultBitmap(Bitmap barcode) {
	    this.resultBitmap = barcode;
	    invalidate();
	  }

	  /**
	   * No invalidate here; the point shows up on the next scheduled frame.
	   */
	  public void addPossibleResultPoint(ResultPoint point) {
	    possibleResultPoints.add(point);
	  }
      /**
       * Only the mask colour changes; it shows whenever no result bitmap is set.
       */
      public void setLightRed(){
        maskColor = getResources().getColor(ResourceIds.color.light_red);
        this.invalidate();
      }
	}
