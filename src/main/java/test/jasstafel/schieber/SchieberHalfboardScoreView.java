/*
 * Renders one half of a scoring board into an off-screen bitmap: a Z of three lines with rows of
 * tally marks for 20, 50 and 100 points. It also turns taps in three screen zones into add-100,
 * add-50 or add-20 callbacks. onSizeChanged allocates the bitmap and derives the geometry through
 * recalculateScale. draw() then computes the lines, click zones and mark rectangles in that order,
 * paints them, and invalidates so onDraw copies the bitmap to screen. updateScore and updateScale
 * store new counts or scale and redraw.
 */
package test.jasstafel.schieber;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class SchieberHalfboardScoreView extends View {
	/**
	 * Off-screen buffer allocated in onSizeChanged; draw() paints into it through canvas and
	 * onDraw only copies it.
	 */
	private Bitmap bitmap;
	private Canvas canvas;
	
	private Paint paint;
	
	//Screen properties
	private int sizeX, sizeY;
	/**
	 * Multiplier applied to every fixed pixel size in recalculateScale; changed through
	 * updateScale.
	 */
	private float totalScale = 1.0f;
	
	//Points configuration
	private int count20 = 14;
	/**
	 * Counts shown until updateScore replaces them; each row draws at most its getMax value, so
	 * 500 is capped by getMax50.
	 */
	private int count50 = 500;
	private int count100 = 33;
	
	private float pointsStartX=0;
	private float pointsEndX=0;
	private float pointsHorizontalOuterSpacing;
	private float pointsHorizontalSpacing, pointsHorizontalBlockSpacing, pointsHorizontalSize;
	private float pointsHorizontalSpecialOffset, pointsVerticalSpecialSize, pointsHorizontalSpecialSize;
	private float pointsVerticalSize;
	
	/**
	 * Geometry for the 50 row, which runs along the diagonal line rather than a horizontal one.
	 */
	private float pointsMSlope;
	private float pointsMHorizontalOuterSpacing;
	private float pointsMHorizontalBlockSpacing, pointsMHorizontalSize;
	private float pointsMVerticalSize;
	
	private float verticalLineOffset;
	private float topLineY;
	private float bottomLineY;
	
	// Click zones
	private RectF zone100, zone50, zone20;
	
	/**
	 * Set in onSizeChanged; draw() and updateScore skip drawing until then because the bitmap does
	 * not exist yet.
	 */
	private boolean isInitialized = false;
	
	//Drawing state
	private ArrayList<RectF> rectangles = new ArrayList<>();
	/**
	 * Rotation in degrees for the rectangle at the same index; 0 means drawn unrotated.
	 */
	private ArrayList<Float> rectanglesRotation = new ArrayList<>();
	private int rectanglesNum = 0 ;
	/**
	 * Flat x0,y0,x1,y1 quadruples with room for 7 segments; lines_num says how many are in use.
	 */
	private float lines[] = new float[7 * 4];
	private int lines_num = 0;
	
	//Callbacks
	private SchieberClickHandler schieberClickHandler = null;
	
	//Board Id
	private int schieberHalfboardId = 0;
	
	public SchieberHalfboardScoreView(Context context,AttributeSet attrs){
		super(context, attrs);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
	}
	
	@Override
	protected void onSizeChanged(int pNewX, int pNewY, int pOldX, int pOldY) {
		super.onSizeChanged(pNewX, pNewY, pOldX, pOldY);
		sizeX = pNewX;
		sizeY = pNewY;
		isInitialized = true;
		
		// A new bitmap matching the view size is created on every size change.
		bitmap = Bitmap.createBitmap(sizeX, sizeY, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);

		recalculateScale();
		draw();
	}
	
	private void recalculateScale() {
		// Integer division before widening, e.g. sizeX 1200 gives start 100 and end 1100.
		pointsStartX = sizeX/12;
		pointsEndX = sizeX - sizeX/12;
		pointsHorizontalOuterSpacing = 6f*totalScale;
		pointsVerticalSize = 30f*totalScale;
		pointsHorizontalSize = 4f*totalScale;
		pointsHorizontalSpacing = 7f*totalScale;
		pointsHorizontalBlockSpacing = 14f*totalScale;
		
		pointsVerticalSpecialSize = 44f*totalScale;
		pointsHorizontalSpecialSize = 4f*totalScale;
		pointsHorizontalSpecialOffset = 15.5f*totalScale;
		
		
		// Insets both lines so a mark centred on them stays on screen, e.g. scale 1: 15 + 10 = 25,
		// so sizeY 300 gives top 25 and bottom 275.
		verticalLineOffset = pointsVerticalSize / 2f + 10f*totalScale;
		bottomLineY = sizeY - verticalLineOffset;
		topLineY = verticalLineOffset;
		
		// Diagonal marks start one eighth of the span in from the left end.
		pointsMHorizontalOuterSpacing = (pointsEndX - pointsStartX)/8f;
		// Negative because top is above bottom, so stepping right moves up the diagonal, e.g. (25
		// - 275) / 1000 = -0.25.
		pointsMSlope = (topLineY - bottomLineY)/(pointsEndX - pointsStartX);
		pointsMHorizontalBlockSpacing = 20f*totalScale;
		pointsMHorizontalSize = 4f*totalScale;
		pointsMVerticalSize = 30f*totalScale;
	}
	
	@Override
	protected void onDraw(Canvas pCanvas) {
		super.onDraw(pCanvas);
		pCanvas.drawBitmap(bitmap, 0, 0, paint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the finger-up event triggers a zone; returning true for every event keeps this view
		// receiving the gesture until ACTION_UP.
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			// The zones' shared edges belong to only one zone, because RectF.contains excludes
			// right and bottom, so a tap fires at most one button; taps outside every zone do
			// nothing.
			if(zone100.contains(event.getX(), event.getY())) {
				if(schieberClickHandler != null)
					schieberClickHandler.onClick(schieberHalfboardId, SchieberClickHandler.BUTTON_ADD_100);
				hapticFeedback();
			}
			if(zone50.contains(event.getX(), event.getY())) {
				if(schieberClickHandler != null)
					schieberClickHandler.onClick(schieberHalfboardId, SchieberClickHandler.BUTTON_ADD_50);
				hapticFeedback();
			}
			if(zone20.contains(event.getX(), event.getY())) {
				if(schieberClickHandler != null)
					schieberClickHandler.onClick(schieberHalfboardId, SchieberClickHandler.BUTTON_ADD_20);
				hapticFeedback();
			}
		}
		return true;
	}

	private void hapticFeedback() {
		// The flag makes the feedback happen even when haptic touch feedback is turned off in
		// system settings.
		this.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
	}
	
	public void draw() {
		if(!isInitialized)
			return;
		// Marks are rebuilt from scratch each time, so the previous frame is cleared first.
		bitmap.eraseColor(Color.TRANSPARENT);
		
		paint.setAntiAlias(true);
		calculateLinePlacements();
		calculateZonePlacements();
		calculatePoints();
		drawBoard();
	}


	private void calculateLinePlacements() {
		// Segments: top line left to right, diagonal from top-right down to bottom-left, bottom
		// line, forming a Z.
		lines[0*4 + 0] = pointsStartX;
		lines[0*4 + 1] = topLineY;
		lines[0*4 + 2] = pointsEndX;
		lines[0*4 + 3] = topLineY;
		lines[1*4 + 0] = pointsEndX;
		lines[1*4 + 1] = topLineY;
		lines[1*4 + 2] = pointsStartX;
		lines[1*4 + 3] = bottomLineY;
		lines[2*4 + 0] = pointsStartX;
		lines[2*4 + 1] = bottomLineY;
		lines[2*4 + 2] = pointsEndX;
		lines[2*4 + 3] = bottomLineY;
		lines_num = 3;
	}
	
	private void calculateZonePlacements() {
		// The 100 zone is the top-left third, near the top line. The 50 zone is the centre, on the
		// diagonal. The 20 zone is the bottom-right, near the bottom line. sizeY * 1/3 multiplies
		// before dividing.
		zone100 = new RectF(0, 0, sizeX/2, sizeY * 1/3);
		zone50 = new RectF(sizeX/3, sizeY * 1/3, sizeX * 2/3, sizeY * 2/3);
		zone20 = new RectF(sizeX/2, sizeY * 2/3, sizeX, sizeY);
	}


	private void calculatePoints() {
		// The lists are cleared and refilled on every draw.
		rectanglesNum = 0;
		rectangles.clear();
		rectanglesRotation.clear();
		
		// The 20 marks start near the right end of the bottom line and run leftwards.
		float firstRectCenterX = pointsEndX - pointsHorizontalOuterSpacing;
		float firstRectCenterY = bottomLineY;
		float rectCenterX, rectCenterY;
		
		//20 Points
		rectCenterX = firstRectCenterX;
		rectCenterY = firstRectCenterY;
		float offsetX = 0;
		float offsetY = 0;
		
		// Every fifth mark is a longer stroke rotated 55°, shifted back right over the four before
		// it. For example, at scale 1 marks sit at offsets 0, -7, -14 and -21, and the fifth is
		// centred at -10.5. The block spacing then makes each group 42 wide.
		for(int i=1; i<=count20 && i<=getMax20(); ++i) {
			if(i%5 == 0) {
				//Draw special rect
				float left = pointsHorizontalSpecialOffset + offsetX + rectCenterX;
				float top = offsetY + rectCenterY - pointsVerticalSpecialSize/2;
				float right = pointsHorizontalSpecialOffset + offsetX + rectCenterX + pointsHorizontalSpecialSize;
				float bottom = offsetY + rectCenterY + pointsVerticalSpecialSize/2;
				rectangles.add(rectanglesNum, new RectF(left, top, right, bottom));
				rectanglesRotation.add(rectanglesNum, 55.0f);
				offsetX -= pointsHorizontalBlockSpacing;
				rectanglesNum++;
			} else {
				//Draw normal rect
				float left = offsetX - pointsHorizontalSize/2 + rectCenterX;
				float top = offsetY - pointsVerticalSize/2 + rectCenterY;
				float right = offsetX + pointsHorizontalSize/2 + rectCenterX;
				float bottom = offsetY + pointsVerticalSize/2 + rectCenterY;
				rectangles.add(rectanglesNum, new RectF(left, top, right, bottom));
				rectanglesRotation.add(rectanglesNum, 0.0f);
				offsetX -= pointsHorizontalSpacing;
				rectanglesNum++;
			}
		}
		
		//50 Points
		double mRectCenterX = pointsStartX + pointsMHorizontalOuterSpacing;
		double mRectCenterY = bottomLineY + pointsMSlope*pointsMHorizontalOuterSpacing;
		
		offsetY = 0;
		offsetX = 0;
		for(int i=1; i<=count50 && i<=getMax50(); ++i) {
			// Each odd mark (-70°) and the following even mark (-10°) share a centre and form one
			// cross. Only after the even mark does the centre advance one block along the slope.
			if(i%2 == 0) {
				float left = offsetX - pointsMHorizontalSize/2 + (float)mRectCenterX;
				float top = offsetY - pointsMVerticalSize/2 + (float)mRectCenterY;
				float right = offsetX + pointsMHorizontalSize/2 + (float)mRectCenterX;
				float bottom = offsetY + pointsMVerticalSize/2 + (float)mRectCenterY;
				rectangles.add(rectanglesNum, new RectF(left, top, right, bottom));
				rectanglesRotation.add(rectanglesNum, -10.0f);
				rectanglesNum++;
				mRectCenterX += pointsMHorizontalBlockSpacing;
				mRectCenterY += pointsMSlope*pointsMHorizontalBlockSpacing;
			} else {
				float left = offsetX - pointsMHorizontalSize/2 + (float)mRectCenterX;
				float top = offsetY - pointsMVerticalSize/2 + (float)mRectCenterY;
				float right = offsetX + pointsMHorizontalSize/2 + (float)mRectCenterX;
				float bottom = offsetY + pointsMVerticalSize/2 + (float)mRectCenterY;
				rectangles.add(rectanglesNum, new RectF(left, top, right, bottom));
				rectanglesRotation.add(rectanglesNum, -70.0f);
				rectanglesNum++;
			}
		}
		
		
		//100 Points
		rectCenterX = pointsStartX + pointsHorizontalOuterSpacing;
		rectCenterY = topLineY;
		offsetX = 0;
		for(int i=1; i<=count100 && i<=getMax100(); ++i) {
			if(i%5 == 0) {
				//Draw special rect
				float left = rectCenterX + offsetX - pointsHorizontalSpecialOffset-pointsHorizontalSpecialSize;
				float top = rectCenterY - pointsVerticalSpecialSize/2;
				float right = rectCenterX + offsetX - pointsHorizontalSpecialOffset;
				float bottom = rectCenterY + pointsVerticalSpecialSize/2;
				rectangles.add(rectanglesNum, new RectF(left, top, right, bottom));
				rectanglesRotation.add(rectanglesNum, 55.0f);
				rectanglesNum++;
				offsetX += pointsHorizontalBlockSpacing;
			} else {
				//Draw normal rect
				float left = rectCenterX - pointsHorizontalSize/2 + offsetX;
				float top = rectCenterY - pointsVerticalSize/2;
				float right = rectCenterX + pointsHorizontalSize/2 + offsetX;
				float bottom = rectCenterY + pointsVerticalSize/2;
				rectangles.add(rectanglesNum, new RectF(left, top, right, bottom));
				rectanglesRotation.add(rectanglesNum, 0.0f);
				rectanglesNum++;
				offsetX += pointsHorizontalSpacing;
			}
		}
	}
	
	private void drawBoard() {
		float radius = 3f*totalScale;
		
		// lines_num * 4 floats, i.e. only the populated segments, drawn with the stroke style set
		// in the constructor.
		canvas.drawLines(lines, 0, lines_num * 4, paint);

		// The marks are filled; the lines above were already drawn.
		paint.setStyle(Paint.Style.FILL);
		
		for(int i = 0; i < rectanglesNum; i++) {
			// An exact comparison suffices because unrotated marks store the literal 0.0f.
			if(rectanglesRotation.get(i) == 0f) {
				canvas.drawRoundRect(rectangles.get(i), radius, radius, paint);
			} else {
				// Rotates about the mark's own centre; restore stops the rotation from carrying
				// over to the next mark.
				canvas.save();
				canvas.rotate(rectanglesRotation.get(i), rectangles.get(i).centerX(), rectangles.get(i).centerY());
				canvas.drawRoundRect(rectangles.get(i), radius, radius, paint);
				canvas.restore();
			}
		}

		// Schedules onDraw so the updated bitmap reaches the screen.
		invalidate();
	}
	
	/**
	 * Counts whole five-mark groups that fit between the outer spacings. For example, at scale 1
	 * with span 1000: 988 / 42 gives 23 groups, so 115 marks.
	 */
	public int getMax20() {
		int ret = 0;
		
		float xSize = (pointsEndX - pointsStartX) - pointsHorizontalOuterSpacing*2;
		float blockSize = pointsHorizontalSpacing*4 + pointsHorizontalBlockSpacing;
		
		ret = (int) (xSize/blockSize);
		
		return ret*5;
	}
	
	/**
	 * Counts whole crosses on the span minus two eighths, two marks each, e.g. 750 / 20 gives 37,
	 * so 74 marks.
	 */
	public int getMax50() {
		int ret = 0;
		
		float xSize = (pointsEndX - pointsStartX) - pointsMHorizontalOuterSpacing*2;
		float blockSize = pointsMHorizontalBlockSpacing;
		
		ret = (int) (xSize/blockSize);
		
		return ret*2;
	}

	/**
	 * The 100 row uses the same spacing as the 20 row, so it has the same capacity.
	 */
	public int getMax100() {
		return getMax20();
	}
	
	public void setOnSchieberClickHandler(SchieberClickHandler schieberClickHandler) {
		this.schieberClickHandler = schieberClickHandler;
	}
	
	public void setHalfboardId(int id) {
		schieberHalfboardId = id;
	}
	
	public void updateScore(SchieberScore score) {
		count100 = score.count100;
		count50 = score.count50;
		count20 = score.count20;
		if(isInitialized)
			draw();
	}

	public boolean isInitialized() {
		return isInitialized;
	}
	
	/**
	 * Before the first size change, draw() returns early; onSizeChanged later recomputes the
	 * geometry with the stored scale.
	 */
	public void updateScale(float totalScale) {
		this.totalScale = totalScale;
		recalculateScale();
		draw();
	}
}
