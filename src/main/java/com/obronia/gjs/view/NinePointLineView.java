/*
 * Draws a three-by-three touch pattern pad with a small preview grid and two centred text lines
 * above it, and reports each finished pattern to an ICompleteListener. Sizes and positions come
 * from the view's width and height on each draw, and both grids are built on the first onDraw, so
 * clearAll and clearPassword expect the view to have been drawn once. A gesture flows from
 * onTouchEvent through handlingEvent, which selects points, inserts skipped middle points via
 * checkLine and links them through nextId; drawNinePoint follows those links from startPoint.
 * After the finger lifts, the pattern stays visible until the next touch clears it through
 * finishDraw.
 */
package com.obronia.gjs.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obronia.gjs.R;
import com.obronia.gjs.utils.ICompleteListener;

public class NinePointLineView extends View {

    /**
     * Blue is used for the title, the preview dots and normal lines; grey for normal status text;
     * red for status text and lines in the error state.
     */
    public static final int COLOR_TITLE = 0xff009cee;
    public static final int COLOR_EMAIL = 0xff969696;
    public static final int COLOR_ERROR = 0xffff5949;

    Paint linePaint = new Paint();
    Paint whiteLinePaint = new Paint();
    Paint textPaint = new Paint();
    private String passinfo = "";
    private String exinfo = "";

