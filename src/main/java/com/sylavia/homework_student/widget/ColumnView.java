/*
 * Draws a bar chart of scores. It draws a pair of axes with arrow bitmaps, then one rounded column
 * per ColumnInfo, whose height is its score out of 100 as a share of the Y axis length. Each
 * column gets its name below the axis and its score above the column. Drawing happens only after a
 * positive width and height arrive through setDimens or setLayoutParams; the measured size is not
 * used. onDraw recomputes the origin and axis lengths on every pass, and drawX and drawY read
 * those fields, so they must run after that step.
 */
package com.sylavia.homework_student.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sylavia.homework_student.R;

import java.util.List;

/**
 *  柱状图
 *  分数的比例就代表柱状图的高度比例
 */
public class ColumnView extends View {
    private Context mContext;
    /*绘制画笔*/
    private Paint columnPaint,linePaint,textPaint;
    /*如果大于0则执行绘制*/
    private int width,height;
    /*X Y轴箭头*/
    private Bitmap yArrowBitmap,xArrowBitmap;
    /*X Y轴开始绘制点*/
    private Point originPoint;
    /*X Y轴长度*/
    private int xLineLenght,yLineLength;
    /**
     * Width of one slot: columns and the gaps between them share this width, so the X axis is cut
     * into 2n+1 slots for n columns.
     */
    private int peaceWidth;
    /*柱状图数据*/
    private List<ColumnInfo> infos;
    public ColumnView(Context context) {
        super(context);
        init(context);
    }

    public ColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        //Y轴箭头
        yArrowBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.arrow_up);
        //X轴箭头，由Y轴箭头旋转90度得到
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // Rotating the up arrow by 90 degrees makes it point right and swaps its width and height,
        // so xArrowBitmap's width equals yArrowBitmap's height.
        xArrowBitmap = Bitmap.createBitmap(yArrowBitmap,0,0,yArrowBitmap.getWidth(),yArrowBitmap.getHeight(),matrix,true);
        originPoint = new Point();
        linePaint = new Paint();
        columnPaint = new Paint();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Width and height stay 0 until setDimens or setLayoutParams supplies them; layout params
        // of match_parent or wrap_content are negative, so they also leave the chart undrawn.
        if(width > 0 && height > 0){
            //设定定位点
            originPoint.set(yArrowBitmap.getWidth() / 2 ,height * 4 / 5 );
            //长度
            xLineLenght = width - originPoint.x - xArrowBitmap.getWidth();
            // Example: width 500, height 400 and 20x20 arrows give origin (10, 320), an X axis of
            // 500 - 10 - 20 = 470 and a Y axis of 320 - 20 = 300.
            yLineLength = originPoint.y - yArrowBitmap.getHeight();
            //开始绘制
            drawX(canvas);
            // The axes are drawn before the null and empty checks, so a chart with no data still
            // shows them.
            drawY(canvas);
            //柱状图绘制
            if(infos == null) return;
            if(infos.size() ==0) return;
            /*柱子与间隔等宽，X轴分为 2n+1 份 */
            int size = infos.size()  * 2 + 1;
            // With 3 columns there are 7 slots of 470 / 7 = 67 px after integer division. Column i
            // starts at slot 2i+1, so the second column spans x 211 to 278.
            peaceWidth = xLineLenght / size;
            for(int i = 0 ; i < infos.size() ; i++){
                ColumnInfo info = infos.get(i);
                float 比 = (float)info.score / (float)100;
                // Scores are scaled against 100: a score of 80 on the 300 px axis gives 240 px, so
                // the column top lands at 320 - 240 = 80.
                int scoreHeight = (int)(比 * yLineLength);
                int left = originPoint.x + peaceWidth * (2 * i + 1);
                int right = left + peaceWidth;
                int top = originPoint.y - scoreHeight;
                int bottom = originPoint.y;
                RectF rectF = new RectF(left,top,right,bottom);
                columnPaint.setColor(info.getColor());
                canvas.drawRoundRect(rectF,5,5,columnPaint);
                //绘制文字
                String name = info.getName();
                // The label may be up to 1.8 slots wide; 470 * 1.8 / 7 truncates to 120 px.
                // getTextSize searches down from 500 for the largest size that fits, and the score
                // text below reuses that size.
                int textSize = getTextSize(500, name, (int)(((double)xLineLenght * 1.8 / (double)size)));
                textPaint.setTextSize(textSize);
                int color = ContextCompat.getColor(mContext,R.color.text_color);
                textPaint.setColor(color);
                float  nameWidth = textPaint.measureText(name);
                // Centres the text on the column's midpoint; nametop is a baseline 20 px below the
                // axis.
                float nameleft =  (rectF.left + peaceWidth / 2 - nameWidth / 2);
                float nametop = rectF.bottom + 20;
                canvas.drawText(name,nameleft,nametop,textPaint);

                String score = info.getScore() + "分";
                textPaint.setColor(info.getColor());
                float  scoreWidth = textPaint.measureText(score);
                float scoreleft =  (rectF.left + peaceWidth / 2 - scoreWidth / 2);
                // The score's baseline sits 10 px above the column top and uses the column's own
                // colour.
                float scoreTop = rectF.top - 10;
                canvas.drawText(score,scoreleft,scoreTop,textPaint);

                canvas.save();
            }
        }
    }

    private void drawX(Canvas canvas) {
        canvas.drawLine(originPoint.x,originPoint.y,originPoint.x + xLineLenght,originPoint.y,linePaint);
        canvas.drawBitmap(xArrowBitmap,width - xArrowBitmap.getWidth(),originPoint.y - xArrowBitmap.getHeight() / 2,null);
        canvas.save();
    }

    private void drawY(Canvas canvas) {
        canvas.drawLine(originPoint.x,originPoint.y,originPoint.x,originPoint.y - yLineLength,linePaint);
        canvas.drawBitmap(yArrowBitmap,originPoint.x - yArrowBitmap.getWidth() / 2,0,null);
        canvas.save();
    }

    public void setInfos(List<ColumnInfo> infos) {
        this.infos = infos;
        postInvalidate();
    }

    /**
     * Sets the size the chart is laid out in; onDraw uses these values rather than the view's
     * measured width and height.
     */
    public void setDimens(int width,int height){
        this.width = width;
        this.height = height;
        postInvalidate();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Copies the raw layout size, which is positive only for fixed pixel sizes.
        width = params.width;
        height = params.height;
        postInvalidate();
    }

    //逐步减小字号，直到文字宽度不超过给定宽度
    private int getTextSize(int size,String text,int drawWidth){
        textPaint.setTextSize(size);
        float widtherror = textPaint.measureText(text);
        if(widtherror > drawWidth){
            return getTextSize(size - 1,text,drawWidth);
        }
        return size;
    }

    /**
     * Data for one column: the fill and score colour, the label drawn under the axis, and a score
     * that is scaled against 100.
     */
    public static class ColumnInfo{
        private int color;
        private String name;
        private int score;

        public ColumnInfo(int color,String name,int score){
            this.color = color;
            this.name = name;
            this.score = score;
        }

        public int getColor() {
            return color;
        }

        public String getName() {
            return name;
        }

        public int getScore() {
            return score;
        }
    }
}
