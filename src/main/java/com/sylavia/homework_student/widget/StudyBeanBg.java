/*
 * Draws a pill-shaped badge: a round avatar on the left, a count string, then a bean icon, all
 * enclosed by a semi-transparent filled, stroked border. The border starts as an arc around the
 * avatar, runs right along a level top edge, and ends in a smaller half circle. onDraw rebuilds
 * all geometry from height and borderWidth on every pass. setLayoutParams, setHeight, setText and
 * setBorderWidth store new values and then request a redraw. Height defaults to 70dp in pixels.
 */
package com.sylavia.homework_student.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.utils.BitmapUtil;
import com.sylavia.homework_student.utils.CommonUtil;

public class StudyBeanBg extends View {

    private Path borderPath; //边框路径
    private PathMeasure measure; //路径测量
    private Paint borderPaint; //边框画笔
    private Paint bitmapPaint; //bitmap画笔
    private Paint textPaint; //文本画笔
    /**
     * Drives all geometry: a negative value skips drawing entirely, and zero returns after
     * computing the left circle but before painting anything.
     */
    private int height;
    private int width;

    private int radiusLeft;
    private int borderColor;
    private int borderWidth = 3;
    private int radiusRight;
    private int bitmapPadding = 3;
    private int textSize = 25;
    private int textColor;

    private Bitmap bitmap;
    private Bitmap bean;
    private RectF rectFBitmap;
    private RectF rectFBean;
    private RectF rectFLeftCircle;
    private RectF rectFRightCircle;

    private Context context;
    private Typeface mTypeface;
    private float textWidth;
    /**
     * Shown between the avatar and the bean; its measured width pushes the bean and right arc
     * further right.
     */
    private String text = "0";
    private Point p1;
    private int padding = 10;

    public StudyBeanBg(Context context) {
        super(context);
        init(context);
    }

