package app.face;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.View;

import t6.ColorResources;

/**
 * Custom view to draw a gradient background on camera preview and cut an oval hole in it
 */
@SuppressLint("ViewConstructor")
public class FaceMaskView extends View {
    /**
     * Shared statics that FaceGraphic reads to place its guide circle. They stay 0 until the first
     * onDraw runs.
     */
    public static int centerX; // Center of X-axis
    public static int centerY; // Center of Y-axis
    public static int radius; // radius of circle

    public RectF ovalBounds;

    int screenHeight, screenWidth;
    Context context;

    private int  measuredHeight, measuredWidth;
    // Bitmap and associated canvas
    private Bitmap bitmap;
    private Canvas bufferCanvas;


    // Paint objects for hole and surrounding environment
    private Paint bitmapPaint = new Paint ();
    private Paint clearPaint = new Paint ();
    private Paint gradientPaint = new Paint ();

    /**
     * Constructor
     *
     * @param context Context to relate to the view
     */
    public FaceMaskView ( Context context) {
        super (context);
        this .context = context;
        // Invoke the paints init
        initPaints ();
    }



    /**
     * Init the various Paint objects
     * Paint object with a transparent color and CLEAR mode to free the hole
     * Paint object with a gradient shader to use as background
     */
    @SuppressLint("NewApi")
    private void initPaints () {
        clearPaint.setColor (getResources ().getColor (android.R.color.transparent));
        clearPaint.setXfermode (new PorterDuffXfermode (PorterDuff.Mode.CLEAR));


        LinearGradient linearGradient = new LinearGradient(
                0, 0, 0, getHeight(),
                getResources ().getColor (ColorResources.gradientStart),
                getResources ().getColor (ColorResources.gradientEnd), Shader.TileMode.MIRROR
        );
        gradientPaint.setDither (true);
        gradientPaint.setShader (linearGradient);

    }

    @SuppressLint({"DrawAllocation", "CanvasSize"})
    @Override
    protected void onDraw ( Canvas canvas) {
        super .onDraw (canvas);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The view's context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) getContext();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
         screenHeight = displayMetrics.heightPixels;
         screenWidth = displayMetrics.widthPixels;

        centerX = screenWidth/2;
        centerY = screenHeight/2;

        // Radius value is 40% of the screen width
        radius = (int) (screenWidth * 0.40);
        // Step 1: Create a temporary bitmap to use the buffer canvas
        bitmap = Bitmap.createBitmap (measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas (bitmap);
        // A circle centred at (screenWidth/2, 2*screenWidth/3) with radius 2*screenWidth/5. For a
        // width of 1080 that gives bounds 108,288 to 972,1152, centred at 720, which is the same y
        // that FaceGraphic computes as 4*centerX/3.
        ovalBounds = new RectF(screenWidth/2 - (2*screenWidth/5)
                , (2*screenWidth/3)-(2*screenWidth/5),
                screenWidth/2 + (2*screenWidth/5), (2*screenWidth/3)+(2*screenWidth/5));

        // Step 2: Apply the gradient to the entire buffer and cut the oval hole
        bufferCanvas.drawRect (0, 0, bufferCanvas.getWidth (), bufferCanvas.getHeight (), gradientPaint);
        // CLEAR mode sets the oval's pixels to transparent, so whatever is behind this view shows
        // through the hole.
        bufferCanvas.drawOval(ovalBounds, clearPaint);

        // Final Step: Draw the Bitmap onto the main view's canvas
        canvas.drawBitmap (bitmap, 0, 0, bitmapPaint);
    }


    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
        super .onSizeChanged (w, h, oldw, oldh);
        // The gradient runs over the view's height, which is known only now.
        initPaints ();
    }

    /**
     * Setting the measurements for the Mask View
     *
     * @param widthMeasureSpec Width measurements
     * @param heightMeasureSpec Height measurements
     */
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        // Get width and height measured values
         measuredWidth = MeasureSpec.getSize (widthMeasureSpec);
         // These stored sizes are used later to size the offscreen bitmap in onDraw.
         measuredHeight = MeasureSpec.getSize (heightMeasureSpec);
        // Set the values to the Mask View
        setMeasuredDimension (measuredWidth, measuredHeight);
        // Invoke the parent implementation with same parameters
        super .onMeasure (widthMeasureSpec, heightMeasureSpec);
    }
}