    /**
     * Bitmap drawn for an unselected point; its half-width is used to centre it horizontally
     * inside the selected bitmap's cell.
     */
    Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lock);
    int defaultBitmapRadius = defaultBitmap.getWidth() / 2;

    /**
     * A selected point draws one of these two bitmaps at the same top-left corner, depending on
     * isError.
     */
    Bitmap selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nine_selected);
    Bitmap errorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nine_error);
    /**
     * The selected bitmap's width is the grid cell size: it sets the touch hit box in isInMyPlace,
     * the point centres and the gaps computed in initPoints.
     */
    int selectedBitmapDiameter = selectedBitmap.getWidth();
    int selectedBitmapRadius = selectedBitmapDiameter / 2;

    /*
     * 点用实体保存
     */
    PointInfo[] points = new PointInfo[9];
    /**
     * Nine main-grid points, indexed by id 0 to 8 in reading order, and nine preview dots that
     * mirror an accepted first pattern; both arrays hold nulls until the first onDraw.
     */
    PointInfo[] smartPoints = new PointInfo[9];

    /**
     * 滑动x
     */
    int moveX;
    /**
     * Latest finger position during a move; together with startX and startY it defines the
     * rubber-band line from the last selected point to the finger.
     */
    int moveY;
    /**
     * First point of the current pattern; drawNinePoint follows nextId links from here to draw the
     * joined segments.
     */
    PointInfo startPoint = null;
    float titleSize = 40.0f;
    float textSize = 30.0f;
    float circleSize = 6.0f;
    float marginTop = 30.0f;
    float marginMiddle = 30.0f;
    float marginBottom = 30.0f;
    float radius = 5.0f;
    /**
     * isUp is set when a finger lifts and makes the next touch event clear the pattern instead of
     * drawing; isFirst marks first entry, where a short pattern is rejected and a long one is
     * copied to the preview; firstIn triggers grid construction on the first draw.
     */
    boolean isUp = false;
    boolean isFirst = true;
    boolean firstIn = true;
    /**
     * Move events are ignored unless this is set, so a pattern can only start on a point.
     */
    boolean isDownSeleced = false;   // down在点上
    /**
     * Controls whether the preview grid is drawn; isError switches the status text, lines and
     * selected bitmaps to the error look.
     */
    private boolean drawSmart = true;
    private boolean isError = false;
    /**
     * Measured size from onMeasure, used to centre the two text lines and as the width of the grid
     * redraw area.
     */
    int width;
    int height;

    /**
     * lockIDString holds the ids 0 to 8 as digits in selection order, and its last character
     * locates the previous point; lockString concatenates the valueIds and is what the listener
     * receives, e.g. points 0, 4, 8 give "048" and "300304308".
     */
    StringBuffer lockIDString = new StringBuffer();
    StringBuffer lockString = new StringBuffer();

    /**
     * Most recently selected point; checkLine measures the jump from it, and setPointCheck links
     * it to an inserted middle point.
     */
    PointInfo lastPoint = null;
    /**
     * Centre of the most recently selected point and start of the rubber-band line; zero means no
     * line, which is why ACTION_UP resets both to zero.
     */
    private int startX = 0;
    private int startY = 0;

    ICompleteListener completelistener;

    public NinePointLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NinePointLineView(Context context) {
        super(context);

    }

    /**
     * Sets the background, stores the listener called on ACTION_UP and configures the paint used
     * for normal pattern lines; it has to run before the user can finish a gesture.
     */
    public void init(ICompleteListener listener) {
        super.setBackgroundColor(2698293);
        completelistener = listener;
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = super.getMeasuredWidth();
        height = super.getMeasuredHeight();
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Spacing and sizes scale with the view; on a 1080 by 1920 view marginTop is 33.6, radius
        // 14.4, textSize 51.3 and titleSize 64.8.
        marginTop = (float) (0.0175 * super.getHeight());
        marginMiddle = (float) (0.0359 * super.getHeight());
        marginBottom = (float) (0.0675 * super.getHeight());

        radius = (float) (0.0133 * super.getWidth());
        textSize = (float) (0.0475 * super.getWidth());
        titleSize = (float) (0.06 * super.getWidth());
        circleSize = (float) (0.0037 * super.getWidth());

        // Grids are built once because their positions need the laid-out width and the margins
        // just computed; later size changes do not move them.
        if (firstIn) {
            initPoints(points);
            initSmartNine(smartPoints);
            firstIn = false;
        }

        drawPassInfo(canvas);
        drawEXInfo(canvas);

        // The rubber-band line is drawn before the grid so the bitmap of the last point covers its
        // start.
        if (moveX != 0 && moveY != 0 && startX != 0 && startY != 0)
            drawLine(canvas, startX, startY, moveX, moveY);
        drawNinePoint(canvas);

        drawSmartNine(canvas);

        super.onDraw(canvas);
    }

    /**
     * Each preview dot is a blue circle of the shared radius, filled when selected and outlined
     * otherwise; the selected position of a preview point is its circle centre.
     */
    private void drawSmartNine(Canvas canvas) {
        if (this.isDrawSmart() && smartPoints != null && smartPoints.length > 0) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(circleSize);
            for (PointInfo s : smartPoints) {
                if (s.isSelected()) {
                    paint.setColor(COLOR_TITLE);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(s.getSeletedX(), s.getSeletedY(), radius, paint);
                } else {
                    paint.setColor(COLOR_TITLE);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(s.getSeletedX(), s.getSeletedY(), radius, paint);
                }
            }
        }
    }

    /**
     * Status text, centred horizontally, red in the error state and grey otherwise; its baseline
     * at marginTop + 10 radius + marginMiddle + textSize sits below the preview grid, about 297 on
     * a 1080 by 1920 view.
     */
    private void drawPassInfo(Canvas canvas) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (isError) {
            paint.setColor(COLOR_ERROR);
        } else {
            paint.setColor(COLOR_EMAIL);
        }
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.STROKE);
        float space = paint.measureText(getPassinfo());
        canvas.drawText(getPassinfo(), (width - space) / 2, marginTop + 10 * radius + marginMiddle + textSize, paint);
    }

    /**
     * Title text, centred horizontally, with its baseline two title sizes above the status
     * baseline, e.g. 297 minus 129.6, about 168, on a 1080 by 1920 view.
     */
    private void drawEXInfo(Canvas canvas) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(COLOR_TITLE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(titleSize);
        float space = paint.measureText(exinfo);
        canvas.drawText(exinfo, (width - space) / 2, marginTop + 10 * radius + marginMiddle - titleSize * 2 + textSize, paint);

    }

    /**
     * After a finished pattern (isUp), the next event only clears it and returns false; for an
     * ACTION_DOWN this means the view receives no more events of that gesture, so drawing a new
     * pattern takes a fresh touch.
     */
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        boolean a = true;
        if (isUp) {
            finishDraw();
            a = false;
        } else {
            handlingEvent(event);
        }

        invalidate();
        return a;
    }

    @SuppressLint("NewApi")
    private void handlingEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Lifting the finger hides the rubber-band line and ends the gesture; the listener is
            // only called if at least one point was selected.
            case MotionEvent.ACTION_UP:
                moveY = 0;
                moveX = 0;
                startY = 0;
                startX = 0;
                isUp = true;
                isDownSeleced = false;
                if (!lockString.toString().equals("")) {
                    // On first entry a pattern of fewer than six points is rejected via
                    // drawLittle; otherwise it is copied to the preview and isFirst is cleared, so
                    // the following pattern is reported without the length check.
                    if (isFirst) {
                        if (lockIDString.length() < 6) {
                            completelistener.drawLittle();
                        } else {
                            copySmartNine();
                            completelistener.drawComplete(lockString.toString());
                        }
                    } else {
                        completelistener.drawComplete(lockString.toString());
                    }

                }

                postInvalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                try {
                    int downX = (int) event.getX();
                    int downY = (int) event.getY();

                    // Selects only the first unselected point whose hit box contains the touch;
                    // that point becomes the chain start and the rubber-band origin.
                    for (PointInfo temp : points) {
                        if (temp != null && temp.isInMyPlace(downX, downY) && temp.isNotSelected()) {
                            temp.setSelected(true);
                            startPoint = temp;
                            startX = startPoint.getCenterX();
                            startY = startPoint.getCenterY();
                            lockIDString.append(temp.getId());
                            lockString.append(temp.getValueId());
                            lastPoint = temp;
                            isDownSeleced = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Redraws only the grid area, from the grid top down by three cells plus two gaps,
                // since (width - 3 cells) / 2 equals two of initPoints' gaps; width 1080 and cell
                // 200 give 600 + 240 = 840 pixels.
                this.postInvalidate(0, (int) (marginTop + radius * 10 + marginMiddle + textSize + marginBottom), width, (int) (marginTop + radius * 10 + marginMiddle + textSize + marginBottom + selectedBitmapDiameter * 3 + (super.getWidth() - selectedBitmapDiameter * 3) / 2));
                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    moveX = (int) event.getX();
                    moveY = (int) event.getY();
                    // Moves that did not start on a point only track the finger, and no line shows
                    // because startX and startY stay zero.
                    if (!isDownSeleced) {
                        break;
                    }
                    for (PointInfo temp : points) {
                        if (temp != null && temp.isInMyPlace(moveX, moveY) && temp.isNotSelected()) {
                            // Runs before the new point is appended: checkLine may append a
                            // skipped middle point, which then becomes the last character of
                            // lockIDString and receives the link to this point.
                            checkLine(temp);
                            temp.setSelected(true);
                            startX = temp.getCenterX();
                            startY = temp.getCenterY();
                            int len = lockIDString.length();
                            if (len != 0) {
                                // Subtracting 48, the code of '0', turns the last digit back into
                                // an id, e.g. "04" gives 4; ids are single digits, so the index
                                // stays within points.
                                int preId = lockIDString.charAt(len - 1) - 48;
                                points[preId].setNextId(temp.getId());
                            }
                            lockIDString.append(temp.getId());
                            lockString.append(temp.getValueId());
                            lastPoint = temp;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.postInvalidate(0, (int) (marginTop + radius * 10 + marginMiddle + textSize + marginBottom), width, (int) (marginTop + radius * 10 + marginMiddle + textSize + marginBottom + selectedBitmapDiameter * 3 + (super.getWidth() - selectedBitmapDiameter * 3) / 2));
                break;

            default:
                break;
        }
    }

    /**
     * Ids run 0 1 2 / 3 4 5 / 6 7 8, with line as the grid row and row as the column, both 1 to 3.
     * A jump across a whole row, column or diagonal selects the unselected point between: 0 to 2
     * inserts 1, 2 to 8 inserts 5, 0 to 8 or 6 to 2 inserts 4. Adjacent cells or a step such as 0
     * to 5 insert nothing.
     */
    private void checkLine(PointInfo temp) {
        if (temp == null || lastPoint == null) {
            return;
        }
        if (temp.getLine() == lastPoint.getLine()) {
            if (temp.getRow() != lastPoint.getRow()) {
                int diff = Math.abs(temp.getId() - lastPoint.getId());
                if (diff > 1) {
                    PointInfo t;
                    if (temp.getId() > lastPoint.getId()) {
                        t = lastPoint;
                    } else {
                        t = temp;
                    }

                    // The smaller id plus one is the middle cell of that grid row.
                    if (!points[t.getId() + 1].isSelected()) {
                        setPointCheck(t.getId() + 1);
                    }
                }
            }
        } else {
            if (temp.getRow() == lastPoint.getRow()) {
                int diff = Math.abs(temp.getId() - lastPoint.getId());
                if (diff > 3) {
                    PointInfo t;
                    if (temp.getId() > lastPoint.getId()) {
                        t = lastPoint;
                    } else {
                        t = temp;
                    }

                    // The smaller id plus three is the middle cell of that column.
                    if (!points[t.getId() + 3].isSelected()) {
                        setPointCheck(t.getId() + 3);
                    }
                }
            } else {
                int _diff = Math.abs(temp.getLine() - lastPoint.getLine());
                int diff = Math.abs(temp.getRow() - lastPoint.getRow());
                // Row and column both differ by two only for opposite corners, whose middle is the
                // centre point 4.
                if (_diff > 1 && diff > 1) {
                    if (!points[4].isSelected()) {
                        setPointCheck(4);
                    }
                }
            }
        }
    }

    /**
     * Selects point i as if the finger had crossed it: links lastPoint to it, appends its id and
     * value, and makes it the new last point and rubber-band origin; lastPoint must be non-null.
     */
    private void setPointCheck(int i) {
        points[i].setSelected(true);
        startX = points[i].getCenterX();
        startY = points[i].getCenterY();
        lastPoint.setNextId(i);
        lockIDString.append(points[i].getId());
        lockString.append(points[i].getValueId());
        lastPoint = points[i];
    }

    /**
     * Mirrors the main grid's selection onto the preview dots by matching id, then leaves
     * first-entry mode.
     */
    private void copySmartNine() {
        for (PointInfo temp : points) {
            smartPoints[temp.getId()].setSelected(temp.isSelected());
        }
        isFirst = false;
    }

    /**
     * Deselects each point and resets each nextId to its own id, removing all links, so startPoint
     * draws nothing; meeting a null entry means the grid was never built, and initPoints builds
     * it. Both recorded strings are emptied and drawing is re-enabled.
     */
    public void finishDraw() {
        try {
            for (PointInfo temp : points) {
                if (temp == null) {
                    initPoints(points);
                    break;
                } else {
                    temp.setSelected(false);
                    temp.setNextId(temp.getId());
                }
            }
            lockIDString.delete(0, lockIDString.length());
            lockString.delete(0, lockString.length());
            isUp = false;
            postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initPoints(PointInfo[] points) {
        int len = points.length;
        // Four equal gaps, two at the edges and two between three cells; width 1080 and cell 200
        // give gap 120 and columns at x 120, 440 and 760.
        int seletedSpacing = (super.getWidth() - selectedBitmapDiameter * 3) / 4;
        int seletedX = seletedSpacing;
        // The grid starts below the status text line plus marginBottom.
        int seletedY = (int) (marginTop + radius * 10 + marginMiddle + textSize + marginBottom);

        // Places the smaller lock bitmap in the horizontal middle of its cell: cell left plus
        // selected radius minus lock radius.
        int defaultX = selectedBitmapRadius + seletedX - defaultBitmapRadius;
        int defaultY = (int) (marginTop + radius * 10 + marginMiddle + textSize + marginBottom);

        int line = 1;
        int row = 1;
        for (int i = 0; i < len; i++) {
            // Indices 3 and 6 start a new grid row: x returns to the first column, y moves down
            // one cell plus one gap, line increases and row restarts at 1.
            if (i == 3 || i == 6) {
                seletedX = seletedSpacing;
                seletedY = seletedY + selectedBitmapDiameter + seletedSpacing;

                defaultX = selectedBitmapRadius + seletedX - defaultBitmapRadius;
                defaultY = defaultY + selectedBitmapDiameter + seletedSpacing;

                line++;
                row = 1;
            }

            points[i] = new PointInfo(i, i + 300, defaultX, defaultY, seletedX, seletedY, line, row);
            seletedX = seletedX + selectedBitmapDiameter + seletedSpacing;
            defaultX = defaultX + selectedBitmapDiameter + seletedSpacing;
            row++;
        }

    }

    private void initSmartNine(PointInfo[] points) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);
        // Centres a preview 10 radii wide, as dot centres 4 radii apart span 8 radii plus one
        // radius each side; width 1080 and radius 14.36 put the first centre at about 482.
        int startX = (int) ((super.getWidth() - 10 * radius) / 2 + radius);
        // The cast applies before doubling, so marginTop is truncated first.
        int startY = (int) marginTop * 2;
        int line = 1;
        int row = 1;
        float drawX = startX;
        float drawY = startY;
        for (int i = 0; i < 9; i++) {
            if (i == 3 || i == 6) {
                drawX = startX;
                drawY = drawY + radius * 4;

                line++;
                row = 1;
            }

            // Preview points store their dot centre as the selected position and have no default
            // position.
            points[i] = new PointInfo(i, i + 518, 0, 0, (int) drawX, (int) drawY, line, row);
            points[i].setSelected(false);
            drawX = drawX + radius * 4;
            row++;
        }

    }

    private void initPaint() {
        initLinePaint(linePaint);
        initTextPaint(textPaint);
        initBlueLinePaint(whiteLinePaint);
    }

    /**
     * Configures the textPaint field directly, whatever paint is passed, using the text size
     * current when init runs.
     */
    private void initTextPaint(Paint paint) {
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.MONOSPACE);
    }

    /**
     * Grey round-capped paint whose stroke is a quarter of the lock bitmap's width, by integer
     * division.
     */
    private void initLinePaint(Paint paint) {

        paint.setColor(0xff888888);
        paint.setStrokeWidth(defaultBitmap.getWidth() / 4);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Paint for pattern lines outside the error state: blue, 7 pixels wide, round caps.
     */
    private void initBlueLinePaint(Paint paint) {
        paint.setColor(COLOR_TITLE);
        paint.setStrokeWidth(7);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Chain lines are drawn before the bitmaps so each bitmap covers the line ends at its centre;
     * selected points use the error or selected bitmap at the cell corner, unselected ones the
     * lock bitmap at its default position.
     */
    private void drawNinePoint(Canvas canvas) {
        if (startPoint != null) {
            drawEachLine(canvas, startPoint);
        }

        if (points != null && points.length > 0) {
            for (PointInfo p : points) {
                if (p.isSelected()) {
                    if (isError) {
                        canvas.drawBitmap(errorBitmap, p.getSeletedX(), p.getSeletedY(), null);
                    } else {
                        canvas.drawBitmap(selectedBitmap, p.getSeletedX(), p.getSeletedY(), null);
                    }

                } else {
                    canvas.drawBitmap(defaultBitmap, p.getDefaultX(), p.getDefaultY(), null);
                }
            }
        }

    }

    /**
     * Recursively draws a segment to each linked point, stopping at a point whose nextId is its
     * own id; each link is set toward a newly selected point, so the chain ends.
     */
    private void drawEachLine(Canvas canvas, PointInfo s) {
        if (s.hasNextId()) {
            int n = s.getNextId();
            drawLine(canvas, s.getCenterX(), s.getCenterY(), points[n].getCenterX(), points[n].getCenterY());
            drawEachLine(canvas, points[n]);
        }
    }

    /**
     * Error-state lines use a new red paint with the same width and caps as the normal line paint.
     */
    private void drawLine(Canvas canvas, float startX, float startY, float stopX, float stopY) {
        if (isError) {
            Paint paint = new Paint();
            paint.setColor(COLOR_ERROR);
            paint.setStrokeWidth(7);
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        } else {
            canvas.drawLine(startX, startY, stopX, stopY, whiteLinePaint);
        }
    }

    /**
     * Clears the drawn pattern and rubber-band line and re-enables touch drawing; it calls
     * invalidate, so it has to run on the UI thread, and it expects the grid to have been built by
     * a draw.
     */
    public void clearPassword() {
        moveY = 0;
        moveX = 0;
        startY = 0;
        startX = 0;
        isUp = false;

        if (points != null && points.length > 0) {
            for (int i = 0; i < points.length; i++) {
                points[i].setSelected(false);
                points[i].setNextId(i);
            }
        }
        invalidate();
    }

    /**
     * One grid cell: id is its position 0 to 8 and its index in the array, nextId equal to id
     * means no outgoing link, and line and row are the 1-based grid row and column.
     */
    private class PointInfo {
        private int id;
        private int nextId;
        /*
         * 存放不同界面上的ID
         */
        private int valueId;

        /*
         * 默认x,y
         */
        private int defaultX;
        /**
         * Top-left corner of the lock bitmap for an unselected point.
         */
        private int defaultY;

        /*
         * 点击后的x,y
         */
        private int seletedX;
        /**
         * Top-left corner of the selected bitmap and of the hit box; preview dots store their
         * centre here.
         */
        private int seletedY;

        private int line;
        private int row;

        private boolean selected;

        public PointInfo(int id, int valueId, int defaultX, int defaultY, int seletedX, int seletedY, int line, int row) {
            this.id = id;
            this.nextId = id;
            this.valueId = valueId;
            this.defaultX = defaultX;
            this.defaultY = defaultY;
            this.seletedX = seletedX;
            this.seletedY = seletedY;
            this.line = line;
            this.row = row;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isNotSelected() {
            return !isSelected();
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getId() {
            return id;
        }

        public int getDefaultX() {
            return defaultX;
        }

        public int getDefaultY() {
            return defaultY;
        }

        public int getSeletedX() {
            return seletedX;
        }

        public int getSeletedY() {
            return seletedY;
        }

        /**
         * Centre of the selected bitmap, e.g. corner 120 with cell 200 gives 220; lines and the
         * rubber-band start from here.
         */
        public int getCenterX() {
            return seletedX + selectedBitmapRadius;
        }

        public int getCenterY() {
            return seletedY + selectedBitmapRadius;
        }

        public boolean hasNextId() {
            return nextId != id;
        }

        public int getNextId() {
            return nextId;
        }

        public void setNextId(int nextId) {
            this.nextId = nextId;
        }

        /**
         * @Description: 判断当前点是否在点的区域内部
         * @param x
         * @param y
         * @return
         */
        public boolean isInMyPlace(int x, int y) {
            // Bounds are strict, so a touch exactly on the cell edge misses; corner 120 and cell
            // 200 accept x from 121 to 319.
            boolean containX = false;
            boolean containY = false;
            if (x > seletedX && x < seletedX + selectedBitmapDiameter) {
                containX = true;
            }
            if (y > seletedY && y < seletedY + selectedBitmapDiameter) {
                containY = true;
            }
            if (containX && containY) {
                return true;
            } else {
                return false;
            }
        }

        public int getValueId() {
            return valueId;
        }

        public int getLine() {
            return line;
        }

        public void setLine(int line) {
            this.line = line;
        }

        public int getRow() {
            return row;
        }

        public void setRow(int row) {
            this.row = row;
        }
    }

    public String getPassinfo() {
        return passinfo;
    }

    /**
     * Sets the status text and error look together; neither this nor setError redraws, so the
     * change shows on the next invalidate.
     */
    public void setPassinfo(String passinfo, boolean isError) {
        this.passinfo = passinfo;
        this.isError = isError;
    }

    public void setError(boolean isError) {
        this.isError = isError;
    }

    /**
     * True puts the view back into first-entry mode, where patterns under six points are rejected
     * and accepted ones are copied to the preview.
     */
    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    /**
     * Resets both grids and the recorded strings; unlike finishDraw it also empties the preview,
     * and it assumes both grids exist.
     */
    public void clearAll() {
        for (PointInfo temp : points) {
            temp.setSelected(false);
            temp.setNextId(temp.getId());
        }

        for (PointInfo temp : smartPoints) {
            temp.setSelected(false);
            temp.setNextId(temp.getId());
        }

        lockIDString.delete(0, lockIDString.length());
        lockString.delete(0, lockString.length());
        isUp = false;
        postInvalidate();
    }

    public boolean isDrawSmart() {
        return drawSmart;
    }

    /**
     * When false, drawSmartNine skips the preview dots.
     */
    public void setDrawSmart(boolean drawSmart) {
        this.drawSmart = drawSmart;
    }

    public String getExinfo() {
        return exinfo;
    }

    /**
     * Title text drawn above the status line on the next draw.
     */
    public void setExinfo(String exinfo) {
        this.exinfo = exinfo;
    }
}