    public StudyBeanBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StudyBeanBg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.headimg);
        bean = BitmapFactory.decodeResource(getResources(), R.drawable.nav_button_bean_normal);
        textColor = ContextCompat.getColor(context, R.color.text_color);
        borderColor = ContextCompat.getColor(context, R.color.orange_light);
        bitmapPaint = new Paint();
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        // This width is measured before the monospace typeface is set; onDraw measures again after
        // fitTextSize.
        textWidth = textPaint.measureText(text);
        textPaint.setTypeface(Typeface.MONOSPACE);

        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);


        //默认值
        width = CommonUtil.getScreenInfo(context).getWidth();
        height = (int) CommonUtil.dip2px(context, 70);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only setHeight can leave a negative height (negative layout-param heights are not
        // stored); drawing is skipped then.
        if (height < 0) {
            return;
        }

        // For height 70 and borderWidth 3, radiusLeft = 64 / 2 = 32, radiusRight = 21 and the left
        // circle's centre p1 = (35, 35).
        radiusLeft = (height - borderWidth * 2) / 2;
        radiusRight = radiusLeft * 2 / 3;

        //左圆圆心
        p1 = new Point(borderWidth + radiusLeft, borderWidth + radiusLeft);

        rectFLeftCircle = new RectF(borderWidth, borderWidth, borderWidth + radiusLeft * 2, borderWidth + radiusLeft * 2);
        measure = new PathMeasure();
        // With height 0, radiusLeft becomes (0 - 6) / 2 = -3, so painting stops here.
        if (height == 0){
            return;
        }
        canvas.drawColor(Color.TRANSPARENT);
        fitTextSize();
        rectFBitmap = new RectF(rectFLeftCircle.left + bitmapPadding, rectFLeftCircle.top + bitmapPadding, rectFLeftCircle.right - bitmapPadding, rectFLeftCircle.bottom - bitmapPadding);

        borderPath = new Path();
        // Angles run clockwise from the 3 o'clock position, so this arc starts at the bottom of
        // the avatar circle and ends at 330°, on its upper right.
        borderPath.addArc(rectFLeftCircle, 90, 240);
        measure.setPath(borderPath, false);
        float fPoint2XY[] = new float[2];
        // Reads the arc's end point; its y value becomes the level of the badge's top edge and of
        // the right circle's top.
        measure.getPosTan(measure.getLength(), fPoint2XY, null);

        //豆子图标区域
        rectFBean = new RectF(rectFLeftCircle.right + textWidth + padding,
                p1.y - radiusLeft / 4,
                rectFLeftCircle.right + textWidth + radiusLeft + padding,
                p1.y + radiusLeft * 3 / 4);
        // The curve ends half a left radius short of the bean's right edge at the same y, where
        // the right half circle begins. The bean box starts one padding after the text, is
        // radiusLeft wide and spans p1.y - r/4 to p1.y + 3r/4.
        borderPath.quadTo(fPoint2XY[0], fPoint2XY[1], rectFBean.right - radiusLeft / 2, fPoint2XY[1]);

        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Centres the text vertically on p1.y + radiusLeft / 4, which is the bean box's vertical
        // centre: with r = 32 and p1.y = 35, that is 43.
        int baseline = p1.y + radiusLeft / 4 + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;

        //绘制右圆弧
        rectFRightCircle = new RectF(rectFBean.right - radiusRight - radiusLeft / 2, fPoint2XY[1], rectFBean.right + radiusRight - radiusLeft / 2, p1.y + radiusLeft);
        // A half circle from top (-90°) sweeping 180° to the bottom, whose box runs down to the
        // bottom of the avatar circle, so both ends of the badge share one bottom line.
        borderPath.addArc(rectFRightCircle, -90, 180);
        borderPath.quadTo(rectFLeftCircle.right + textWidth + radiusRight*2, p1.y + radiusLeft, p1.x, p1.y + radiusLeft);

        Paint fillPaint = new Paint(borderPaint);
        fillPaint.setColor(Color.parseColor("#88FFFFFF"));
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Fill first, then stroke, so the outline stays visible on top of the translucent white
        // body.
        canvas.drawPath(borderPath, fillPaint);
        canvas.drawPath(borderPath, borderPaint);
        // The avatar goes into rectFBitmap, the left circle inset by bitmapPadding on every side.
        canvas.drawBitmap(BitmapUtil.getCircleBitmap(bitmap), null, rectFBitmap, bitmapPaint);
        canvas.drawBitmap(bean, null, rectFBean, bitmapPaint);

        // The text starts half a padding right of the avatar circle, and the bean a full padding
        // after the text's end.
        canvas.drawText(text, rectFLeftCircle.right + padding / 2, baseline, textPaint);
    }

    /**
     * Scales the current size by radiusLeft over the current line height (descent minus top, plus
     * 2). For example, size 25 with a line height of 30 and r = 32 gives 25 * 32 / 30 = 26 after
     * integer division. It then remeasures textWidth for the bean position.
     */
    private int fitTextSize() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int height = (int) Math.ceil(metrics.descent - metrics.top) + 2;
        textSize = radiusLeft * textSize / height;
        textPaint.setTextSize(textSize);
        textWidth = textPaint.measureText(text);
        return textSize;
    }

    /**
     * Only stores the value; radii and rects are derived from it in the next onDraw.
     */
    public void setHeight(int height) {
        this.height = height;
        postInvalidate();
    }

    @NonNull
    private void clearCanvas(Canvas canvas) {
        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Negative layout heights such as MATCH_PARENT or WRAP_CONTENT are not stored; the
        // current height is kept instead.
        if (params.height >= 0) {
            this.height = params.height;
        }
        this.width = params.width;
        radiusLeft = (height - borderWidth * 2) / 2;
        radiusRight = radiusLeft * 3 / 4;

        //左圆圆心
        p1 = new Point(borderWidth + radiusLeft, borderWidth + radiusLeft);

        rectFLeftCircle = new RectF(borderWidth, borderWidth, borderWidth + radiusLeft * 2, borderWidth + radiusLeft * 2);
        postInvalidate();
    }

    public void setText(String text) {
        this.text = text;
        textWidth = textPaint.measureText(text);
        postInvalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(this.borderWidth);
        // onDraw recomputes the radii and rects from height and this borderWidth, so these values
        // last only until the next draw.
        radiusLeft = height - this.borderWidth * 2;
        radiusRight = radiusLeft / 2;
        //左圆圆心
        p1 = new Point(this.borderWidth + radiusLeft, this.borderWidth + radiusLeft);

        rectFLeftCircle = new RectF(this.borderWidth, this.borderWidth, this.borderWidth + radiusLeft * 2, this.borderWidth + radiusLeft * 2);
        postInvalidate();
    }

    /**
     * No redraw is requested; the colour shows at the next invalidation.
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(this.textColor);
    }

    /**
     * A null bitmap keeps the current avatar; invalidate() must be called on the UI thread, unlike
     * the postInvalidate() used by the other setters.
     */
    public void setAvatar(Bitmap bitmap) {
        if (bitmap != null) {
            this.bitmap = bitmap;
            invalidate();
        }
    }

}
